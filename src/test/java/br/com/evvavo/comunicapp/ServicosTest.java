/*
 * Robolectric tests for the school-services screens: the services list, the month calendar with
 * its agenda, the class timetable, the password page and the news list. Before each test,
 * ServidorEscola.inicia makes sure the local school server answers and makes the app's AsyncTasks
 * run their background part inline. Most tests then log in through the real login form with
 * ServidorEscola.entra, open a screen through abre, and check the visible texts or the intents it
 * starts. The calendar tests read and reset static lists held by CalendarioCollection and
 * CalendarioAdapter, so what one calendar build leaves there is seen by the next.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import br.com.evvavo.comunicapp.adapter.CalendarioAdapter;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.util.CalendarioCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicosTest {

    @Before
    public void servidor() throws Exception {
        ServidorEscola.inicia();
    }

    /**
     * Builds the activity through its whole start-up, then idles the main looper so work posted to
     * the main thread, such as the results of background tasks, is done before the test reads any
     * view.
     */
    static <T extends Activity> T abre(Class<T> tela, Intent intent) {
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks the tree depth-first, parent before children, and adds the text of each TextView,
     * including buttons and edit fields. Only the view's own visibility is checked, so a visible
     * TextView inside a hidden group is still added. The list passed in is filled and returned.
     */
    static List<String> textos(View view, List<String> textos) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            textos.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), textos);
            }
        }
        return textos;
    }

    /**
     * Locale.ROOT keeps the digits ASCII whatever the default locale is. Calendar.add carries over
     * month and year: on 31 January, dia(1) gives the first of February.
     */
    static String dia(int dias) {
        Calendar calendario = Calendar.getInstance();
        calendario.add(Calendar.DAY_OF_MONTH, dias);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendario.getTime());
    }

    @Test
    public void servicosAbremSuasTelasOuAvisamSemInternet() {
        ServidorEscola.entra("1003", "5678");
        ServicosActivity servicos = abre(ServicosActivity.class, new Intent().putExtra("id_usuario", "3"));
        // Empties the queue of started intents, so the loop below reads only the intents its own
        // clicks start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ListView lista = servicos.findViewById(R.id.lista_servicos);
        assertEquals("[" + R.drawable.icone_calendario + ":Calendário, " + R.drawable.icone_grade_horaria
                        + ":Grade Horária, " + R.drawable.icone_senhas + ":Senhas]",
                ListagemTest.linhas(lista, "icone", "titulo_servicos").toString());
        Class<?>[] telas = {CalendarioActivity.class, GradeHorariaActivity.class, SenhasActivity.class};
        Intent aberta = null;
        // Positions 0, 1 and 2 must start the three screens in that order; the user id extra is
        // checked on the last intent only.
        for (int i = 0; i < 3; i++) {
            lista.performItemClick(null, i, i);
            aberta = shadowOf(servicos).getNextStartedActivity();
            assertEquals(telas[i].getName(), aberta.getComponent().getClassName());
        }
        assertEquals("3", aberta.getStringExtra("id_usuario"));

        // With no active network, tapping the timetable row must show the offline toast, start
        // nothing and leave the services screen open.
        shadowOf((ConnectivityManager) servicos.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        lista.performItemClick(null, 1, 1);
        assertEquals(servicos.getString(R.string.sem_acesso_internet_grade_horaria), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(servicos).peekNextStartedActivity());
        assertFalse(servicos.isFinishing());
    }

    @Test
    public void calendarioDaTurmaMarcaOsDiasEListaOsLancamentos() {
        ServidorEscola.entra("1003", "5678");
        CalendarioActivity tela = abre(CalendarioActivity.class, new Intent());
        GridView grade = tela.findViewById(R.id.grade_calendario);
        TextView mes = tela.findViewById(R.id.mes_calendario);
        String mesAtual = mes.getText().toString();
        // an agenda period is stored day by day; calendar and agenda dates mark the grid
        List<String> marcadas = new ArrayList<>();
        // date_collection_arr is filled when the calendar loads; today and the next three days
        // must all be marked.
        for (CalendarioCollection data : CalendarioCollection.date_collection_arr) {
            marcadas.add(data.date);
        }
        assertTrue(marcadas.containsAll(java.util.Arrays.asList(dia(0), dia(1), dia(2), dia(3))));
        // Compares the "yyyy-MM" prefixes: on 30 January, dia(2) is in February, so the grid is
        // moved one month ahead before the cell is looked up.
        if (!dia(2).substring(0, 7).equals(dia(0).substring(0, 7))) {
            tela.findViewById(R.id.proximo_mes_calendario).performClick();
        }
        int posicao = CalendarioAdapter.day_string.indexOf(dia(2));
        View celula = grade.getAdapter().getView(posicao, null, grade);
        // A marked day shows its date in white.
        assertEquals(Color.WHITE, ((TextView) celula.findViewById(R.id.date)).getCurrentTextColor());

        // Clicking the cell fills both tables for that day; the agenda heading reads "dd.MM.yyyy
        // (weekday) - title".
        grade.performItemClick(celula, posicao, 0);
        List<String> agenda = textos(tela.findViewById(R.id.table_agenda), new ArrayList<>());
        String data = Library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", dia(2));
        assertTrue(agenda.toString(), agenda.contains(data + " (" + Library.diaDaSemana(dia(2)) + ") - Semana de provas"));
        assertTrue(agenda.contains("Provas de Matemática e Português"));
        assertTrue(agenda.contains("Trabalho em dupla"));
        List<String> calendario = textos(tela.findViewById(R.id.table_calendario), new ArrayList<>());
        assertTrue(calendario.toString(), calendario.contains("Simulado geral"));
        assertTrue(calendario.contains("Conselho de classe"));

        // Two steps back, then forward to the starting month. If the grid never moved, it goes 0,
        // -2, -1 and the extra step gives 0. If it moved ahead at first, it goes +1, -1, 0.
        tela.findViewById(R.id.mes_anterior_calendario).performClick();
        tela.findViewById(R.id.mes_anterior_calendario).performClick();
        assertFalse(mesAtual.equals(mes.getText().toString()));
        tela.findViewById(R.id.proximo_mes_calendario).performClick();
        if (dia(2).substring(0, 7).equals(dia(0).substring(0, 7))) {
            tela.findViewById(R.id.proximo_mes_calendario).performClick();
        }
        assertEquals(mesAtual, mes.getText().toString());
    }

    /**
     * A login with no class gets the school-wide calendar and a notice in place of the class
     * agenda.
     */
    @Test
    public void calendarioSemTurmaTrazSoOCalendarioDoColegio() {
        ServidorEscola.entra("BEATRIZ", "prof123");
        CalendarioActivity tela = abre(CalendarioActivity.class, new Intent());
        GridView grade = tela.findViewById(R.id.grade_calendario);
        int posicao = CalendarioAdapter.day_string.indexOf(dia(0));
        grade.performItemClick(grade.getAdapter().getView(posicao, null, grade), posicao, 0);
        assertTrue(textos(tela.findViewById(R.id.texto_agenda), new ArrayList<>()).get(0)
                .contains(tela.getString(R.string.nenhum_lancamento_nao_aluno)));
        assertTrue(textos(tela.findViewById(R.id.table_calendario), new ArrayList<>()).contains("Abertura da feira de ciências"));
    }

    @Test
    public void gradeDoMesComecaNoMesAnteriorEViraOAno() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the static list, so dates marked by earlier tests can't show up here.
        CalendarioCollection.date_collection_arr = new ArrayList<>();
        new CalendarioAdapter(tela, tela, new GregorianCalendar(2027, Calendar.JANUARY, 15), CalendarioCollection.date_collection_arr);
        // 1 January 2027 is a Friday: the grid opens on Sunday, 27 December 2026
        assertEquals("2026-12-27", CalendarioAdapter.day_string.get(0));
        // The five December days, 27 to 31, fill positions 0 to 4, so the first of the month lands
        // at 5.
        assertEquals("2027-01-01", CalendarioAdapter.day_string.get(5));
        assertEquals("Sexta", Library.diaDaSemana("2027-01-01"));
    }

    @Test
    public void gradeHorariaDaTurmaPorDiaDaSemana() {
        ServidorEscola.entra("1003", "5678");
        GradeHorariaActivity tela = abre(GradeHorariaActivity.class, new Intent());
        TabHost abas = tela.findViewById(R.id.tabhost);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so minus 2 maps Monday to 0 and Friday
        // to 4. A weekend gives -1 or 5 and expects "aba1". A Wednesday gives 2 and expects
        // "aba3".
        int diaDaSemana = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
        assertEquals("aba" + (diaDaSemana < 0 || diaDaSemana > 4 ? 1 : diaDaSemana + 1), abas.getCurrentTabTag());
        TableLayout segunda = tela.findViewById(R.id.SEGCONTEUDO);
        // Monday has two rows for this class. Each row reads lesson number, times, subject and
        // teacher, in that order.
        assertEquals(2, segunda.getChildCount());
        assertEquals("[1ª, 07:30 - 08:20, Matemática, João Pereira]",
                textos(segunda.getChildAt(0), new ArrayList<>()).toString());
        // The first row carries a background.
        assertTrue(((TableRow) segunda.getChildAt(0)).getBackground() != null);
        assertEquals(1, ((TableLayout) tela.findViewById(R.id.SEXCONTEUDO)).getChildCount());

        // Logs the student out before logging in with a different account; that account gets a
        // notice in place of the timetable.
        new UsuarioDAO(tela).deslogaUsuario();
        ServidorEscola.entra("P1001", "pai123");
        tela = abre(GradeHorariaActivity.class, new Intent());
        assertEquals(tela.getString(R.string.nenhum_lancamento_nao_aluno_grade),
                ((TextView) tela.findViewById(R.id.texto_grade_horaria)).getText().toString().trim());
        // Makes the user with id 2 the current one; reopening the screen then shows that user's
        // Tuesday timetable.
        new UsuarioDAO(tela).atualizaUsuarioAtual(2);
        tela = abre(GradeHorariaActivity.class, new Intent());
        assertEquals("[1ª, 13:00 - 13:50, Geografia, Sérgio Melo]",
                textos(((TableLayout) tela.findViewById(R.id.TERCONTEUDO)).getChildAt(0), new ArrayList<>()).toString());

        new UsuarioDAO(tela).deslogaUsuario();
        // This student login gets a different notice string from the one the other account gets.
        ServidorEscola.entra("1004", "8765");
        tela = abre(GradeHorariaActivity.class, new Intent());
        assertEquals(tela.getString(R.string.nenhum_lancamento_nao_aluno_menor_grade),
                ((TextView) tela.findViewById(R.id.texto_grade_horaria)).getText().toString().trim());
    }

    @Test
    public void senhasDoAlunoOuAviso() {
        ServidorEscola.entra("1001", "1234");
        SenhasActivity tela = abre(SenhasActivity.class, new Intent().putExtra("id_usuario", "1"));
        assertEquals("Ana Clara Souza", ((TextView) tela.findViewById(R.id.titulo_nome_completo_usuario_senha)).getText().toString());
        // The password page is the HTML data last given to loadDataWithBaseURL.
        String pagina = shadowOf((WebView) tela.findViewById(R.id.texto_usuario_senha)).getLastLoadDataWithBaseURL().data;
        assertTrue(pagina, pagina.contains("ana.souza / 4821"));

        new UsuarioDAO(tela).deslogaUsuario();
        ServidorEscola.entra("P1001", "pai123");
        // With user id 10 the whole page is the no-password notice.
        tela = abre(SenhasActivity.class, new Intent().putExtra("id_usuario", "10"));
        assertEquals(tela.getString(R.string.nenhum_lancamento_nao_usuario_senha),
                shadowOf((WebView) tela.findViewById(R.id.texto_usuario_senha)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void noticiasESenhasComARedeQueCaiOuVoltaAvisamSemDerrubarOApp() {
        ServidorEscola.entra("1001", "1234");
        Context app = RuntimeEnvironment.getApplication();
        // When volta is false, the screen opens online and the network drops during each task.
        // When it is true, it opens offline and the network comes back.
        for (boolean volta : new boolean[]{false, true}) {
            for (Class<? extends Activity> tela : List.of(NoticiaActivity.class, SenhasActivity.class)) {
                if (volta) {
                    MensagensTest.semInternet(app);
                } else {
                    MensagensTest.comInternet(app);
                }
                // With depoisDe at 0, every task from here on runs on its own thread after the
                // connection switches.
                List<Throwable> erros = ServidorEscola.redeMudaAoFundo(app, 0, volta);
                LoginTest.avisaSemInternetEFechaOProgresso(abre(tela, new Intent().putExtra("id_usuario", "1")));
                // No background thread may have thrown.
                assertEquals("[]", erros.toString());
            }
        }
    }

    /**
     * No login first: the news list loads without a user.
     */
    @Test
    public void noticiasDoColegioAbremOLink() {
        NoticiaActivity tela = abre(NoticiaActivity.class, new Intent());
        ListView lista = tela.findViewById(R.id.lista_noticia);
        // Yesterday's date in "dd.MM", the form the row shows.
        String ontem = Library.formataDataDeString("yyyy-MM-dd", "dd.MM", dia(-1));
        assertEquals("[Feira de ciências:" + ontem + ":Os alunos apresentam seus projetos nesta semana.",
                ListagemTest.linhas(lista, "titulo_noticia", "mensagem_data_publicacao_noticia", "descricao_noticia")
                        .toString().split(", ")[0]);
        lista.performItemClick(null, 0, 0);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping a row starts an intent carrying the news item's link as its data.
        assertEquals("http://www.colegio.example/noticias/feira", link.getDataString());
    }
}
