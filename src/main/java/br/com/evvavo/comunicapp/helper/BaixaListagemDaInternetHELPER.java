/*
 * For each user stored on the device, builds the list of XML feeds that user should receive and
 * starts one background task that takes the whole list. Three public methods do this in the same
 * way for communiqués, evaluations and authorizations. They differ only in the feed folder and the
 * task class. Each list entry packs a feed address, the method GET and the user id into one
 * comma-separated string. Nothing is built or started when DetectaConexaoInternet reports no
 * connection, and the context and activity given to the constructor are handed unchanged to every
 * task.
 */
package br.com.evvavo.comunicapp.helper;

import android.app.Activity;
import android.content.Context;

import br.com.evvavo.comunicapp.BackgroundTaskAutorizacao;
import br.com.evvavo.comunicapp.BackgroundTaskAvaliacao;
import br.com.evvavo.comunicapp.BackgroundTaskComunicado;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;

/**
 * Although it extends Activity, its methods never use their own Activity state; every call goes
 * through the context and activity passed to the constructor.
 */
public class BaixaListagemDaInternetHELPER extends Activity {
    private Context mContext;
    private Activity mActivity;

    /**
     * Both arguments are stored as given. mContext opens the user database and the connection
     * check, while mActivity is only forwarded to the background tasks.
     */
    public BaixaListagemDaInternetHELPER(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity= mActivity;
    }

