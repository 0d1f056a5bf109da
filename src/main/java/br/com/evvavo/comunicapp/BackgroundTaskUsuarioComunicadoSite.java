/*
 * Posts a form-encoded request in the background and, when the server confirms it, marks one
 * notice and user pair as synced in the local database through UsuarioComunicadoDAO. onPreExecute
 * prepares the shared alertDialog and library on the UI thread, doInBackground returns the raw
 * reply or null, and onPostExecute picks a branch from the reply's JSON key. Connectivity is
 * rechecked in each step. A null or empty reply, a lost connection and malformed JSON all end in
 * the same sem_acesso_internet message, while "sem_retorno" ends silently.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.UsuarioComunicadoDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;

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
 * Params are action, URL, HTTP method and body, in that order; the result is the reply text,
 * "sem_retorno", or null.
 */
public class BackgroundTaskUsuarioComunicadoSite extends AsyncTask<String, Void, String> {

    Context ctx;
    Activity activity;
    /**
     * Built in onPreExecute and shared by every later message, so onPreExecute must run first.
     */
    AlertDialog alertDialog;
    private Library library;

    BackgroundTaskUsuarioComunicadoSite(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
    }

    protected void onPreExecute() {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // Created before the connectivity branch since the offline path passes the dialog to
        // finalizaAlert straight away.
        library = new Library(ctx,activity);

        if (conexaoInternet.isConnectingToInternet()) {

            super.onPreExecute();
            final boolean[] running = {true};

            // Online, the dialog gets only an empty title here; its message comes later from the
            // reply.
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

            // Only "usuario_comunicado_site" performs the exchange; any other action returns
            // "sem_retorno" without writing a body.
            String fazer = params[0];
            String metodo_envio = params[2];

            String dados = params[3];

            Random rand = new Random();
            int numero_aleatorio = rand.nextInt(10000);
            // The random 0 to 9999 suffix makes each URL differ, e.g. "sync.php?rnd=73"; params[1]
            // must not already hold a "?" query.
            String pagina = params[1]+"?rnd="+numero_aleatorio;
            String resposta;
            String data = "";


            // Each pair must contain "="; key and value are encoded apart, so "id=5&nome=Ana
            // Paula" becomes "id=5&nome=Ana+Paula&".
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

                if (fazer.equals("usuario_comunicado_site")){

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);


                    // Opening the output stream and writing the body sends the request; the reply
                    // is read afterwards from the input stream.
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
                    // Lines are concatenated without separators, giving one string for the JSON
                    // parser.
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
                // Any exception is printed and control reaches return null, which onPostExecute
                // reports as no internet.
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }



        } else {
            // Shown through runOnUiThread because dialogs may not be touched from the background
            // thread.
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
            if (result != null){
                // An empty reply is treated like a failed connection and gets the same message.
                if (!(result.equals(""))) {

                    // "sem_retorno" means no exchange was made, so nothing is shown.
                    if (!result.equals("sem_retorno")) {

                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(result);
                            // Each "erro" entry's "frase" overwrites the same dialog, so with
                            // several entries the last one stays visible.
                            if (jsonObj.has("erro")) {

                                JSONArray lista_erro = jsonObj.getJSONArray("erro");
                                for (int i = 0; i < lista_erro.length(); i++) {
                                    JSONObject c = lista_erro.getJSONObject(i);

                                    alertDialog.setMessage(c.getString("frase"));
                                    alertDialog.show();
                                    library.finalizaAlert(alertDialog);
                                }

                            } else if (jsonObj.has("usuario_comunicado_site")) {

                                JSONArray lista_resposta = jsonObj.getJSONArray("usuario_comunicado_site");

                                // Only the first element is used, even when the array holds more;
                                // the notice id is read as an int and the user id as a string.
                                JSONObject c = lista_resposta.getJSONObject(0);
                                UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(ctx);
                                usuarioComunicadoDAO.atualizaAtualizadoUsuarioComunicado(
                                        c.getInt("comunicados_id_comunicado"),
                                        c.getString("usuarios_id_usuario")
                                );
                                usuarioComunicadoDAO.close();

                            } else {

                                // With neither known key, the reply must hold a "vazio" array; if
                                // it is absent, getJSONArray throws and the catch shows the
                                // no-internet text.
                                JSONArray lista_erro = jsonObj.getJSONArray("vazio");
                                for (int i = 0; i < lista_erro.length(); i++) {
                                    JSONObject c = lista_erro.getJSONObject(i);

                                    // Entries with an empty "frase" are skipped, so a "vazio"
                                    // reply can finish without showing anything.
                                    if (!(c.getString("frase").equals(""))) {

                                        alertDialog.setMessage(c.getString("frase"));
                                        alertDialog.show();
                                        library.finalizaAlert(alertDialog);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // Malformed JSON, missing fields and a missing "vazio" all land here
                            // with the connectivity message.
                            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                            alertDialog.show();
                        }
                    }

                } else {
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                    library.finalizaAlert(alertDialog);
                }

            } else {
                alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                alertDialog.show();
                library.finalizaAlert(alertDialog);
            }
        } else {
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
            library.finalizaAlert(alertDialog);
        }
    }
}
