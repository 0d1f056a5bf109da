/*
 * Login screen and app entry point. On start it clears the notification counters, subscribes the
 * device to the "comunicapp" push topic and asks for storage write permission. On first run it
 * also installs a launcher shortcut. If a user is already stored, it forwards to ListagemActivity
 * unless the "lista" extra equals "lista", hides the login fields and shows a greeting with a
 * logout link. Otherwise it uppercases the matricula input. It builds the institutional drawer
 * through MenuInstitucionalAdapter. The login button classifies the matricula with
 * IdentificaUsuario and posts the credentials through BackgroundTaskUsuario.
 */
package br.com.evvavo.comunicapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.evvavo.comunicapp.adapter.MenuInstitucionalAdapter;
import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.NotificacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.ExpandedMenuModel;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions in onCreate and matched in
     * onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;
    MenuInstitucionalAdapter mMenuAdapter;
    ExpandableListView expandableList;

    /**
     * Drawer headers; this list and listDataChild are created empty and handed to
     * MenuInstitucionalAdapter before montaListaItensMenu is called.
     */
    List<ExpandedMenuModel> listDataHeader;

    HashMap<ExpandedMenuModel, List<String>> listDataChild;
    SharedPreferences appPref;
    /**
     * Both DAO fields are built at field initialisation with the activity as context, and closed
     * at the end of onCreate.
     */
    BancoDAO bancoDAO = new BancoDAO(this);
    UsuarioDAO usuarioDAO = new UsuarioDAO(this);
    Library library;
    /**
     * Mirror of the "isFirstTime" preference; ShortcutIcon runs only while it reads true.
     */
    boolean isFirstTime = true;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Zera as notificações:
        NotificacaoDAO notificacaoDAO = new NotificacaoDAO(this);
        // Runs on every creation of this screen, before any redirect decision.
        notificacaoDAO.zeraNotificacao();

        //Insere o app no tópico dos push-notification d google:
        FirebaseMessaging.getInstance().subscribeToTopic("comunicapp");

        //pegar token de notificação do aparelho:
        FirebaseInstanceId.getInstance().getToken();

        //Requisitando permissão para gravar e leitura de arquivos:
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous, so onCreate continues whatever the user answers;
                // the answer only produces a toast in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_REQ_CODE);
        }

        library = new Library(getApplicationContext(), this);

        //Tratamento para inserção do icone na primeira vez utilizando o app:
        appPref = getSharedPreferences("isFirstTime", MODE_PRIVATE);
        // A missing key yields true, so a fresh install creates the shortcut; ShortcutIcon then
        // stores false.
        isFirstTime = appPref.getBoolean("isFirstTime", true);
        if (isFirstTime) {
            ShortcutIcon();
        }

        //Carregando os extras para preencher as variares de informação passadas via intent:
        Bundle extras = getIntent().getExtras();

        final EditText matricula_login = (EditText) findViewById(R.id.matricula_login);

        // With a stored user, the only case that stays on this screen is a "lista" extra whose
        // value is exactly "lista"; no extras, no "lista" key, or any other value all start
        // ListagemActivity and finish this activity.
        if (usuarioDAO.existeUsuario()) {
            if (extras != null) {
                String lista = extras.getString("lista");
                if (lista != null) {
                    if (!lista.equals("lista")) {
                        Intent intent = new Intent(MainActivity.this, ListagemActivity.class);
                        startActivity(intent);
                        finish();
                        library.transicao();
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, ListagemActivity.class);
                    startActivity(intent);
                    finish();
                    library.transicao();
                }
            } else {
                Intent intent = new Intent(MainActivity.this, ListagemActivity.class);
                startActivity(intent);
                finish();
                library.transicao();
            }

            // The rest of onCreate still runs after a redirect has started, so the logged-in
            // layout is always prepared: login fields hidden, greeting and logout link shown.
            TextView textview_matricula_login = (TextView) findViewById(R.id.textview_matricula_login);
            textview_matricula_login.setVisibility(View.GONE);

            matricula_login.setVisibility(View.GONE);

            TextView textview_senha_login = (TextView) findViewById(R.id.textview_senha_login);
            textview_senha_login.setVisibility(View.GONE);

            EditText senha_login = (EditText) findViewById(R.id.senha_login);
            senha_login.setVisibility(View.GONE);

            TextView textview_logado = (TextView) findViewById(R.id.textview_logado);
            textview_logado.setVisibility(View.VISIBLE);

            String string = getString(R.string.saudacao_usuario);

            // The greeting is saudacao_usuario, a space, then the stored name passed through
            // formataExibicaoNomeUsuario with both numeric arguments set to 100.
            textview_logado.setText(string + " " + Library.formataExibicaoNomeUsuario(usuarioDAO.consultaNomeUsuario(),100,100));

            TextView textview_sair = (TextView) findViewById(R.id.textview_sair);
            textview_sair.setVisibility(View.VISIBLE);

            textview_sair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout removes the stored user and then restarts MainActivity, which now
                    // takes the logged-out branch and shows the login fields.
                    usuarioDAO.deslogaUsuario();
                    finish();
                    library.transicao();
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });

        } else { // Deslogado

            //Para o usuario não digitar minusculo, convertendo tudo em maiusculo:
            matricula_login.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        }

        //instanciando os componentes do drawer:
        mDrawerLayout = (DrawerLayout) findViewById(R.id.menu_main);
        expandableList = (ExpandableListView) findViewById(R.id.menu_institucional);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        listDataHeader = new ArrayList<ExpandedMenuModel>();
        // preparing list data
        listDataChild = new HashMap<ExpandedMenuModel, List<String>>();

        // Adding data header
        mMenuAdapter = new MenuInstitucionalAdapter(MainActivity.this, listDataHeader, listDataChild, expandableList);
        // montaListaItensMenu runs before the adapter is attached to the list further down.
        mMenuAdapter.montaListaItensMenu();

        // setupDrawerContent is skipped when the layout has no nav_view.
        if (navigationView != null) {
            mMenuAdapter.setupDrawerContent(navigationView, mDrawerLayout, mMenuAdapter);
        }

        //Adiciona o layout do rodapé:
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent; the expandable list becomes its parent when it is
        // added as a footer.
        View footerView = inflater.inflate(R.layout.rodape_menu_institucional, null, false);

        //Adiciona o footer no listview e o adapter:
        expandableList.addFooterView(footerView);
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView to work.
        expandableList.setAdapter(mMenuAdapter);

        expandableList.setGroupIndicator(null); //Remove o ícone de expansão dos parents

        // A "mais_informacoes" extra whose value is the same text opens the drawer at once, as the
        // more-information button does.
        if (extras != null) {
            String mais_informacoes = extras.getString("mais_informacoes");
            if (mais_informacoes != null) {
                if (mais_informacoes.equals("mais_informacoes")) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }

        // At click time the login listener checks existeUsuario again. If a user exists, it opens
        // ListagemActivity in a new task excluded from recents. Otherwise it validates matricula
        // and then senha with Library.validateNotNull, each with its own error text, and sends the
        // request only when both pass.
        Button botao_entrar_login = (Button) findViewById(R.id.botao_entrar_login);
        assert botao_entrar_login != null;
        botao_entrar_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Caso o usuário já esteja logado, redireciona para a listagem:
                if (usuarioDAO.existeUsuario()) {
                    Intent startActivity = new Intent();
                    startActivity.setClass(getApplicationContext(), ListagemActivity.class);
                    startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    startActivity(startActivity);
                    finish();
                    library.transicao();
                } else { // deslogado

                    EditText matricula_login = (EditText) findViewById(R.id.matricula_login);
                    String string_matricula_login = matricula_login.getText().toString();

                    EditText senha_login = (EditText) findViewById(R.id.senha_login);
                    String string_senha_login = senha_login.getText().toString();


                    String http_identifica_usuario = "https://webapp.colegio.example/IdentificaUsuario.php";
                    // Remains empty unless both fields pass validation; by then it has been
                    // replaced with the result of identificaTipoDeUsuario.
                    String tipo_usuario = "";

                    if (Library.validateNotNull(matricula_login, getString(R.string.erro_campo_matricula_login))
                    ) {
                        if (Library.validateNotNull(senha_login, getString(R.string.erro_campo_senha_login))
                        ) {
                            /**
                             * construindo uma requisição Http(verificando se o usuário é aluno ou funcionario:
                             */

                            // Identificando se o usuario é funcionario/aluno e criando instancia de generalizaçao:
                            IdentificaUsuario identificaUsuario = new IdentificaUsuario(MainActivity.this);
                            // The result goes into the form body as it is, while usuario and senha
                            // pass through Uri.encode; for example a password "a&b" is sent as
                            // "a%26b" and cannot split the body.
                            tipo_usuario = identificaUsuario.identificaTipoDeUsuario(string_matricula_login);

                            //Consumindo o webservices para identificar o usuário:
                            BackgroundTaskUsuario backgroundTaskUsuario = new BackgroundTaskUsuario(MainActivity.this, MainActivity.this);
                            // The arguments are the operation name, URL, HTTP method and the form
                            // body of tipo_usuario, usuario and senha (URL-encoded) joined by "&".
                            backgroundTaskUsuario.execute("login", http_identifica_usuario, "POST", "tipo_usuario=" + tipo_usuario + "&usuario=" + Uri.encode(string_matricula_login) + "&senha=" + Uri.encode(string_senha_login));
                        }
                    }
                }
            }
        });

        Button botao_mais_informacoes_login = (Button) findViewById(R.id.botao_mais_informacoes_login);
        botao_mais_informacoes_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        ImageButton botao_configuracoes_aberta = (ImageButton) findViewById(R.id.botao_configuracoes_aberta);
        botao_configuracoes_aberta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivity = new Intent();
                startActivity.setClass(getApplicationContext(), ConfiguracoesActivity.class);
                // Settings opens in a new task excluded from recents, and this activity is not
                // finished, unlike the login redirect.
                startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                startActivity(startActivity);
            }
        });

        ImageButton botao_fechar_drawer = (ImageButton) findViewById(R.id.botao_fechar_menu);
        botao_fechar_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so this button closes an open drawer rather than
                // leaving the screen directly.
                onBackPressed();
            }
        });

        ImageView botao_fale_conosco_aberta = (ImageView) findViewById(R.id.botao_fale_conosco_menu_institucional);
        botao_fale_conosco_aberta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                library.abreLink(getString(R.string.link_fale_conosco));
            }
        });

        ImageView botao_telefone_aberta = (ImageView) findViewById(R.id.botao_telefone_menu_institucional);
        botao_telefone_aberta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Intent para discar:
                String uri = getString(R.string.telefone_colegio);
                // The phone number comes from a string resource parsed as a URI; ACTION_DIAL only
                // fills in the dialer and places no call, so no call permission is needed.
                Uri number = Uri.parse(uri);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            }
        });

        usuarioDAO.close();
        bancoDAO.close();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer if it is open at the start edge; only a later press reaches
        // the default behaviour and leaves the activity.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * First broadcasts a removal of any launcher shortcut with the app name and a MainActivity
     * ACTION_MAIN intent. Then it broadcasts the install of the same shortcut with the launcher
     * icon, so an older copy is not left beside the new one. Finally it stores isFirstTime as
     * false, so this only repeats if the preference is cleared.
     */
    private void ShortcutIcon() {

        Intent removeIntent = new Intent();
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), MainActivity.class).setAction(Intent.ACTION_MAIN));
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.nome_app));
        removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");

        // enviando a instrução de remover o atalho
        getApplicationContext().sendBroadcast(removeIntent);

        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.nome_app));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(
                        getApplicationContext(),
                        R.mipmap.ic_launcher));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // enviando a instrução de criar o novo atalho
        getApplicationContext().sendBroadcast(addIntent);

        //Salva via SharedPref que ja foi utilizado o app pela primeira vez!:
        SharedPreferences.Editor edit = appPref.edit();
        edit.putBoolean("isFirstTime", false);
        // commit writes synchronously before returning; its boolean result is not checked.
        edit.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request's code is handled; an empty or denied result shows the denial
        // toast, and in both cases only a toast is shown.
        switch (requestCode) {
            case REQUEST_PERMISSION_REQ_CODE: {
                //If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.frase_permissao_concedida), Toast.LENGTH_SHORT).show();
                } else {
                    //Request Failed
                    Toast.makeText(this, getString(R.string.frase_permissao_negada), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
