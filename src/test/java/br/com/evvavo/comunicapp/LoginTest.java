/*
 * Robolectric tests for logging in from MainActivity: how a matricula maps to a user type, a
 * successful login for each type and the users it stores, field validation, a password with
 * form-delimiter characters, network or server failures, and a rejected password.
 * ServidorEscola.inicia runs before every test. ServidorEscola.entra fills in and submits the
 * login form and returns the MainActivity it used. Tests pass ServidorEscola.espera a condition
 * before they read what was stored.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.modelo.Usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void servidor() throws Exception {
        ServidorEscola.inicia();
    }

    /**
     * Digits alone give A; a P prefix gives P in either letter case; M gives M; a plain word gives
     * F. PA1001 also gives F, not P, so a leading P alone is not enough.
     */
    @Test
    public void identificaTipoPelaMatricula() {
        IdentificaUsuario identifica = new IdentificaUsuario(RuntimeEnvironment.getApplication());
        assertEquals("A", identifica.identificaTipoDeUsuario("1001"));
        assertEquals("P", identifica.identificaTipoDeUsuario("p1001"));
        assertEquals("M", identifica.identificaTipoDeUsuario("M1001"));
        assertEquals("F", identifica.identificaTipoDeUsuario("BEATRIZ"));
        assertEquals("F", identifica.identificaTipoDeUsuario("PA1001"));
    }

    /**
     * Reads every stored user as type:name, in the order the DAO returns them.
     */
    private List<String> usuariosGravados() {
        List<String> nomes = new ArrayList<>();
        for (Usuario usuario : new UsuarioDAO(RuntimeEnvironment.getApplication()).consultaTodosUsuario()) {
            nomes.add(usuario.getTipo_usuario() + ":" + usuario.getNome_usuario());
        }
        return nomes;
    }

    /**
     * Each case holds a matricula, a password and the expected stored users; one login can store
     * several users, all with the type of that login.
     */
    @Test
    public void cadaTipoDeUsuarioEntraEAbreAListagem() throws Exception {
        String[][] casos = {
                {"1001", "1234", "[A:Ana Clara Souza]"},
                {"P1001", "pai123", "[P:Ana Clara Souza, P:Bruno Henrique Souza, P:Carlos Eduardo Souza]"},
                {"M1001", "mae123", "[M:Ana Clara Souza, M:Bruno Henrique Souza, M:Maria Helena Souza]"},
                {"BEATRIZ", "prof123", "[F:Beatriz Lima Santos]"},
        };
        for (String[] caso : casos) {
            MainActivity main = ServidorEscola.entra(caso[0], caso[1]);
            // The stored users are read only after ServidorEscola.espera has been given the
            // condition that a user exists.
            ServidorEscola.espera(() -> new UsuarioDAO(main).existeUsuario());
            assertEquals(caso[2], usuariosGravados().toString());
            // The list screen must have been started and the login screen must be finishing.
            Intent aberta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ListagemActivity.class.getName(), aberta.getComponent().getClassName());
            assertTrue(main.isFinishing());
            // Logging out ends each case so the next case starts without a stored user.
            new UsuarioDAO(main).deslogaUsuario();
        }
    }

    /**
     * An empty matricula or an empty password puts an error on that field, and no alert dialog of
     * any kind is shown.
     */
    @Test
    public void campoVazioMostraErroENaoEnvia() {
        MainActivity main = ServidorEscola.entra("", "1234");
        assertEquals(main.getString(R.string.erro_campo_matricula_login),
                ((EditText) main.findViewById(R.id.matricula_login)).getError().toString());
        main = ServidorEscola.entra("1001", "");
        assertEquals(main.getString(R.string.erro_campo_senha_login),
                ((EditText) main.findViewById(R.id.senha_login)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * A password containing &, = and +, characters that delimit fields in form-encoded bodies like
     * those built elsewhere in these tests, must still log in; a one-word name must appear once in
     * the header.
     */
    @Test
    public void senhaComSinaisEntraENomeDeUmaPalavraApareceUmaVez() throws Exception {
        MainActivity main = ServidorEscola.entra("SECRETARIA", "s&c=1+2");
        ServidorEscola.espera(() -> new UsuarioDAO(main).existeUsuario());
        assertEquals("Secretaria", MensagensTest.texto(ListagemTest.abreListagem(), R.id.titulo_nome_completo));
    }

    /**
     * Shared check after a failure: once the main looper is idle, the latest alert must show the
     * no-internet text and no progress dialog may still be showing.
     */
    static void avisaSemInternetEFechaOProgresso(Activity tela) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tela.getString(R.string.sem_acesso_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            assertFalse(dialogo instanceof ProgressDialog && dialogo.isShowing());
        }
    }

    @Test
    public void falhaDeRedeOuDoServidorNoLoginAvisa() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.matricula_login)).setText("1001");
        ((EditText) main.findViewById(R.id.senha_login)).setText("1234");
        // redeMudaAoFundo returns a list of throwables; it must still be empty after the attempt.
        List<Throwable> erros = ServidorEscola.redeMudaAoFundo(main, 0, false);
        ((Button) main.findViewById(R.id.botao_entrar_login)).performClick();
        avisaSemInternetEFechaOProgresso(main);
        assertEquals("[]", erros.toString());

        // the connection drops right after the login, while the receipts and answers are synced
        MensagensTest.comInternet(main);
        erros = ServidorEscola.redeMudaAoFundo(main, 1, false);
        ((Button) main.findViewById(R.id.botao_entrar_login)).performClick();
        avisaSemInternetEFechaOProgresso(main);
        assertEquals("[]", erros.toString());
        // The user was stored even though the steps after login failed.
        assertTrue(new UsuarioDAO(main).existeUsuario());

        MensagensTest.comInternet(main);
        // Internet is restored and ServidorEscola.inicia is called again before the task is run
        // directly.
        ServidorEscola.inicia();
        // The arguments are an action name, an endpoint, the HTTP method and a form-encoded body.
        new BackgroundTaskUsuario(main, main).execute("login", "https://webapp.colegio.example/Nenhuma.php", "POST", "usuario=1001");
        avisaSemInternetEFechaOProgresso(main);
    }

    /**
     * For a rejected password, once the latest dialog is no longer the progress dialog it must
     * show the server's sentence word for word, and no user may be stored.
     */
    @Test
    public void senhaErradaMostraAFraseDoServidor() throws Exception {
        ServidorEscola.entra("1001", "errada");
        ServidorEscola.espera(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Senha incorreta. Confira e tente novamente.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(new UsuarioDAO(RuntimeEnvironment.getApplication()).existeUsuario());
    }
}
