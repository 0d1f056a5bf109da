/*
 * Logs a user in against a web service and, depending on which profile key the JSON reply
 * contains, rebuilds the local user and student tables and starts follow-up sync tasks.
 * onPreExecute checks connectivity and prepares the dialogs. doInBackground form-encodes the
 * request data, sends it and returns either the reply body or a marker string. onPostExecute then
 * parses the reply on the UI thread, stores the records through the DAOs, launches one task per
 * remote table to update, and opens the listing screen. The three steps share the context, the
 * activity and the two dialogs held in fields, and the alert dialog made in onPreExecute is reused
 * by both later steps.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import br.com.evvavo.comunicapp.dao.AlunoDAO;
import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.FuncionarioDAO;
import br.com.evvavo.comunicapp.dao.MaeDAO;
import br.com.evvavo.comunicapp.dao.PaiDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.modelo.Aluno;
import br.com.evvavo.comunicapp.modelo.Funcionario;
import br.com.evvavo.comunicapp.modelo.Usuario;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes four String parameters, reports no progress type and yields the raw reply text (or null)
 * to onPostExecute.
 */
public class BackgroundTaskUsuario extends AsyncTask<String, Void, String> {
    /**
     * Used for the connectivity checks, the dialogs, string resources and every DAO opened in
     * onPostExecute.
     */
    Context ctx;
    /**
     * Assigned only when onPreExecute finds a connection, so it can still be null when
     * onPostExecute runs.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onPreExecute on both branches, so doInBackground and onPostExecute can set a
     * message and show it without a null check.
     */
    AlertDialog alertDialog;
    /**
     * Needed to post UI work from the background thread, to start the next screen and to finish
     * the current screen after a successful login.
     */
    Activity activity;

    // Construtor
    BackgroundTaskUsuario(Context ctx, Activity activity){
        // Both references are kept for the task's whole life; nothing here releases them.
        this.ctx = ctx;
        this.activity = activity;
    }

