/*
 * Robolectric tests for reading and answering messages. Opening a message marks it read and syncs
 * the receipt; event and evaluation answers are sent and then shown as answered; network changes
 * during sends must not crash the app. Further tests cover search, pull-to-refresh, offline
 * display and logout. Static helpers open a message the way the list does, read a row's envelope
 * icon or a view's text, and switch the shadow ConnectivityManager between no network and a
 * connected Wi-Fi network. ServidorEscola.inicia runs before each test, and every test first logs
 * in through ServidorEscola.entra.
 */
package br.com.evvavo.comunicapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import br.com.evvavo.comunicapp.dao.ComunicadoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioComunicadoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MensagensTest {

    @Before
    public void servidor() throws Exception {
        ServidorEscola.inicia();
    }

    /** Taps the list row with this title and opens the message screen the app asks for. */
    static ConteudoActivity abreMensagem(ListagemActivity listagem, String titulo) {
        ListView lista = listagem.findViewById(R.id.lista_conteudo);
        // The title must be in the list: indexOf gives the row position, which is used both as the
        // position and as the id of the click.
        int posicao = ListagemTest.linhas(lista, "titulo").indexOf(titulo);
        // Clearing first makes the next started activity the one from this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        lista.performItemClick(null, posicao, posicao);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ConteudoActivity is built with the intent the list started, then the main looper is
        // drained.
        ConteudoActivity conteudo = Robolectric.buildActivity(ConteudoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return conteudo;
    }

    /**
     * Finds the first row whose title is followed by a colon and returns the rest, which is the
     * envelope value, or null when no row has that title. The value is a drawable resource id in
     * text form, so callers compare it with String.valueOf of R.drawable ids.
     */
    static String envelope(ListagemActivity listagem, String titulo) {
        List<String> linhas = ListagemTest.linhas(listagem.findViewById(R.id.lista_conteudo), "titulo", "envelope");
        for (String linha : linhas) {
            if (linha.startsWith(titulo + ":")) {
                return linha.substring(titulo.length() + 1);
            }
        }
        return null;
    }

    static String texto(android.app.Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * A null active network makes getActiveNetworkInfo report no connection to the app.
     */
    static void semInternet(Context contexto) {
        shadowOf((ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Installs an info object for a connected Wi-Fi network as the active network.
     */
    static void comInternet(Context contexto) {
        shadowOf((ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    /**
     * Opening a message switches its envelope from unread to read and leaves no receipt pending.
     * After logging out and in again, the opened messages are still read and an unopened one is
     * still unread.
     */
    @Test
    public void lerMarcaComoLidaEORecebimentoVoltaNoProximoLogin() {
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = ListagemTest.abreListagem();
        String naoLida = String.valueOf(R.drawable.botao_nao_lida);
        assertEquals(naoLida, envelope(listagem, "Reunião de pais e mestres"));

        ConteudoActivity conteudo = abreMensagem(listagem, "Reunião de pais e mestres");
        assertEquals("Reunião de pais e mestres", texto(conteudo, R.id.titulo_conteudo_completo));
        assertEquals("Comunicado", texto(conteudo, R.id.titulo_tipo_conteudo));
        assertEquals("SEC", texto(conteudo, R.id.de_texto_conteudo_banco));
        assertTrue(texto(conteudo, R.id.texto_conteudo_banco).contains("A reunião será no auditório"));
        // The publication time is written with às before the hours and minutes.
        assertTrue(texto(conteudo, R.id.data_publicacao_conteudo).endsWith(" às 12:30"));
        // Opening an authorization marks it read as well.
        abreMensagem(listagem, "Autorização de uso de imagem");

        listagem = ListagemTest.abreListagem();
        assertEquals(String.valueOf(R.drawable.botao_lida), envelope(listagem, "Reunião de pais e mestres"));
        assertEquals(String.valueOf(R.drawable.botao_lida), envelope(listagem, "Autorização de uso de imagem"));
        // No receipt is still pending once the list has been reopened online.
        assertTrue(new UsuarioComunicadoDAO(listagem).consultaUsuarioComunicadoDesatualizado().isEmpty());

        new UsuarioDAO(listagem).deslogaUsuario();
        ServidorEscola.entra("1003", "5678");
        listagem = ListagemTest.abreListagem();
        assertEquals(String.valueOf(R.drawable.botao_lida), envelope(listagem, "Reunião de pais e mestres"));
        assertEquals(String.valueOf(R.drawable.botao_lida), envelope(listagem, "Autorização de uso de imagem"));
        assertEquals(naoLida, envelope(listagem, "Avaliação da gincana"));
    }

    @Test
    public void recebimentoQueNaoSaiuEEnviadoDeNovo() {
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = ListagemTest.abreListagem();
        semInternet(listagem);
        abreMensagem(listagem, "Simulado do 3º A");
        assertEquals(1, new UsuarioComunicadoDAO(listagem).consultaUsuarioComunicadoDesatualizado().size());

        comInternet(listagem);
        ListagemTest.abreListagem();
        assertTrue(new UsuarioComunicadoDAO(listagem).consultaUsuarioComunicadoDesatualizado().isEmpty());
    }

    @Test
    public void eventoGuardaARespostaEscolhida() {
        ServidorEscola.entra("1003", "5678");
        ConteudoActivity conteudo = abreMensagem(ListagemTest.abreListagem(), "Festa junina");
        CharSequence texto = ((TextView) conteudo.findViewById(R.id.texto_conteudo_banco)).getText();
        // Takes the first ImageSpan in the body text; the check reads the level of its drawable.
        ImageSpan imagem = ((Spanned) texto).getSpans(0, texto.length(), ImageSpan.class)[0];
        assertEquals("a imagem da mensagem veio do servidor", 1, imagem.getDrawable().getLevel());
        assertEquals(View.VISIBLE, conteudo.findViewById(R.id.layout_interesse_participacao_evento_falta_responder).getVisibility());
        conteudo.findViewById(R.id.botao_confirmar_interesse_participacao_evento_conteudo).performClick();
        assertEquals(conteudo.getString(R.string.frase_escolha_opcao_interesse_participacao), ShadowToast.getTextOfLatestToast());

        ((RadioButton) conteudo.findViewById(R.id.nao_confirmacao_interesse_participacao)).setChecked(true);
        conteudo.findViewById(R.id.botao_confirmar_interesse_participacao_evento_conteudo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, conteudo.findViewById(R.id.layout_interesse_participacao_evento_respondido).getVisibility());
        assertEquals("Não", texto(conteudo, R.id.conteudo_confirmacao_interesse_participacao));

        conteudo = abreMensagem(ListagemTest.abreListagem(), "Festa junina");
        assertEquals(View.GONE, conteudo.findViewById(R.id.layout_interesse_participacao_evento_falta_responder).getVisibility());
        assertEquals("Não", texto(conteudo, R.id.conteudo_confirmacao_interesse_participacao));
    }

    @Test
    public void avaliacaoAbertaRecebeNotaEObservacaoEEncerradaAvisa() {
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = ListagemTest.abreListagem();
        ConteudoActivity conteudo = abreMensagem(listagem, "Avaliação da feira de ciências");
        assertEquals(View.VISIBLE, conteudo.findViewById(R.id.layout_avaliacoes).getVisibility());
        ((RatingBar) conteudo.findViewById(R.id.nota_avaliacao_conteudo)).setRating(4);
        ((EditText) conteudo.findViewById(R.id.observacoes_avaliacao_conteudo)).setText("Ótima organização = 10");
        // The note contains an equals sign, which is a form-field delimiter, and must come back
        // unchanged.
        conteudo.findViewById(R.id.botao_confirmar_avaliacao_conteudo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, conteudo.findViewById(R.id.layout_avaliacoes_respondido).getVisibility());
        assertEquals(View.GONE, conteudo.findViewById(R.id.layout_avaliacoes).getVisibility());
        assertEquals("Ótima organização = 10", texto(conteudo, R.id.observacoes_avaliacao_conteudo_respondido));

        conteudo = abreMensagem(listagem, "Avaliação da feira de ciências");
        assertEquals(View.VISIBLE, conteudo.findViewById(R.id.layout_avaliacoes_respondido).getVisibility());
        assertEquals(4f, ((RatingBar) conteudo.findViewById(R.id.nota_avaliacao_conteudo_respondido)).getRating(), 0f);
        assertEquals("Ótima organização = 10", texto(conteudo, R.id.observacoes_avaliacao_conteudo_respondido));
        assertNotEquals("", texto(conteudo, R.id.data_respondido_em).trim());

        conteudo = abreMensagem(listagem, "Avaliação da gincana");
        assertEquals(View.VISIBLE, conteudo.findViewById(R.id.layout_avaliacoes_encerrado).getVisibility());
        assertEquals(View.GONE, conteudo.findViewById(R.id.layout_avaliacoes).getVisibility());
        assertEquals(conteudo.getString(R.string.texto_prazo_encerrado_avaliacao), texto(conteudo, R.id.data_limite_avaliacao_prazo_encerrado));
    }

    @Test
    public void redeQueCaiOuVoltaDuranteOEnvioNaoDerrubaOApp() {
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = ListagemTest.abreListagem();
        List<Throwable> erros = ServidorEscola.redeMudaAoFundo(listagem, 0, false);
        abreMensagem(listagem, "Reunião de pais e mestres");
        comInternet(listagem);
        abreMensagem(listagem, "Autorização de uso de imagem");
        comInternet(listagem);
        ConteudoActivity evento = abreMensagem(listagem, "Festa junina");
        comInternet(listagem);
        ((RadioButton) evento.findViewById(R.id.sim_confirmacao_interesse_participacao)).setChecked(true);
        evento.findViewById(R.id.botao_confirmar_interesse_participacao_evento_conteudo).performClick();
        comInternet(listagem);
        ConteudoActivity avaliacao = abreMensagem(listagem, "Avaliação da feira de ciências");
        avaliacao.findViewById(R.id.botao_confirmar_avaliacao_conteudo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", erros.toString());

        // the connection comes back while an answer that started without it is under way
        semInternet(listagem);
        // The returned list is not kept here; the two answer tasks below are started directly with
        // form-encoded bodies, each after semInternet.
        ServidorEscola.redeMudaAoFundo(listagem, 0, true);
        new BackgroundTaskComunicadoInteresseParticipacaoSite(evento, evento).execute("comunicado_interesse_participacao_site",
                "http://portal.example/AtualizaComunicadoInteresseParticipacaoSite.php", "POST",
                "logado=1&usuarios_id_usuario=3&comunicados_id_comunicado=2&data_hora_confirmacao_evento=2026-12-17 12:05:00&tem_interesse_participacao_evento=1");
        semInternet(listagem);
        new BackgroundTaskUsuarioAvaliacaoSite(avaliacao, avaliacao).execute("usuario_avaliacao_site",
                "http://portal.example/AtualizaUsuarioAvaliacaoSite.php", "POST",
                "logado=1&nota_usuario_avaliacao=6.0&usuarios_id_usuario=3&avaliacoes_id_avaliacao=1&observacao_avaliacao=Boa");
        shadowOf(Looper.getMainLooper()).idle();
        // The timestamp sent in year-month-day order is shown as day.month.year, followed by às
        // and hours:minutes.
        assertEquals("17.12.2026 às 12:05", texto(evento, R.id.conteudo_data_confirmacao_evento));
        assertEquals("Boa", texto(avaliacao, R.id.observacoes_avaliacao_conteudo_respondido));
    }

    @Test
    public void pesquisaFiltraEListaVaziaAvisa() {
        ServidorEscola.entra("BEATRIZ", "prof123");
        ListagemActivity listagem = ListagemTest.abreListagem();
        assertEquals("[CO:Reunião de planejamento, AV:Avaliação da feira de ciências]", ListagemTest.titulos(listagem).toString());
        listagem.findViewById(R.id.botao_pesquisar).performClick();
        EditText pesquisa = listagem.findViewById(R.id.campo_pesquisar);
        assertEquals(View.VISIBLE, pesquisa.getVisibility());
        pesquisa.setText("PED");
        assertEquals("[AV:Avaliação da feira de ciências]", ListagemTest.titulos(listagem).toString());
        pesquisa.setText("nada assim");
        assertEquals(View.VISIBLE, listagem.findViewById(R.id.listagem_vazia_mensagem).getVisibility());
        listagem.findViewById(R.id.botao_pesquisar).performClick();
        assertEquals(View.GONE, pesquisa.getVisibility());
        assertEquals(2, ListagemTest.titulos(listagem).size());
    }

    @Test
    public void puxarParaAtualizarEToqueNaListaBaixamDeNovo() {
        ServidorEscola.entra("BEATRIZ", "prof123");
        ListagemActivity listagem = ListagemTest.abreListagem();
        new ComunicadoDAO(listagem).deletaComunicado(6);
        SwipeRefreshLayout puxar = listagem.findViewById(R.id.swipe_refresh);
        // The listener is read from the private mListener field and called, without a swipe
        // gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(puxar, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ListagemTest.titulos(listagem).contains("CO:Reunião de planejamento"));

        new ComunicadoDAO(listagem).deletaComunicado(6);
        listagem.findViewById(R.id.lista_listagem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ListagemTest.titulos(listagem).contains("CO:Reunião de planejamento"));
    }

    @Test
    public void semInternetMostraAListaGuardadaEOAviso() {
        ServidorEscola.entra("BEATRIZ", "prof123");
        ListagemTest.abreListagem();
        semInternet(RuntimeEnvironment.getApplication());
        ListagemActivity listagem = ListagemTest.abreListagem();
        assertEquals(2, ListagemTest.titulos(listagem).size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServicosTest.textos(listagem.findViewById(R.id.snackbarListagem), new java.util.ArrayList<>())
                .contains(listagem.getString(R.string.frase_snackbar_desatualizado)));
        listagem.findViewById(R.id.botao_noticias).performClick();
        assertEquals(listagem.getString(R.string.sem_acesso_internet_noticias), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sairApagaOUsuarioEVoltaAoLogin() {
        ServidorEscola.entra("BEATRIZ", "prof123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("lista", "lista")).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textview_sair).getVisibility());
        assertEquals("Olá, Beatriz Santos", texto(main, R.id.textview_logado));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.textview_sair).performClick();
        assertFalse(new UsuarioDAO(main).existeUsuario());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.matricula_login).getVisibility());
    }
}
