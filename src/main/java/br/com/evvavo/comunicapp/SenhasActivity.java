/*
 * Shows the password data of one user. It reads "id_usuario" from the intent, looks up that user's
 * matricula and name through UsuarioDAO, and classifies the matricula with IdentificaUsuario. The
 * name becomes the title. For profile "A", it clears the local UsuarioSenhaDAO table and posts
 * logado, usuario and perfil_usuario through BackgroundTaskUsuarioSenha; any other profile gets a
 * fixed HTML notice in the WebView. Back finishes the screen with transicao.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.dao.UsuarioSenhaDAO;
import br.com.evvavo.comunicapp.library.Library;

import java.util.ArrayList;

public class SenhasActivity extends Activity {

    Library library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senhas);

        library = new Library(getApplicationContext(), this);

        Bundle extras = getIntent().getExtras();

        // The id arrives as a string extra. It is used as is for the matricula lookup and parsed
        // with Integer.parseInt for the name lookup, so a non-numeric id throws
        // NumberFormatException there.
        String id_usuario_atual = extras.getString("id_usuario");

        //Estabelecendo comunicação com o banco:
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);

        String matricula_usuario = usuarioDAO.consultaMatriculaUsuarioID(id_usuario_atual);

        usuarioDAO.close();

        /**
         * Identifica o tipo de perfil logado
         */
        IdentificaUsuario identificaUsuario = new IdentificaUsuario(this);
        String perfil_usuario = identificaUsuario.identificaTipoDeUsuario(matricula_usuario);

        //Identificando nome do usuario:
        String nome_usuario = usuarioDAO.consultaNomeUsuarioID(Integer.parseInt(id_usuario_atual));

        //Preenchendo o titulo com nome do usuario:
        TextView titulo_nome_completo_usuario_senha = (TextView) findViewById(R.id.titulo_nome_completo_usuario_senha);
        titulo_nome_completo_usuario_senha.setText(nome_usuario);

        // Only the exact string "A" reaches the server request; any other result, an empty string
        // included, shows the notice.
        if (!perfil_usuario.equals("A")) { // Caso seja um acesso diferente de aluno, exibe mensagem genérica

            //mostrar um texto generico falando que esse acesso nao tem direito as senhas:
            WebView texto_usuario_senha = (WebView) findViewById(R.id.texto_usuario_senha);
            // With a null base URL, the string resource is rendered as UTF-8 HTML.
            texto_usuario_senha.loadDataWithBaseURL(null, getString(R.string.nenhum_lancamento_nao_usuario_senha), "text/html", "UTF-8", null);
        } else {

            UsuarioSenhaDAO usuarioSenhaDAO = new UsuarioSenhaDAO(this);
            usuarioSenhaDAO.deletaTodosUsuarioSenha();

            ArrayList<String> monta_urls = new ArrayList<String>();

            BackgroundTaskUsuarioSenha backgroundTaskUsuarioSenha = new BackgroundTaskUsuarioSenha(this, this);
            // The body always sends logado as 1, plus the stored matricula and the profile letter.
            backgroundTaskUsuarioSenha.execute("usuario_senha",
                    "https://webapp.colegio.example/ConsultaUsuarioSenha.php", "POST",
                    "logado=" + 1 + "&usuario=" + matricula_usuario + "&perfil_usuario="
                            + perfil_usuario);
        }
        ImageButton voltar_senhas = (ImageButton) findViewById(R.id.voltar_senhas);
        voltar_senhas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SenhasActivity.this.finish();
                library.transicao();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        library.transicao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        library.transicao();
    }
}