    public void atualizaComunicados(){
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(mContext);
        if (conexaoInternet.isConnectingToInternet()) {
            UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
            // The DAO is closed right after the query because the loop works only on the returned
            // in-memory list.
            ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();
            usuarioDAO.close();
            int tamanho_array_usuarios = usuarios.size();
            ArrayList<String> monta_urls = new ArrayList<String>();
            for (int i = 0; i < tamanho_array_usuarios; i++) {
                int id_usuario = usuarios.get(i).getId_usuario();
                int id_coordenacao = usuarios.get(i).getId_coordenacao_usuario();
                int id_serie = usuarios.get(i).getId_serie_usuario();
                int id_turma = usuarios.get(i).getId_turma_usuario();
                String matricula = usuarios.get(i).getMatricula_usuario();
                String tipo_usuario = usuarios.get(i).getTipo_usuario();

                // Type F users get only the staff feed and skip every other rule. tipo_usuario,
                // and matricula below, must not be null, since equals is called on them.
                if (tipo_usuario.equals("F")) {
                    monta_urls.add("http://webapp.colegio.example/xml/comunicados/funcionarios.xml,GET," + String.valueOf(id_usuario));

                } else {

                    // A coordination id of 0 drops the series and class feeds too, whatever
                    // id_serie and id_turma hold.
                    if (id_coordenacao != 0) {
                        monta_urls.add("http://webapp.colegio.example/xml/comunicados/coordenacoes/" + id_coordenacao + ".xml,GET," + String.valueOf(id_usuario));
                        monta_urls.add("http://webapp.colegio.example/xml/comunicados/series/" + id_serie + ".xml,GET," + String.valueOf(id_usuario));
                        monta_urls.add("http://webapp.colegio.example/xml/comunicados/turmas/" + id_turma + ".xml,GET," + String.valueOf(id_usuario));
                    }
                    // An empty enrolment skips all enrolment feeds. For types P and M the prefixed
                    // feed is added on top of the plain one, so such a user gets two enrolment
                    // entries.
                    if (!matricula.equals("")) {
                        monta_urls.add("http://webapp.colegio.example/xml/comunicados/matriculas/" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        if (tipo_usuario.equals("P")) {
                            monta_urls.add("http://webapp.colegio.example/xml/comunicados/matriculas/P" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        }
                        if (tipo_usuario.equals("M")) {
                            monta_urls.add("http://webapp.colegio.example/xml/comunicados/matriculas/M" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        }
                    }
                    // Every non-F user gets the general feed even when both checks above fail, so
                    // each such user adds at least one entry.
                    monta_urls.add("http://webapp.colegio.example/xml/comunicados/todos.xml,GET," + String.valueOf(id_usuario));
                }
            }
            // The list is copied into an array and passed as the single varargs element, so one
            // task run receives every user's entries. With no users stored the task still runs,
            // with an empty array.
            String[] urls = new String[monta_urls.size()];
            monta_urls.toArray(urls);
            BackgroundTaskComunicado backgroundTaskComunicadoTodos = new BackgroundTaskComunicado(mContext, mActivity);
            backgroundTaskComunicadoTodos.execute(new String[][]{urls});
        }

    }
    /**
     * Same steps as atualizaComunicados, building evaluation feeds and running one
     * BackgroundTaskAvaliacao.
     */
    public void atualizaAvaliacoes(){
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(mContext);
        if (conexaoInternet.isConnectingToInternet()) {
            UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
            ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();
            usuarioDAO.close();
            int tamanho_array_usuarios = usuarios.size();
            ArrayList<String> monta_urls = new ArrayList<String>();
            for (int i = 0; i < tamanho_array_usuarios; i++) {
                int id_usuario = usuarios.get(i).getId_usuario();
                int id_coordenacao = usuarios.get(i).getId_coordenacao_usuario();
                int id_serie = usuarios.get(i).getId_serie_usuario();
                int id_turma = usuarios.get(i).getId_turma_usuario();
                String matricula = usuarios.get(i).getMatricula_usuario();
                String tipo_usuario = usuarios.get(i).getTipo_usuario();

                if (tipo_usuario.equals("F")) {
                    monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/funcionarios.xml,GET," + String.valueOf(id_usuario));

                } else {

                    if (id_coordenacao != 0) {
                        monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/coordenacoes/" + id_coordenacao + ".xml,GET," + String.valueOf(id_usuario));
                        monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/series/" + id_serie + ".xml,GET," + String.valueOf(id_usuario));
                        monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/turmas/" + id_turma + ".xml,GET," + String.valueOf(id_usuario));
                    }
                    if (!matricula.equals("")) {
                        monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/matriculas/" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        if (tipo_usuario.equals("P")) {
                            monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/matriculas/P" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        }
                        if (tipo_usuario.equals("M")) {
                            monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/matriculas/M" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        }
                    }
                    monta_urls.add("http://webapp.colegio.example/xml/avaliacoes/todos.xml,GET," + String.valueOf(id_usuario));
                }
            }
            String[] urls = new String[monta_urls.size()];
            monta_urls.toArray(urls);
            BackgroundTaskAvaliacao backgroundTaskAvaliacaoTodos = new BackgroundTaskAvaliacao(mContext, mActivity);
            backgroundTaskAvaliacaoTodos.execute(new String[][]{urls});
        }
    }
    /**
     * Same steps again for authorization feeds, handed to one BackgroundTaskAutorizacao. A change
     * to the feed rules has to be repeated in all three methods to keep them in step.
     */
    public void atualizaAutorizacoes(){
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(mContext);
        if (conexaoInternet.isConnectingToInternet()) {
            UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
            ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();
            usuarioDAO.close();
            int tamanho_array_usuarios = usuarios.size();
            ArrayList<String> monta_urls = new ArrayList<String>();
            for (int i = 0; i < tamanho_array_usuarios; i++) {
                int id_usuario = usuarios.get(i).getId_usuario();
                int id_coordenacao = usuarios.get(i).getId_coordenacao_usuario();
                int id_serie = usuarios.get(i).getId_serie_usuario();
                int id_turma = usuarios.get(i).getId_turma_usuario();
                String matricula = usuarios.get(i).getMatricula_usuario();
                String tipo_usuario = usuarios.get(i).getTipo_usuario();

                if (tipo_usuario.equals("F")) {
                    monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/funcionarios.xml,GET," + String.valueOf(id_usuario));

                } else {

                    if (id_coordenacao != 0) {
                        monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/coordenacoes/" + id_coordenacao + ".xml,GET," + String.valueOf(id_usuario));
                        monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/series/" + id_serie + ".xml,GET," + String.valueOf(id_usuario));
                        monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/turmas/" + id_turma + ".xml,GET," + String.valueOf(id_usuario));
                    }
                    if (!matricula.equals("")) {
                        monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/matriculas/" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        if (tipo_usuario.equals("P")) {
                            monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/matriculas/P" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        }
                        if (tipo_usuario.equals("M")) {
                            monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/matriculas/M" + matricula + ".xml,GET," + String.valueOf(id_usuario));
                        }
                    }
                    monta_urls.add("http://webapp.colegio.example/xml/autorizacoes/todos.xml,GET," + String.valueOf(id_usuario));
                }
            }
            String[] urls = new String[monta_urls.size()];
            monta_urls.toArray(urls);
            BackgroundTaskAutorizacao backgroundTaskAutorizacaoTodos = new BackgroundTaskAutorizacao(mContext, mActivity);
            backgroundTaskAutorizacaoTodos.execute(new String[][]{urls});
        }
    }
}
