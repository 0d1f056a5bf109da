/*
 * Fetches an HTML text from the server under a progress dialog, replaces the locally stored
 * UsuarioSenha entry with it and shows it in a WebView. onPreExecute opens the progress dialog and
 * prepares alertDialog on the UI thread, doInBackground posts the form body and returns the reply
 * or "sem_retorno", and onPostExecute stores and displays each "aluno" text. Connectivity is
 * rechecked in each step; offline branches show sem_acesso_internet, and server errors under
 * "erro" are shown in the dialog. Messages here are shown without the Library helper the sibling
 * tasks use.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.WebView;

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioSenhaDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.modelo.UsuarioSenha;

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
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Params are action, URL, HTTP method and body; the result is the reply text, "sem_retorno", or
 * null after a failure.
 */
public class BackgroundTaskUsuarioSenha extends AsyncTask<String, Void, String> {

    Context ctx;
    Activity activity;
    AlertDialog alertDialog;
    /**
     * Only created when onPreExecute finds a connection, so it can be null in later steps.
     */
    ProgressDialog progressDialog;

    BackgroundTaskUsuarioSenha(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
    }

    protected void onPreExecute() {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        if (conexaoInternet.isConnectingToInternet()) {

            super.onPreExecute();
            final boolean[] running = {true};
            // The progress dialog shows from onPreExecute until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(ctx, "Processando","Aguarde!");
            // Touching outside closes the progress dialog, but the task itself keeps running and
            // onPostExecute still executes.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    running[0] = false;
                }

            });
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");
        } else {
            // Offline, no progress dialog is made and only the alert is shown.
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {


        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        if (conexaoInternet.isConnectingToInternet()) {

            String fazer = params[0];
            String metodo_envio = params[2];

            String dados = params[3];

            Random rand = new Random();
            int numero_aleatorio = rand.nextInt(10000);
            // A 0 to 9999 suffix such as "?rnd=512" makes each URL differ; params[1] must not
            // already have a query string.
            String pagina = params[1]+"?rnd="+numero_aleatorio;
            String resposta;
            String data = "";

            // Every pair needs an "="; key and value are encoded apart, so "cpf=1&s=a b" becomes
            // "cpf=1&s=a+b&".
            String[] divide_parametros = dados.split("&");
            try {
                for (String parametros : divide_parametros) {
                    String[] divide_valor = parametros.split("=", 2);
                    data += URLEncoder.encode(divide_valor[0], "UTF-8")
                            + "=" + URLEncoder.encode(divide_valor[1], "UTF-8")
                            + "&";
                }
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(pagina).openConnection();
                httpURLConnection.setRequestMethod(metodo_envio);

                // Only "usuario_senha" reads the reply; lines are joined without breaks and
                // returned as the result.
                if (fazer.equals("usuario_senha")){

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);


                    OutputStream OS = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    OS.close();


                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                    String resultado = "";
                    String linha = "";
                    while ((linha = bufferedReader.readLine()) != null) {
                        resultado += linha;
                    }

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();


                    resposta =  resultado;
                    return resposta;

                } else{
                    // Any other action still posts the body; opening the input stream finishes the
                    // exchange, and the reply is closed unread before "sem_retorno" is returned.
                    httpURLConnection.setDoOutput(true);
                    OutputStream OS = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    inputStream.close();

                    return "sem_retorno";
                }
            } catch (UnsupportedEncodingException e) {
                // Exceptions are printed and control falls through to return null, which
                // onPostExecute passes over silently.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }



        } else {
            // The offline alert is posted to the UI thread because dialogs may not be shown from
            // the background thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                }
            });
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        progressDialog.setMessage(String.valueOf(values[0]));
    }

    @Override
    protected void onPostExecute(String result) {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        if (conexaoInternet.isConnectingToInternet()) {

            // Null and "sem_retorno" skip parsing; the progress dialog is still dismissed below.
            if (result != null && !result.equals("sem_retorno")){

                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    // Each "erro" entry's "frase" replaces the message in the one dialog, so only
                    // the last stays visible.
                    if (jsonObj.has("erro") ){

                        JSONArray lista_erro = jsonObj.getJSONArray("erro");
                        for (int i = 0; i < lista_erro.length(); i++) {
                            JSONObject c = lista_erro.getJSONObject(i);

                            alertDialog.setMessage(c.getString("frase"));
                            alertDialog.show();
                        }

                    } else if (jsonObj.has("aluno") ){
                        // Each "aluno" element carries a "texto" field holding the HTML to store
                        // and display.
                        JSONArray lista_resposta = jsonObj.getJSONArray("aluno");
                        for (int i = 0; i < lista_resposta.length(); i++) {
                            JSONObject c = lista_resposta.getJSONObject(i);

                            BancoDAO bancoDAO = new BancoDAO(ctx);
                            UsuarioSenhaDAO usuarioSenhaDAO = new UsuarioSenhaDAO(ctx);
                            // deletaTodosUsuarioSenha runs before every insert, so with several
                            // elements only the last text is left stored and shown.
                            usuarioSenhaDAO.deletaTodosUsuarioSenha();

                            UsuarioSenha usuarioSenha = new UsuarioSenha();
                            usuarioSenha.setTexto_usuario_senha(c.getString("texto"));
                            usuarioSenhaDAO.insereUsuarioSenha(usuarioSenha);

                            // The current activity's layout must contain texto_usuario_senha; the
                            // text loads as UTF-8 HTML with a null base URL.
                            WebView  texto_usuario_senha = (WebView) activity.findViewById(R.id.texto_usuario_senha);
                            texto_usuario_senha.loadDataWithBaseURL(null, c.getString("texto"), "text/html", "UTF-8", null);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // Malformed JSON or a missing "frase" or "texto" gets the same message as a
                    // lost connection.
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                }
            }
        } else {
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
        }
        // Reached for every result, including null and unparseable replies; the dialog is missing
        // when onPreExecute found no connection.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