    /**
     * Runs on the UI thread before doInBackground. It cannot stop the task, so when there is no
     * connection doInBackground still runs and checks again.
     */
    @Override
    protected void onPreExecute() {

        //Valida Internet
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // With a connection, a progress dialog is shown until onPostExecute dismisses it at the
        // very end.
        if (conexaoInternet.isConnectingToInternet()) {
            super.onPreExecute();
            final boolean[] running = {true};
            // ProgressDialog.show both creates and displays the dialog, so the reference stored
            // here is the one later dismissed.
            progressDialog = ProgressDialog.show(ctx, "Processando", "Aguarde!");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    running[0] = false;
                }
            });

            // An empty alert is prepared now so later steps only need to set its message.
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");
        } else {
            // Without a connection the message is shown at once, and progressDialog is left null.
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
        }
    }

    /**
     * Runs off the UI thread. params must be, in order: the action name, the page address, the
     * HTTP method and the data as key=value pairs joined by '&'. Only the action "login" returns
     * the reply body; any other action returns "sem_retorno", and every caught failure returns
     * null.
     */
    @Override
    protected String doInBackground(String... params) {
        //Valida Internet
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // Connectivity is checked again because it may have changed since onPreExecute ran.
        if (conexaoInternet.isConnectingToInternet()) {
            // Compared exactly with "login" below, so any other text, including different letter
            // case, takes the fire-and-forget path.
            String fazer = params[0];
            String metodo_envio = params[2];
            String dados = params[3];
            String data = "";
            int numero_aleatorio;

            Random rand = new Random();
            // nextInt(10000) yields a value from 0 to 9999 inclusive.
            numero_aleatorio = rand.nextInt(10000);
            // The random number is appended as a query parameter so repeated requests get
            // different addresses. This assumes params[1] has no query string of its own, because
            // a second '?' would be added; for example, a random value of 42 turns the page into
            // page?rnd=42.
            String pagina = params[1] + "?rnd=" + numero_aleatorio;
            // Splitting on '&' gives one element per pair. The data must not be empty, and every
            // element must contain '='.
            String[] divide_parametros = dados.split("&");
            try {
                for (String parametros : divide_parametros) {
                    // The limit of 2 splits only at the first '=', so a value may itself contain
                    // '='. For example, "k=a=b" gives the key "k" and the value "a=b".
                    String[] divide_valor = parametros.split("=", 2);
                    // Each value is decoded before being encoded, so values the caller already
                    // percent-encoded are not encoded twice. For example, "a+b" decodes to "a b"
                    // and encodes back to "a+b". Every pair gets a trailing '&', so "x=1&y=2" is
                    // sent as "x=1&y=2&".
                    data += URLEncoder.encode(divide_valor[0], "UTF-8") + "=" + URLEncoder.encode(URLDecoder.decode(divide_valor[1], "UTF-8"), "UTF-8") + "&";
                }
                // The random query stays in the URL while the pairs travel in the request body,
                // even when the method is not POST.
                URL url = new URL(pagina);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod(metodo_envio);
                // Only the login call needs the server's answer. Other actions just deliver their
                // data.
                if (fazer.equals("login")) {
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream OS = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    OS.close();
                    // Getting the input stream completes the request and waits for the response
                    // status before any of the body is read.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The reply is decoded as ISO-8859-1 while the request body was written as
                    // UTF-8, so both ends must agree on these charsets.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                    String resposta = "";
                    String linha;
                    // readLine drops line breaks, so the lines are joined into one string. A JSON
                    // reply spread over several lines still parses, because the breaks were only
                    // whitespace.
                    while ((linha = bufferedReader.readLine()) != null) {
                        resposta += linha;
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    // This string becomes the result parameter of onPostExecute.
                    return resposta;
                } else {
                    // Here the request body is written just as for login, but the reply body is
                    // never read.
                    httpURLConnection.setDoOutput(true);
                    OutputStream OS = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    // Opening and closing the input stream makes the request actually go out and
                    // complete without reading its content.
                    InputStream inputStream = httpURLConnection.getInputStream();
                    inputStream.close();
                    // onPostExecute treats this marker as "nothing to show" and only dismisses the
                    // progress dialog.
                    return "sem_retorno";
                }
            } catch (UnsupportedEncodingException e) {
                // Each caught failure only prints the stack trace and falls through to return
                // null, which onPostExecute reports with the no-internet message.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Dialogs must be touched on the UI thread, so the message is posted through the
            // activity. The alert dialog already exists because onPreExecute created it on both
            // branches.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                }
            });
        }
        // A null result means either that there was no connection or that the request failed.
        // onPostExecute handles both cases the same way.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        progressDialog.setMessage(String.valueOf(values[0]));
    }

    /**
     * Runs on the UI thread with the value doInBackground returned. It branches on the first key
     * found, in the order erro, aluno, pai, mae, funcionario, so a reply with several of these
     * keys is handled only by the first one that matches.
     */
    @Override
    protected void onPostExecute(String result) {
        //Valida Internet
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // When the connection has dropped since doInBackground, the reply is ignored and only the
        // no-internet message is shown.
        if (conexaoInternet.isConnectingToInternet()) {
            // The "sem_retorno" marker skips parsing and shows no message, while null falls to the
            // else-if below.
            if (result != null && !result.equals("sem_retorno")) {
                try {
                    // A reply that is not a JSON object throws JSONException, which is caught at
                    // the end and shown as the no-internet message.
                    JSONObject jsonObj = new JSONObject(result);
                    // Each entry of "erro" must be an object with a "frase" string.
                    if (jsonObj.has("erro")) {
                        JSONArray lista_erro = jsonObj.getJSONArray("erro");
                        int i;
                        // All entries write to the same dialog, so once the loop ends it shows the
                        // frase of the last entry. An empty array shows nothing.
                        for (i = 0; i < lista_erro.length(); i++) {
                            JSONObject c = lista_erro.getJSONObject(i);
                            alertDialog.setMessage(c.getString("frase"));
                            alertDialog.show();
                        }

                    } else if (jsonObj.has("aluno")) {
                        // Each element is a student account with the plain field names, without
                        // the _filho suffix.
                        JSONArray lista_resposta = jsonObj.getJSONArray("aluno");

                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        UsuarioDAO usuarioDAO = new UsuarioDAO(ctx);
                        AlunoDAO alunoDAO = new AlunoDAO(ctx);
                        // Both local tables are emptied before inserting, so only the data of the
                        // latest login remains. If the array is empty, the tables are left empty,
                        // nothing is started and the screen stays open.
                        usuarioDAO.deletaTodosUsuario();
                        alunoDAO.deletaTodosAluno();
                        int i;
                        List<String> perfil = new ArrayList<String>();
                        perfil.add("todos");
                        for (i = 0; i < lista_resposta.length(); i++) {
                            JSONObject c = lista_resposta.getJSONObject(i);

                            Aluno aluno = new Aluno();
                            // The type letters used in this method are "A" for student, "P" and
                            // "M" for the two parent branches, and "F" for staff.
                            aluno.setTipo_usuario("A");
                            aluno.setId_usuario(c.getInt("id_usuario"));
                            aluno.setCpf_responsavel_usuario(c.getString("cpf_responsavel_usuario"));
                            aluno.setMatricula_usuario(c.getString("matricula_usuario"));
                            aluno.setId_coordenacao_usuario(c.getInt("id_coordenacao_usuario"));
                            aluno.setId_serie_usuario(c.getInt("id_serie_usuario"));
                            aluno.setId_turma_usuario(c.getInt("id_turma_usuario"));
                            aluno.setNome_usuario(c.getString("nome_usuario"));
                            // Marked 1 here, whereas the children stored in the parent branches
                            // are marked 0.
                            aluno.setAtual(1);
                            aluno.setMatricula_aluno(c.getString("matricula_usuario"));
                            aluno.setSerie_aluno(c.getString("serie_aluno"));
                            aluno.setTurma_aluno(c.getString("turma_aluno"));
                            alunoDAO.insereAluno(aluno);
                            perfil.add("coordenacoes/" + aluno.getId_coordenacao_usuario());
                            perfil.add("series/"+aluno.getId_serie_usuario());
                            perfil.add("turmas/"+aluno.getId_turma_usuario());
                            perfil.add("matriculas/"+aluno.getMatricula_aluno());
                            int id_usuario_aluno = aluno.getId_usuario();
                            String token = FirebaseInstanceId.getInstance().getToken();

                            Log.i("String", "Perfil: " + perfil);
                            // The list is joined with commas and no spaces, and is not
                            // percent-encoded here before it is placed in the data string.
                            String listaPerfil = TextUtils.join(",",perfil);
                            BackgroundTaskUsuarioComunicado backgroundTaskUsuarioComunicado = new BackgroundTaskUsuarioComunicado(ctx, activity);
                            // Only this call carries the token and the profile list. The other
                            // three tasks get only the user id.
                            backgroundTaskUsuarioComunicado.execute("usuario_comunicado", "https://webapp.escola.example/AtualizaUsuarioComunicado.php", "POST", "logado=1&usuarios_id_usuario=" + id_usuario_aluno +"&token="+token+"&perfil="+listaPerfil);

                            // These tasks are started from the UI thread, each with its own
                            // action, page, method and data, in the same parameter layout this
                            // class uses.
                            BackgroundTaskComunicadoInteresseParticipacao backgroundTaskComunicadoInteresseParticipacao = new BackgroundTaskComunicadoInteresseParticipacao(ctx, activity);
                            backgroundTaskComunicadoInteresseParticipacao.execute("comunicado_interesse_participacao", "https://webapp.escola.example/AtualizaComunicadoInteresseParticipacao.php", "POST", "logado=1&id_usuario=" + aluno.getId_usuario());

                            BackgroundTaskUsuarioAutorizacao backgroundTaskUsuarioAutorizacao = new BackgroundTaskUsuarioAutorizacao(ctx,activity);
                            backgroundTaskUsuarioAutorizacao.execute("usuario_autorizacao", "https://webapp.escola.example/AtualizaUsuarioAutorizacao.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());
                            BackgroundTaskUsuarioAvaliacao backgroundTaskUsuarioAvaliacao = new BackgroundTaskUsuarioAvaliacao(ctx,activity);
                            backgroundTaskUsuarioAvaliacao.execute("usuario_avaliacao", "https://webapp.escola.example/AtualizaUsuarioAvaliacao.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());

                            // The listing screen is started from the application context, not from
                            // an activity.
                            Intent startActivity = new Intent();
                            startActivity.setClass(ctx.getApplicationContext(), ListagemActivity.class);
                            // NEW_TASK is needed because the starting context is not an activity.
                            // EXCLUDE_FROM_RECENTS keeps the new task out of the recent-apps list.
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            // Starting the screen does not wait for the four tasks above, which
                            // keep running with their own references to the context and the
                            // activity.
                            activity.getApplicationContext().startActivity(startActivity);
                            // Closes the current screen so that Back does not return to it.
                            activity.finish();

                        }
                        // The DAOs are closed only when the loop ends normally. A JSONException
                        // thrown inside the loop skips these calls.
                        usuarioDAO.close();
                        alunoDAO.close();
                        bancoDAO.close();

                    } else if (jsonObj.has("pai")) {

                        // Element 0 must be the father's own record, and any further elements are
                        // his children with field names ending in _filho.
                        JSONArray lista_resposta = jsonObj.getJSONArray("pai");

                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        UsuarioDAO usuarioDAO = new UsuarioDAO(ctx);
                        PaiDAO paiDAO = new PaiDAO(ctx);
                        AlunoDAO alunoDAO = new AlunoDAO(ctx);
                        int i;

                        // An empty array makes getJSONObject(0) throw, which lands in the
                        // JSONException handler and shows the no-internet message. In that case
                        // the tables below have not been cleared yet.
                        JSONObject b = lista_resposta.getJSONObject(0);
                        Usuario usuario = new Usuario();
                        // The local tables are cleared after the first record has been read
                        // successfully, but before the father is inserted.
                        usuarioDAO.deletaTodosUsuario();
                        alunoDAO.deletaTodosAluno();
                        // The father is stored through PaiDAO as a Usuario and not as an Aluno.
                        usuario.setTipo_usuario("P");
                        usuario.setId_usuario(b.getInt("id_usuario"));
                        usuario.setCpf_responsavel_usuario(b.getString("cpf_responsavel_usuario"));
                        usuario.setMatricula_usuario(b.getString("matricula_usuario"));
                        usuario.setId_coordenacao_usuario(b.getInt("id_coordenacao_usuario"));
                        usuario.setId_serie_usuario(b.getInt("id_serie_usuario"));
                        usuario.setId_turma_usuario(b.getInt("id_turma_usuario"));
                        usuario.setNome_usuario(b.getString("nome_usuario"));
                        usuario.setAtual(1);
                        // The father's record is inserted before any child, and his three sync
                        // tasks are also started before the children loop.
                        paiDAO.inserePai(usuario);

                        List<String> perfil = new ArrayList<String>();
                        perfil.add("todos");
                        int id_usuario_pai = usuario.getId_usuario();
                        // The father's comunicado task is delayed until after the loop, where it
                        // can carry the full profile list.
                        BackgroundTaskComunicadoInteresseParticipacao backgroundTaskComunicadoInteresseParticipacaoPai= new BackgroundTaskComunicadoInteresseParticipacao(ctx, activity);
                        backgroundTaskComunicadoInteresseParticipacaoPai.execute("comunicado_interesse_participacao", "https://webapp.escola.example/AtualizaComunicadoInteresseParticipacao.php", "POST", "logado=1&id_usuario=" + usuario.getId_usuario());

                        BackgroundTaskUsuarioAutorizacao backgroundTaskUsuarioAutorizacaoPai = new BackgroundTaskUsuarioAutorizacao(ctx,activity);
                        backgroundTaskUsuarioAutorizacaoPai.execute("usuario_autorizacao", "https://webapp.escola.example/AtualizaUsuarioAutorizacao.php", "POST", "logado=1&usuarios_id_usuario=" + usuario.getId_usuario());
                        BackgroundTaskUsuarioAvaliacao backgroundTaskUsuarioAvaliacaoPai = new BackgroundTaskUsuarioAvaliacao(ctx,activity);
                        backgroundTaskUsuarioAvaliacaoPai.execute("usuario_avaliacao", "https://webapp.escola.example/AtualizaUsuarioAvaliacao.php", "POST", "logado=1&usuarios_id_usuario=" + usuario.getId_usuario());

                        // The loop starts at index 1 to skip the father's record read above.
                        for (i = 1; i < lista_resposta.length(); i++) {
                            JSONObject c = lista_resposta.getJSONObject(i);

                            Aluno aluno = new Aluno();
                            // Children keep the parent's type letter, so the student table records
                            // which kind of parent logged in.
                            aluno.setTipo_usuario("P");
                            aluno.setId_usuario(c.getInt("id_usuario_filho"));
                            aluno.setCpf_responsavel_usuario(c.getString("cpf_responsavel_usuario_filho"));
                            aluno.setMatricula_usuario(c.getString("matricula_usuario_filho"));
                            aluno.setId_coordenacao_usuario(c.getInt("id_coordenacao_usuario_filho"));
                            aluno.setId_serie_usuario(c.getInt("id_serie_usuario_filho"));
                            aluno.setId_turma_usuario(c.getInt("id_turma_usuario_filho"));
                            aluno.setNome_usuario(c.getString("nome_usuario_filho"));
                            // Children are stored with atual 0, whereas the parent record is
                            // stored with atual 1.
                            aluno.setAtual(0);
                            aluno.setMatricula_aluno(c.getString("matricula_usuario_filho"));
                            aluno.setSerie_aluno(c.getString("serie_aluno_filho"));
                            aluno.setTurma_aluno(c.getString("turma_aluno_filho"));
                            alunoDAO.insereAluno(aluno);
                            perfil.add("coordenacoes/" + aluno.getId_coordenacao_usuario());
                            perfil.add("series/"+aluno.getId_serie_usuario());
                            perfil.add("turmas/"+aluno.getId_turma_usuario());
                            // The "P" prefix sets a father's enrolment topic apart from a
                            // student's. For example, enrolment "123" becomes matriculas/P123.
                            perfil.add("matriculas/P"+aluno.getMatricula_aluno());

                            // The per-child comunicado task sends only the child's id, with no
                            // token or profile list.
                            BackgroundTaskUsuarioComunicado backgroundTaskUsuarioComunicado = new BackgroundTaskUsuarioComunicado(ctx, activity);
                            backgroundTaskUsuarioComunicado.execute("usuario_comunicado", "https://webapp.escola.example/AtualizaUsuarioComunicado.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());

                            BackgroundTaskComunicadoInteresseParticipacao backgroundTaskComunicadoInteresseParticipacao = new BackgroundTaskComunicadoInteresseParticipacao(ctx, activity);
                            backgroundTaskComunicadoInteresseParticipacao.execute("comunicado_interesse_participacao", "https://webapp.escola.example/AtualizaComunicadoInteresseParticipacao.php", "POST", "logado=1&id_usuario=" + aluno.getId_usuario());

                            BackgroundTaskUsuarioAutorizacao backgroundTaskUsuarioAutorizacao = new BackgroundTaskUsuarioAutorizacao(ctx,activity);
                            backgroundTaskUsuarioAutorizacao.execute("usuario_autorizacao", "https://webapp.escola.example/AtualizaUsuarioAutorizacao.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());
                            BackgroundTaskUsuarioAvaliacao backgroundTaskUsuarioAvaliacao = new BackgroundTaskUsuarioAvaliacao(ctx,activity);
                            backgroundTaskUsuarioAvaliacao.execute("usuario_avaliacao", "https://webapp.escola.example/AtualizaUsuarioAvaliacao.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());

                        }

                        // The token is fetched once for the father, after all children have been
                        // processed.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        Log.i("String", "Perfil: " + perfil);
                        String listaPerfil = TextUtils.join(",",perfil);
                        BackgroundTaskUsuarioComunicado backgroundTaskUsuarioComunicadoPai = new BackgroundTaskUsuarioComunicado(ctx, activity);
                        // This is the only call in the father branch that sends the token,
                        // together with the combined profile list.
                        backgroundTaskUsuarioComunicadoPai.execute("usuario_comunicado", "https://webapp.escola.example/AtualizaUsuarioComunicado.php", "POST", "logado=1&usuarios_id_usuario=" + id_usuario_pai +"&token="+token+"&perfil="+listaPerfil);


                        // The DAOs are closed before the next screen starts. Unlike the student
                        // branch, the father branch starts the screen once, after its loop.
                        usuarioDAO.close();
                        paiDAO.close();
                        alunoDAO.close();
                        bancoDAO.close();
                        // This uses the same launch flags and finish sequence as the student
                        // branch.
                        Intent startActivity = new Intent();
                        startActivity.setClass(ctx.getApplicationContext(), ListagemActivity.class);
                        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.getApplicationContext().startActivity(startActivity);
                        activity.finish();

                    } else if (jsonObj.has("mae")) {

                        // This branch follows the father branch, using MaeDAO and the letter "M"
                        // in place of PaiDAO and "P".
                        JSONArray lista_resposta = jsonObj.getJSONArray("mae");

                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        UsuarioDAO usuarioDAO = new UsuarioDAO(ctx);
                        MaeDAO maeDAO = new MaeDAO(ctx);
                        AlunoDAO alunoDAO = new AlunoDAO(ctx);
                        int i;

                        JSONObject b = lista_resposta.getJSONObject(0);
                        Usuario usuario = new Usuario();
                        usuarioDAO.deletaTodosUsuario();
                        alunoDAO.deletaTodosAluno();
                        // Element 0 is the mother's own record. As in the father branch, an empty
                        // array throws before the tables are cleared.
                        usuario.setTipo_usuario("M");
                        usuario.setId_usuario(b.getInt("id_usuario"));
                        usuario.setCpf_responsavel_usuario(b.getString("cpf_responsavel_usuario"));
                        usuario.setMatricula_usuario(b.getString("matricula_usuario"));
                        usuario.setId_coordenacao_usuario(b.getInt("id_coordenacao_usuario"));
                        usuario.setId_serie_usuario(b.getInt("id_serie_usuario"));
                        usuario.setId_turma_usuario(b.getInt("id_turma_usuario"));
                        usuario.setNome_usuario(b.getString("nome_usuario"));
                        usuario.setAtual(1);
                        maeDAO.insereMae(usuario);

                        List<String> perfil = new ArrayList<String>();
                        perfil.add("todos");

                        int id_usuario_mae = usuario.getId_usuario();
                        BackgroundTaskComunicadoInteresseParticipacao backgroundTaskComunicadoInteresseParticipacaoMae= new BackgroundTaskComunicadoInteresseParticipacao(ctx, activity);
                        backgroundTaskComunicadoInteresseParticipacaoMae.execute("comunicado_interesse_participacao", "https://webapp.escola.example/AtualizaComunicadoInteresseParticipacao.php", "POST", "logado=1&id_usuario=" + usuario.getId_usuario());

                        BackgroundTaskUsuarioAutorizacao backgroundTaskUsuarioAutorizacaoMae = new BackgroundTaskUsuarioAutorizacao(ctx,activity);
                        backgroundTaskUsuarioAutorizacaoMae.execute("usuario_autorizacao", "https://webapp.escola.example/AtualizaUsuarioAutorizacao.php", "POST", "logado=1&usuarios_id_usuario=" + usuario.getId_usuario());
                        BackgroundTaskUsuarioAvaliacao backgroundTaskUsuarioAvaliacaoMae = new BackgroundTaskUsuarioAvaliacao(ctx,activity);
                        backgroundTaskUsuarioAvaliacaoMae.execute("usuario_avaliacao", "https://webapp.escola.example/AtualizaUsuarioAvaliacao.php", "POST", "logado=1&usuarios_id_usuario=" + usuario.getId_usuario());

                        // Starts at 1 because element 0 was the mother's record.
                        for (i = 1; i < lista_resposta.length(); i++) {
                            JSONObject c = lista_resposta.getJSONObject(i);

                            Aluno aluno = new Aluno();
                            aluno.setTipo_usuario("M");
                            aluno.setId_usuario(c.getInt("id_usuario_filho"));
                            aluno.setCpf_responsavel_usuario(c.getString("cpf_responsavel_usuario_filho"));
                            aluno.setMatricula_usuario(c.getString("matricula_usuario_filho"));
                            aluno.setId_coordenacao_usuario(c.getInt("id_coordenacao_usuario_filho"));
                            aluno.setId_serie_usuario(c.getInt("id_serie_usuario_filho"));
                            aluno.setId_turma_usuario(c.getInt("id_turma_usuario_filho"));
                            aluno.setNome_usuario(c.getString("nome_usuario_filho"));
                            aluno.setAtual(0);
                            aluno.setMatricula_aluno(c.getString("matricula_usuario_filho"));
                            aluno.setSerie_aluno(c.getString("serie_aluno_filho"));
                            aluno.setTurma_aluno(c.getString("turma_aluno_filho"));
                            alunoDAO.insereAluno(aluno);
                            perfil.add("coordenacoes/" + aluno.getId_coordenacao_usuario());
                            perfil.add("series/"+aluno.getId_serie_usuario());
                            perfil.add("turmas/"+aluno.getId_turma_usuario());
                            // The "M" prefix sets the mother's enrolment topics apart from the
                            // father's and the student's. For example, enrolment "123" becomes
                            // matriculas/M123.
                            perfil.add("matriculas/M"+aluno.getMatricula_aluno());


                            BackgroundTaskUsuarioComunicado backgroundTaskUsuarioComunicado = new BackgroundTaskUsuarioComunicado(ctx, activity);
                            backgroundTaskUsuarioComunicado.execute("usuario_comunicado", "https://webapp.escola.example/AtualizaUsuarioComunicado.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());

                            BackgroundTaskComunicadoInteresseParticipacao backgroundTaskComunicadoInteresseParticipacao = new BackgroundTaskComunicadoInteresseParticipacao(ctx, activity);
                            backgroundTaskComunicadoInteresseParticipacao.execute("comunicado_interesse_participacao", "https://webapp.escola.example/AtualizaComunicadoInteresseParticipacao.php", "POST", "logado=1&id_usuario=" + aluno.getId_usuario());

                            BackgroundTaskUsuarioAutorizacao backgroundTaskUsuarioAutorizacao = new BackgroundTaskUsuarioAutorizacao(ctx,activity);
                            backgroundTaskUsuarioAutorizacao.execute("usuario_autorizacao", "https://webapp.escola.example/AtualizaUsuarioAutorizacao.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());
                            BackgroundTaskUsuarioAvaliacao backgroundTaskUsuarioAvaliacao = new BackgroundTaskUsuarioAvaliacao(ctx,activity);
                            backgroundTaskUsuarioAvaliacao.execute("usuario_avaliacao", "https://webapp.escola.example/AtualizaUsuarioAvaliacao.php", "POST", "logado=1&usuarios_id_usuario=" + aluno.getId_usuario());

                        }

                        String token = FirebaseInstanceId.getInstance().getToken();

                        Log.i("String", "Perfil: " + perfil);
                        String listaPerfil = TextUtils.join(",",perfil);
                        // Sent after the loop, so the profile list includes every child's
                        // coordination, grade, class and enrolment.
                        BackgroundTaskUsuarioComunicado backgroundTaskUsuarioComunicadoMae = new BackgroundTaskUsuarioComunicado(ctx, activity);
                        backgroundTaskUsuarioComunicadoMae.execute("usuario_comunicado", "https://webapp.escola.example/AtualizaUsuarioComunicado.php", "POST", "logado=1&usuarios_id_usuario=" + id_usuario_mae +"&token="+token+"&perfil="+listaPerfil);

                        usuarioDAO.close();
                        maeDAO.close();
                        alunoDAO.close();
                        bancoDAO.close();
                        Intent startActivity = new Intent();
                        startActivity.setClass(ctx.getApplicationContext(), ListagemActivity.class);
                        startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        activity.getApplicationContext().startActivity(startActivity);
                        activity.finish();

                    } else if (jsonObj.has("funcionario")) {

                        // Each element is a staff record with the plain field names.
                        JSONArray lista_resposta = jsonObj.getJSONArray("funcionario");
                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        UsuarioDAO usuarioDAO = new UsuarioDAO(ctx);
                        FuncionarioDAO funcionarioDAO = new FuncionarioDAO(ctx);
                        AlunoDAO alunoDAO = new AlunoDAO(ctx);
                        int i;
                        // The student table is cleared even though this branch inserts no
                        // students, so no previous student data remains after a staff login.
                        usuarioDAO.deletaTodosUsuario();
                        alunoDAO.deletaTodosAluno();
                        List<String> perfil = new ArrayList<String>();
                        // A staff profile sends only "funcionarios". Nothing is ever added, so the
                        // joined list is always exactly that one word.
                        perfil.add("funcionarios");
                        // Each element is inserted and gets its own four sync tasks, plus its own
                        // launch of the listing screen.
                        for (i = 0; i < lista_resposta.length(); i++) {
                            JSONObject c = lista_resposta.getJSONObject(i);

                            Funcionario funcionario = new Funcionario();
                            funcionario.setTipo_usuario("F");
                            funcionario.setId_usuario(c.getInt("id_usuario"));
                            funcionario.setCpf_responsavel_usuario(c.getString("cpf_responsavel_usuario"));
                            funcionario.setMatricula_usuario(c.getString("matricula_usuario"));
                            funcionario.setId_coordenacao_usuario(c.getInt("id_coordenacao_usuario"));
                            funcionario.setId_serie_usuario(c.getInt("id_serie_usuario"));
                            funcionario.setId_turma_usuario(c.getInt("id_turma_usuario"));
                            funcionario.setNome_usuario(c.getString("nome_usuario"));
                            // Staff records are stored with atual 1.
                            funcionario.setAtual(1);
                            funcionarioDAO.insereFuncionario(funcionario);


                            String token = FirebaseInstanceId.getInstance().getToken();

                            Log.i("String", "Perfil: " + perfil);
                            // Every staff element sends the same profile text, "funcionarios".
                            String listaPerfil = TextUtils.join(",",perfil);
                            BackgroundTaskUsuarioComunicado backgroundTaskUsuarioComunicado = new BackgroundTaskUsuarioComunicado(ctx, activity);
                            // Unlike the parent branches, the token is sent with the staff user's
                            // own id inside the loop.
                            backgroundTaskUsuarioComunicado.execute("usuario_comunicado", "https://webapp.escola.example/AtualizaUsuarioComunicado.php", "POST", "logado=1&usuarios_id_usuario=" + funcionario.getId_usuario() +"&token="+token+"&perfil="+listaPerfil);

                            BackgroundTaskComunicadoInteresseParticipacao backgroundTaskComunicadoInteresseParticipacao = new BackgroundTaskComunicadoInteresseParticipacao(ctx, activity);
                            backgroundTaskComunicadoInteresseParticipacao.execute("comunicado_interesse_participacao", "https://webapp.escola.example/AtualizaComunicadoInteresseParticipacao.php", "POST", "logado=1&id_usuario=" + funcionario.getId_usuario());

                            BackgroundTaskUsuarioAutorizacao backgroundTaskUsuarioAutorizacao = new BackgroundTaskUsuarioAutorizacao(ctx,activity);
                            backgroundTaskUsuarioAutorizacao.execute("usuario_autorizacao", "https://webapp.escola.example/AtualizaUsuarioAutorizacao.php", "POST", "logado=1&usuarios_id_usuario=" + funcionario.getId_usuario());
                            BackgroundTaskUsuarioAvaliacao backgroundTaskUsuarioAvaliacao = new BackgroundTaskUsuarioAvaliacao(ctx,activity);
                            backgroundTaskUsuarioAvaliacao.execute("usuario_avaliacao", "https://webapp.escola.example/AtualizaUsuarioAvaliacao.php", "POST", "logado=1&usuarios_id_usuario=" + funcionario.getId_usuario());

                            // This uses the same launch flags as the other branches. An empty
                            // staff array clears the tables but starts nothing and leaves the
                            // screen open.
                            Intent startActivity = new Intent();
                            startActivity.setClass(ctx.getApplicationContext(), ListagemActivity.class);
                            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            activity.getApplicationContext().startActivity(startActivity);
                            activity.finish();
                        }
                        // The DAOs are closed after the loop, as in the student branch.
                        usuarioDAO.close();
                        funcionarioDAO.close();
                        alunoDAO.close();
                        bancoDAO.close();
                    } else {
                        // A JSON object that has none of the five expected keys ends here.
                        alertDialog.setMessage("Perfil de acesso não identificado!");
                        alertDialog.show();
                    }
                } catch (final JSONException e) {
                    // Parse errors and missing or mistyped fields are reported with the same
                    // no-internet message as a network failure.
                    e.printStackTrace();
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                }
            } else if (result == null) {
                // Null means that doInBackground had no connection or caught an I/O failure.
                alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                alertDialog.show();
            }
        } else {
            // The connection was lost between the background step and this one.
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
        }
        // Missing when onPreExecute found no connection
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
