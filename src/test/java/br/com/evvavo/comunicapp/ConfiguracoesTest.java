/*
 * Four Robolectric tests cover the settings list, message cleanup, the about screen and byte
 * formatting. They drive real activities, read rows through ListagemTest and MensagensTest
 * helpers, and inspect started intents through the application shadow. The cleanup test depends on
 * the order of its steps. It checks the logged-out state first, then logs in against
 * ServidorEscola and opens a message before cancelling and confirming.
 */
package br.com.evvavo.comunicapp;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.evvavo.comunicapp.dao.AvaliacaoDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoDAO;
import br.com.evvavo.comunicapp.library.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * Shared by every test for building DAOs and for the shadow that records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configuracoesMostramOsIconesEAbremCadaEntrada() {
        ConfiguracoesActivity tela = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.lista_configuracoes);
        assertEquals("[" + R.drawable.icone_manutencao_mensagens + ":Manutenção de Mensagens, "
                        + R.drawable.icone_notificacoes + ":Notificações, " + R.drawable.icone_sobre + ":Sobre]",
                ListagemTest.linhas(lista, "icone", "titulo_configuracoes").toString());
        // Clears intents left from setup, so each getNextStartedActivity below returns the one
        // started by the click just before it.
        shadowOf(app).clearNextStartedActivities();
        lista.performItemClick(null, 0, 0);
        assertEquals(ManutencaoMensagemActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        lista.performItemClick(null, 1, 1);
        Intent ajustes = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ajustes.getAction());
        // The notifications entry opens the system details page of this app, named by its package
        // in the data Uri.
        assertEquals("package:br.com.evvavo.comunicapp", ajustes.getDataString());
        lista.performItemClick(null, 2, 2);
        assertEquals(SobreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manutencaoApagaAsLidasQuandoConfirmada() throws Exception {
        ManutencaoMensagemActivity tela = Robolectric.buildActivity(ManutencaoMensagemActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.lista_manutencao_mensagem);
        assertEquals("[" + tela.getString(R.string.textView_de_texto_configuracoes_sobre_limpeza_deslogado) + "]",
                ListagemTest.linhas(lista, "titulo_manutencao_mensagem").toString());
        lista.performItemClick(null, 0, 0);
        // Before login the only row is the logged-out text, and tapping it opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ServidorEscola.inicia();
        ServidorEscola.entra("1003", "5678");
        ListagemActivity listagem = ListagemTest.abreListagem();
        MensagensTest.abreMensagem(listagem, "Simulado do 3º A");
        // total is counted from a freshly opened list after the message has been read, and serves
        // as the baseline for the cancel check.
        int total = ListagemTest.titulos(ListagemTest.abreListagem()).size();

        tela = Robolectric.buildActivity(ManutencaoMensagemActivity.class).setup().get();
        lista = tela.findViewById(R.id.lista_manutencao_mensagem);
        lista.performItemClick(null, 0, 0);
        // Cancelling must leave the number of titles unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(total, ListagemTest.titulos(ListagemTest.abreListagem()).size());

        lista.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted to the main looper, so the result dialog exists
        // before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tela.getString(R.string.texto_frase_mensagem_confirmacao_limpeza_feita),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new ComunicadoDAO(app).existeComunicado(3));
        assertTrue(new AvaliacaoDAO(app).existeAvaliacao(2));
    }

    @Test
    @Config(qualifiers = "normal-mdpi")
    public void sobreMostraAppBancoEAparelho() {
        SobreActivity tela = Robolectric.buildActivity(SobreActivity.class).setup().get();
        String linhas = ListagemTest.linhas(tela.findViewById(R.id.lista_sobre), "titulo_sobre", "subtitulo_sobre").toString();
        assertTrue(linhas, linhas.startsWith("[Versão do aplicativo:1.0, Versão do banco de dados:22, Modelo do dispositivo:"));
        assertTrue(linhas, linhas.contains("Versão do Android:" + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"));
        assertTrue(linhas, linhas.endsWith("Tela do dispositivo:normal-mdpi (1.0)]"));
        tela.findViewById(R.id.voltar_sobre).performClick();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void tamanhosEmPalavras() {
        assertEquals("512 byte", Library.bytesToHuman(512));
        // 1536 bytes is 1.5 KB; replacing '.' with ',' makes the check pass whichever decimal
        // separator the default locale gives.
        assertEquals("1,5 KB", Library.bytesToHuman(1536).replace('.', ','));
        // The 2L makes the product a long: 2*1024*1024*1024 is 2^31, which in int arithmetic would
        // overflow to a negative value.
        assertEquals("2 GB", Library.bytesToHuman(2L * 1024 * 1024 * 1024));
    }
}
