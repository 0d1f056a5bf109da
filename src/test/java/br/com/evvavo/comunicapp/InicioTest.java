/*
 * Robolectric tests for app start-up and the screens reached before the message list: opening a
 * database left with an older schema, a first launch without a login, a launch with a stored
 * login, the institutional side menu and its screens, the map screen, push-message handling and
 * the name-shortening rule. The tests share the application object from RuntimeEnvironment. They
 * read what the app did through Robolectric shadows: broadcasts, started activities, toasts,
 * notifications and permission requests. Tests that need a logged-in user call
 * ServidorEscola.inicia and then ServidorEscola.entra before building the screen under test.
 */
package br.com.evvavo.comunicapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.support.v4.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import br.com.evvavo.comunicapp.dao.NotificacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioSenhaDAO;
import br.com.evvavo.comunicapp.institucional.InfraestruturaActivity;
import br.com.evvavo.comunicapp.institucional.LocalizacaoActivity;
import br.com.evvavo.comunicapp.institucional.MaterialDidaticoDigitalActivity;
import br.com.evvavo.comunicapp.institucional.PoliticaPrivacidadeActivity;
import br.com.evvavo.comunicapp.institucional.PropostaPedagogicaActivity;
import br.com.evvavo.comunicapp.institucional.RseActivity;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.services.FirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * Application of the current Robolectric test; every shadowOf(app) query below reads
     * broadcasts and started activities recorded on this object.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lists the action of each broadcast the application has sent so far, in sending order, so the
     * shortcut broadcasts can be compared as one string.
     */
    private List<String> atalhos() {
        List<String> acoes = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            acoes.add(intent.getAction());
        }
        return acoes;
    }

    /**
     * Has no assertion: it passes when the DAO can work on a database file already at user version
     * 21 that holds only a one-column UsuariosSenhas table, and can delete from it without
     * throwing.
     */
    @Test
    public void bancoDaVersaoAnteriorComATabelaDeSenhasAbre() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase antigo = app.openOrCreateDatabase("comunicapp_sale", Context.MODE_PRIVATE, null);
        antigo.execSQL("CREATE TABLE UsuariosSenhas (texto_usuario_senha TEXT NOT NULL);");
        // The version is set and the handle closed before the DAO is built, so the DAO meets
        // version 21 and the table created just above.
        antigo.setVersion(21);
        antigo.close();
        new UsuarioSenhaDAO(app).deletaTodosUsuarioSenha();
    }

    /**
     * First launch without a stored login: MainActivity must zero the notification counter,
     * subscribe to the topic, uppercase the matricula field, hide the exit link, broadcast the
     * shortcut pair and ask for storage permission.
     */
    @Test
    public void inicioDeslogadoMostraOLoginEPreparaOAparelho() {
        // Raising the counter first makes the zero read after launch prove that start-up resets
        // it, rather than it never having been set.
        new NotificacaoDAO(app).incrementaNotificacao();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, new NotificacaoDAO(app).consultaNotificacoes());
        // The subscribed topics are read from a topics field on the messaging instance.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("comunicapp"));
        // Index 0 is checked, so the uppercase filter must be the first filter on the field.
        assertTrue(((EditText) main.findViewById(R.id.matricula_login)).getFilters()[0] instanceof InputFilter.AllCaps);
        assertEquals(View.GONE, main.findViewById(R.id.textview_sair).getVisibility());
        // The list is compared as a string, so both count and order matter: uninstall is sent
        // before install.
        assertEquals("[com.android.launcher.action.UNINSTALL_SHORTCUT, com.android.launcher.action.INSTALL_SHORTCUT]",
                atalhos().toString());

        // The permission asked for is taken from the last request the activity made; only its
        // first entry is checked.
        String[] pedida = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, pedida[0]);
        // Request code 34 is passed back for both a grant and a denial; each must produce its own
        // toast, read as the latest toast text.
        main.onRequestPermissionsResult(34, pedida, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.frase_permissao_concedida), ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(34, pedida, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.frase_permissao_negada), ShadowToast.getTextOfLatestToast());

        // After clearing, a second launch in the same test sends no broadcast, so the shortcut
        // pair goes out only on the first launch.
        shadowOf(app).clearBroadcastIntents();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, atalhos().size());
    }

    /**
     * With a login stored by ServidorEscola.entra, a fresh MainActivity must hand over to
     * ListagemActivity and finish itself.
     */
    @Test
    public void inicioLogadoSegueParaAListagem() throws Exception {
        ServidorEscola.inicia();
        ServidorEscola.entra("BEATRIZ", "prof123");
        // entra builds its own MainActivity, which may already have started a screen; clearing
        // makes getNextStartedActivity return the one started by the activity built below.
        shadowOf(app).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ListagemActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Clicks a top-level group by index: the packed group position is turned into the flat list
     * position the view needs, and the group index is passed as the row id. Returns the next
     * started activity, or null when the click starts nothing, as with a group that only expands.
     * Flat position equals group index only while no group above it is expanded.
     */
    private Intent clicaGrupo(ExpandableListView menu, int grupo) {
        menu.performItemClick(new View(app), menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(grupo)), grupo);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the drawer from the login screen and checks where each institutional entry leads:
     * groups 0, 1, 3, 6 and 8 open screens, groups 2, 4 and 7 open links, and group 5 expands into
     * two children.
     */
    @Test
    public void menuInstitucionalAbreCadaEntrada() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.botao_mais_informacoes_login).performClick();
        DrawerLayout gaveta = main.findViewById(R.id.menu_main);
        // 60 frames of 20 ms each move the main looper forward by 1200 ms in total while the
        // drawer animation is stepped.
        for (int quadro = 0; quadro < 60; quadro++) {
            // the host draws the frames that move the drawer
            gaveta.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The clicks below rely on the drawer being fully open.
        assertTrue(gaveta.isDrawerOpen(Gravity.LEFT));
        // Clears activities started so far so that each clicaGrupo call returns the intent from
        // its own click.
        shadowOf(app).clearNextStartedActivities();
        ExpandableListView menu = main.findViewById(R.id.menu_institucional);

        // These eight clicks run before group 5 is expanded, so each group index is also its flat
        // position.
        assertEquals(PropostaPedagogicaActivity.class.getName(), clicaGrupo(menu, 0).getComponent().getClassName());
        assertEquals(MaterialDidaticoDigitalActivity.class.getName(), clicaGrupo(menu, 1).getComponent().getClassName());
        assertEquals(main.getString(R.string.link_site_rse), clicaGrupo(menu, 2).getDataString());
        assertEquals(InfraestruturaActivity.class.getName(), clicaGrupo(menu, 3).getComponent().getClassName());
        assertEquals(main.getString(R.string.link_site_colegio), clicaGrupo(menu, 4).getDataString());
        assertEquals(LocalizacaoActivity.class.getName(), clicaGrupo(menu, 6).getComponent().getClassName());
        assertEquals(main.getString(R.string.link_site_colegio_recuperar_senha), clicaGrupo(menu, 7).getDataString());
        assertEquals(PoliticaPrivacidadeActivity.class.getName(), clicaGrupo(menu, 8).getComponent().getClassName());

        // "redes sociais" expands; its children sit at flat positions 6 and 7
        clicaGrupo(menu, 5);
        assertTrue(menu.isGroupExpanded(5));
        // With group 5 expanded, its children take flat positions 6 and 7 and push groups 6 to 8
        // two places down; each child is clicked by flat position, with the child index as id.
        assertEquals(6, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(5, 0)));
        menu.performItemClick(new View(app), 6, 0);
        assertEquals("https://www.facebook.com/" + main.getString(R.string.facebook_pageId),
                shadowOf(app).getNextStartedActivity().getDataString());
        menu.performItemClick(new View(app), 7, 1);
        Intent instagram = shadowOf(app).getNextStartedActivity();
        assertEquals("http://instagram.com/_u/" + main.getString(R.string.instagram_pageName), instagram.getDataString());

        main.findViewById(R.id.botao_fale_conosco_menu_institucional).performClick();
        assertEquals(main.getString(R.string.link_fale_conosco), shadowOf(app).getNextStartedActivity().getDataString());
        main.findViewById(R.id.botao_telefone_menu_institucional).performClick();
        // The phone button starts a dial intent, not a call, and carries the phone string as its
        // data.
        Intent discar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discar.getAction());
        assertEquals(main.getString(R.string.telefone_colegio), discar.getDataString());
    }

    /**
     * Each institutional screen must load a body of more than 100 characters into its WebView
     * through loadDataWithBaseURL; the back control of RseActivity must finish it.
     */
    @Test
    public void telasInstitucionaisMostramSeusTextos() {
        // telas and textos are parallel arrays: the WebView id at index i belongs to the screen at
        // index i.
        Class<?>[] telas = {PropostaPedagogicaActivity.class, MaterialDidaticoDigitalActivity.class,
                InfraestruturaActivity.class, PoliticaPrivacidadeActivity.class};
        int[] textos = {R.id.texto_proposta_pedagogica, R.id.texto_material_didatico_digital,
                R.id.texto_infraestrutura, R.id.texto_politica_privacidade};
        for (int i = 0; i < telas.length; i++) {
            Activity tela = Robolectric.buildActivity(telas[i].asSubclass(Activity.class)).setup().get();
            // Only the length is checked, so any content above 100 characters passes.
            assertTrue(shadowOf((WebView) tela.findViewById(textos[i])).getLastLoadDataWithBaseURL().data.length() > 100);
        }
        RseActivity rse = Robolectric.buildActivity(RseActivity.class).setup().get();
        rse.findViewById(R.id.voltar_rse).performClick();
        assertTrue(rse.isFinishing());
    }

    /**
     * The map screen must place a marker for the school and centre the camera on it at zoom 17
     * with the info window shown; without a network it must also show the outdated-data snackbar.
     */
    @Test
    public void localizacaoMarcaOColegioNoMapa() {
        LocalizacaoActivity tela = Robolectric.buildActivity(LocalizacaoActivity.class).setup().get();
        // Idling runs the work the screen posted to the main looper before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        // mMap is a private field of the activity, read by reflection; the GoogleMap used here
        // exposes markers, cameraTarget and cameraZoom as fields.
        GoogleMap mapa = ReflectionHelpers.getField(tela, "mMap");
        Marker colegio = mapa.markers.get(0);
        assertEquals(tela.getString(R.string.nome_app), colegio.getTitle());
        assertEquals(tela.getString(R.string.endereco_colegio), colegio.getSnippet());
        // Latitude is checked on the marker and longitude on the camera target, both against
        // numbers parsed from string resources, with zero tolerance.
        assertEquals(Double.parseDouble(tela.getString(R.string.latitude_colegio)), colegio.getPosition().latitude, 0);
        assertEquals(Double.parseDouble(tela.getString(R.string.longitude_colegio)), mapa.cameraTarget.longitude, 0);
        assertEquals(17f, mapa.cameraZoom, 0);
        assertTrue(colegio.isInfoWindowShown());
        assertTrue(tela.getSupportFragmentManager().findFragmentById(R.id.mapa) instanceof SupportMapFragment);

        // Removing the active network before a second build sends the screen down its offline
        // path.
        MensagensTest.semInternet(app);
        tela = Robolectric.buildActivity(LocalizacaoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServicosTest.textos(tela.findViewById(R.id.snackbarLocalizacao), new ArrayList<>())
                .contains(tela.getString(R.string.frase_snackbar_desatualizado)));
    }

    /**
     * Simulates one push delivery: an intent with the messaging-event action and a message extra
     * is handed to a freshly created FirebaseMessagingService through startCommand with flags 0
     * and start id 1.
     */
    private void chegaMensagem() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Novo comunicado");
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);
    }

    /**
     * Each push raises the stored counter. A notification is posted only while someone is logged
     * in, and it reuses id 0 so its text follows the counter.
     */
    @Test
    public void mensagemPushContaEAvisaQuemEstaLogado() throws Exception {
        NotificationManager notificacoes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no login yet, the counter goes to 1 but the notification manager holds nothing.
        chegaMensagem();
        assertEquals(1, new NotificacaoDAO(app).consultaNotificacoes());
        assertEquals(0, shadowOf(notificacoes).size());

        ServidorEscola.inicia();
        ServidorEscola.entra("BEATRIZ", "prof123");
        // Zeroing after login makes the next push count from 1, which gives the singular text; the
        // second push gives 2 and the plural text on the same notification id.
        new NotificacaoDAO(app).zeraNotificacao();
        chegaMensagem();
        Notification aviso = shadowOf(notificacoes).getNotification(0);
        assertEquals("1 mensagem nova.", shadowOf(aviso).getContentText().toString());
        chegaMensagem();
        aviso = shadowOf(notificacoes).getNotification(0);
        assertEquals("2 mensagens novas.", shadowOf(aviso).getContentText().toString());
        // Tapping the notification must open MainActivity, as read from the intent saved in its
        // PendingIntent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * The expected outputs show that a three-word name keeps its first and last words. A
     * 26-character name whose first and last words make 23 characters, more than the 19 passed in,
     * is cut to its first 19 characters and an ellipsis is appended.
     */
    @Test
    public void nomeEncurtadoParaExibir() {
        assertEquals("Ana Souza", Library.formataExibicaoNomeUsuario("Ana Clara Souza", 19, 19));
        assertEquals("Maximiliano Albuque...", Library.formataExibicaoNomeUsuario("Maximiliano de Albuquerque", 19, 19));
    }
}
