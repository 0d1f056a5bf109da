/*
 * Sends one form-encoded HTTP request off the UI thread and writes the user-notice records in the
 * reply to the local database. The AsyncTask steps run in order: onPreExecute builds the shared
 * alertDialog and library on the UI thread, doInBackground posts params[3] to params[1] and
 * returns the raw reply text or null, and onPostExecute parses that text as JSON and saves each
 * record through UsuarioComunicadoDAO. Each step checks connectivity again on its own and, when
 * offline, shows the sem_acesso_internet message. Server errors under "erro" are shown in the
 * dialog instead of being stored.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioComunicadoDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.UsuarioComunicado;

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
 * Takes four String params (action, URL, HTTP method, body) and yields the reply text, or null
 * when no exchange completed.
 */
public class BackgroundTaskUsuarioComunicado  extends AsyncTask<String, Void, String> {

    Context ctx;
    Activity activity;
    /**
     * Created in onPreExecute and reused by every later message, so onPreExecute must run before
     * the other steps touch it; each setMessage replaces the previous text.
     */
    AlertDialog alertDialog;
    private Library library;

    BackgroundTaskUsuarioComunicado(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
    }

    protected void onPreExecute() {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // library is built before the branch because the offline path hands the dialog to
        // finalizaAlert at once.
        library = new Library(ctx,activity);

        if (conexaoInternet.isConnectingToInternet()) {

            super.onPreExecute();
            final boolean[] running = {true};

            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");
        } else {
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
            library.finalizaAlert(alertDialog);
        }
    }

    @Override
    protected String doInBackground(String... params) {


        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        if (conexaoInternet.isConnectingToInternet()) {

            // Only the action "usuario_comunicado" performs the exchange; any other action yields
            // "sem_retorno" and sends no body.
            String fazer = params[0];
            String metodo_envio = params[2];

            String dados = params[3];

            Random rand = new Random();
            int numero_aleatorio = rand.nextInt(10000);
            // A number from 0 to 9999 is appended so each call uses a different URL, e.g.
            // "page.php?rnd=4821"; params[1] must therefore carry no query string of its own.
            String pagina = params[1]+"?rnd="+numero_aleatorio;
            String resposta;
            String data = "";


            // Every pair in params[3] must contain "=", and key and value are encoded separately,
            // so "a=1&b=x y" becomes "a=1&b=x+y&" with a trailing ampersand; the limit of 2 keeps
            // later "=" signs inside the value.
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

                if (fazer.equals("usuario_comunicado")){

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);


                    // Writing the body sends the request; the body is encoded as UTF-8 while the
                    // reply below is decoded as ISO-8859-1.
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
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before JSON parsing.
                    while ((linha = bufferedReader.readLine()) != null) {
                        resultado += linha;
                    }

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();


                    resposta =  resultado;
                } else{
                    resposta =  "sem_retorno";
                }



                return resposta;
            } catch (UnsupportedEncodingException e) {
                // Every exception is only printed; control falls through to return null, which
                // onPostExecute skips without a message.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }



        } else {
            // Dialogs must be touched on the UI thread, so the offline message is posted there
            // instead of shown from the worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                    library.finalizaAlert(alertDialog);
                }
            });
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        if (conexaoInternet.isConnectingToInternet()) {

            if (result != null && !result.equals("sem_retorno")){

                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(result);
                    // "erro" wins over data: each entry's "frase" goes into the one dialog, so
                    // with two entries the second text is the one left showing.
                    if (jsonObj.has("erro") ){

                        JSONArray lista_erro = jsonObj.getJSONArray("erro");
                        for (int i = 0; i < lista_erro.length(); i++) {
                            JSONObject c = lista_erro.getJSONObject(i);

                            alertDialog.setMessage(c.getString("frase"));
                            alertDialog.show();
                            library.finalizaAlert(alertDialog);
                        }

                    } else if (jsonObj.has("usuario_comunicado") ){

                        JSONArray lista_resposta = jsonObj.getJSONArray("usuario_comunicado");
                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(ctx);

                        for (int i = 0; i < lista_resposta.length(); i++) {

                            // "usuario_comunicado" is an array of arrays; optJSONArray returns
                            // null for an element that is not an array, so each element must be
                            // one.
                            JSONArray lista_resposta_linha = lista_resposta.optJSONArray(i);

                            for (int j = 0; j < lista_resposta_linha.length(); j++) {

                                JSONObject c = lista_resposta_linha.getJSONObject(j);

                                // Each server object is copied field by field and marked
                                // atualizado = 1 before being written; a missing field throws
                                // JSONException and the remaining rows are not written.
                                UsuarioComunicado usuarioComunicado = new UsuarioComunicado();
                                usuarioComunicado.setId_usuario_comunicado(c.getInt("id_usuario_comunicado"));
                                usuarioComunicado.setUsuario_id_usuario(c.getInt("usuarios_id_usuario"));
                                usuarioComunicado.setComunicados_id_comunicado(c.getInt("comunicados_id_comunicado"));
                                usuarioComunicado.setData_hora_recebimento_comunicado(c.getString("data_hora_recebimento_comunicado"));
                                usuarioComunicado.setData_hora_leitura_comunicado(c.getString("data_hora_leitura_comunicado"));
                                usuarioComunicado.setAtualizado(1);
                                usuarioComunicadoDAO.atualizaUsuarioComunicadoSite(usuarioComunicado);


                            }

                        }
                        usuarioComunicadoDAO.close();
                        bancoDAO.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A reply that is not valid JSON, or lacks an expected field, gets the same
                    // no-internet text as a lost connection.
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                }
            }

        } else {
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
            library.finalizaAlert(alertDialog);
        }
    }
}
