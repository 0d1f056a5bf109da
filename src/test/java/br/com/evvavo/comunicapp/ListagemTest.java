/*
 * Robolectric tests for the message list shown after login: the messages each login shows, the
 * warning when authorizations cannot be fetched, the rejection of records with empty publication
 * timestamps, the side menu that switches between the users of one login, and the photo shown in
 * the header. ServidorEscola.inicia runs before every test, and each test logs in with
 * ServidorEscola.entra before opening the list. The static helpers abreListagem, linhas and
 * titulos turn list adapters into strings and are reused by LoginTest and MensagensTest.
 */
package br.com.evvavo.comunicapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.evvavo.comunicapp.dao.AutorizacaoDAO;
import br.com.evvavo.comunicapp.dao.AvaliacaoDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoDAO;
import br.com.evvavo.comunicapp.modelo.Autorizacao;
import br.com.evvavo.comunicapp.modelo.Avaliacao;
import br.com.evvavo.comunicapp.modelo.Comunicado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListagemTest {

    @Before
    public void servidor() throws Exception {
        ServidorEscola.inicia();
    }

    /**
     * Builds and sets up a new ListagemActivity, then drains the main looper so that work the
     * screen posted there has run before the caller inspects the list.
     */
    static ListagemActivity abreListagem() {
        ListagemActivity listagem = Robolectric.buildActivity(ListagemActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return listagem;
    }

    /**
     * Turns each adapter row, cast to a String map, into the values of the given keys joined by
     * colons in key order, so keys tipo_conteudo and titulo give a row such as CO:Festa junina. A
     * key missing from a row shows up as the text null, and rows that are not maps throw
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    static List<String> linhas(ListView lista, String... chaves) {
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Map<String, String> linha = (Map<String, String>) lista.getAdapter().getItem(i);
            StringBuilder texto = new StringBuilder();
            for (String chave : chaves) {
                // The separator is added only once text exists, so a single key yields the bare
                // value.
                texto.append(texto.length() > 0 ? ":" : "").append(linha.get(chave));
            }
            linhas.add(texto.toString());
        }
        return linhas;
    }

    static List<String> titulos(ListagemActivity listagem) {
        return linhas(listagem.findViewById(R.id.lista_conteudo), "tipo_conteudo", "titulo");
    }

    /**
     * The whole list must match, order included; rows of three types are mixed in it and tagged
     * CO, AV and AU.
     */
    @Test
    public void baixaAsMensagensDeCadaUsuarioEMostraAsDoAtual() {
        ServidorEscola.entra("P1001", "pai123");
        ListagemActivity listagem = abreListagem();
        assertEquals("[CO:Festa junina, AV:Avaliação da feira de ciências, CO:Reunião de pais e mestres, "
                + "CO:Boleto da mensalidade, AU:Autorização de uso de imagem, AV:Avaliação da gincana]",
                titulos(listagem).toString());
        // The header shows the name in shortened form.
        assertEquals("Carlos Souza", ((TextView) listagem.findViewById(R.id.titulo_nome_completo)).getText().toString());
    }

    @Test
    public void autorizacoesQueNaoVemDoServidorAvisam() {
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = abreListagem();
        // Runs the authorization task directly with one comma-separated argument of URL, method
        // and a trailing value; when that fetch yields nothing, the no-internet dialog must
        // appear.
        new BackgroundTaskAutorizacao(listagem, listagem).execute(new String[]{"http://webapp.escola.example/nada.xml,GET,3"});
        // Idling lets the task deliver its result on the main thread before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listagem.getString(R.string.sem_acesso_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Each of the three DAOs is given a record with id 9 and an empty publication timestamp for
     * user 3. None of them may store it, and the single assertFalse fails if any one of the
     * records exists.
     */
    @Test
    public void mensagemComDataDePublicacaoIlegivelNaoEGuardada() {
        Context app = RuntimeEnvironment.getApplication();
        Comunicado comunicado = new Comunicado();
        comunicado.setId_comunicado(9);
        comunicado.setData_hora_publicacao_comunicado("");
        new ComunicadoDAO(app).insereComunicado(comunicado, "3");
        Avaliacao avaliacao = new Avaliacao();
        avaliacao.setId_avaliacao(9);
        avaliacao.setData_hora_publicacao_avaliacao("");
        new AvaliacaoDAO(app).insereAvaliacao(avaliacao, "3");
        Autorizacao autorizacao = new Autorizacao();
        autorizacao.setId_autorizacao(9);
        autorizacao.setData_hora_publicacao_autorizacao("");
        new AutorizacaoDAO(app).insereAutorizacao(autorizacao, "3");
        assertFalse(new ComunicadoDAO(app).existeComunicado(9) || new AvaliacaoDAO(app).existeAvaliacao(9)
                || new AutorizacaoDAO(app).existeAutorizacao(9));
    }

    /**
     * The menu lists each user of the login with an unread count and marks the current one as
     * checked. Clicking another row switches the header, the list and the checked row; the menu
     * buttons open settings, a link, and MainActivity in its more-information mode.
     */
    @Test
    public void menuLateralTrocaOUsuarioAtual() {
        ServidorEscola.entra("P1001", "pai123");
        ListagemActivity listagem = abreListagem();
        ListView menu = listagem.findViewById(R.id.menu_listagem);
        assertEquals("[Ana Souza:7 mensagens não lidas, Bruno Souza:7 mensagens não lidas, "
                + "Carlos Souza:6 mensagens não lidas]", linhas(menu, "nome_usuario", "nao_lidas").toString());
        // Position 2, the last of the three rows, is checked for the user shown after login.
        assertEquals(2, menu.getCheckedItemPosition());

        // Row 1 is clicked with id 1; afterwards the header and list belong to that user and the
        // checked row moves to 1.
        menu.performItemClick(null, 1, 1);
        assertEquals("Bruno Souza", ((TextView) listagem.findViewById(R.id.titulo_nome_completo)).getText().toString());
        assertTrue(titulos(listagem).contains("CO:Passeio ao museu"));
        assertTrue(titulos(listagem).contains("AU:Autorização para o passeio ao museu"));
        assertEquals(1, ((ListView) listagem.findViewById(R.id.menu_listagem)).getCheckedItemPosition());

        listagem.findViewById(R.id.abrir_menu_listagem).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        listagem.findViewById(R.id.botao_configuracoes_listagem).performClick();
        assertEquals(ConfiguracoesActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        listagem.findViewById(R.id.botao_manual_normas_disciplinares).performClick();
        assertEquals(listagem.getString(R.string.link_manual_normas_disciplinares),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The returned intent carries an extra whose value equals its key; a MainActivity built
        // from it stays open and shows the greeting and exit link instead of forwarding to the
        // list.
        listagem.findViewById(R.id.textview_voltar_mais_informacoes).performClick();
        Intent maisInformacoes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mais_informacoes", maisInformacoes.getStringExtra("mais_informacoes"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, maisInformacoes).setup().get();
        assertTrue(((TextView) main.findViewById(R.id.textview_logado)).getText().toString().startsWith("Olá, "));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.textview_sair).getVisibility());
        assertFalse(main.isFinishing());
    }

    /**
     * Tapping the header photo opens FotoActivity for user 3. The picked image is read through the
     * content resolver, the activity finishes, and a newly opened list shows the image as a
     * rounded drawable.
     */
    @Test
    public void fotoEscolhidaFicaNoCabecalho() {
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = abreListagem();
        listagem.findViewById(R.id.foto).performClick();
        Intent abreFoto = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("3", abreFoto.getStringExtra("id_usuario"));

        FotoActivity foto = Robolectric.buildActivity(FotoActivity.class, abreFoto).setup().get();
        foto.findViewById(R.id.botao_escolher_foto).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(foto).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.intent.getAction());
        Uri imagem = Uri.parse("content://galeria/imagens/1");
        // Registers the bytes from ServidorEscola.imagem for the picked URI, so reading that URI
        // through the resolver returns them.
        shadowOf(foto.getContentResolver()).registerInputStream(imagem,
                new ByteArrayInputStream(ServidorEscola.imagem()));
        // Delivers RESULT_OK to the gallery request with the URI as data, as a picker would.
        shadowOf(foto).receiveResult(galeria.intent, FotoActivity.RESULT_OK, new Intent().setData(imagem));
        assertTrue(foto.isFinishing());

        Robolectric.buildActivity(ListagemActivity.class).setup();
        listagem = abreListagem();
        assertTrue(((ImageView) listagem.findViewById(R.id.foto)).getDrawable() instanceof RoundedBitmapDrawable);
    }
}
