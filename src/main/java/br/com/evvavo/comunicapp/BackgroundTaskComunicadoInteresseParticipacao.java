/*
 * Runs one form-encoded HTTP request off the UI thread and, when the JSON reply carries a
 * "comunicado_interesse_participacao" array, replaces every locally stored
 * ComunicadoInteresseParticipacao row with the rows it returns. execute takes four strings: an
 * action name, the page URL, the HTTP method and an "&"-joined key=value string. Only the action
 * "comunicado_interesse_participacao" sends anything. Connectivity is checked separately in
 * onPreExecute, doInBackground and onPostExecute, and a failed check shows the same no-internet
 * message. The dialog and Library built in onPreExecute are shared by the later steps, including a
 * UI-thread post from doInBackground.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoInteresseParticipacaoDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.ComunicadoInteresseParticipacao;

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

public class BackgroundTaskComunicadoInteresseParticipacao extends AsyncTask<String,Void,String> {

    Context ctx;
    Activity activity;
    /**
     * Created in onPreExecute on both branches, so doInBackground and onPostExecute can rely on
     * it. Every message goes through this one dialog, so a later setMessage replaces an earlier
     * one.
     */
    AlertDialog alertDialog;
    private Library library;

    /**
     * The activity is kept for runOnUiThread from the background thread and for building the
     * Library.
     */
    BackgroundTaskComunicadoInteresseParticipacao(Context ctx,Activity activity){
        this.ctx = ctx;
        this.activity = activity;
    }


    @Override
    protected void onPreExecute() {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        library = new Library(ctx,activity);

        if(conexaoInternet.isConnectingToInternet()){

            super.onPreExecute();

            final boolean[] running = {true};

            // In the connected case the dialog starts with no message; onPostExecute fills it from
            // the reply or from the error path.
            alertDialog = new AlertDialog.Builder(ctx).create();
            alertDialog.setTitle("");

        }else{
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

        if(conexaoInternet.isConnectingToInternet()){

            // Parameter order is fixed: action, page URL, HTTP method, form data. Fewer than four
            // strings throws ArrayIndexOutOfBoundsException before any request is made.
            String fazer = params[0];
            String metodo_envio = params[2];
            String dados = params[3];
            Random rand = new Random();
            // nextInt(10000) yields 0 to 9999, appended as a query string so each request URL
            // differs; page "p" becomes "p?rnd=4821". A URL that already has '?' would get a
            // second one.
            int numero_aleatorio = rand.nextInt(10000);
            String pagina = params[1]+"?rnd="+numero_aleatorio;
            String data =  "";
            String parametros[] = dados.split("&");
            try {


                // Each pair needs a key and '='; the value is all the text after the first '=', and
                // may be empty. Example: "a=1&b=x y" is sent as "a=1&b=x+y&", trailing '&' included.
                for(String par : parametros){
                    String divide_valor[] = par.split("=", 2);
                    data += URLEncoder.encode(divide_valor[0], "UTF-8")+"="+URLEncoder.encode(divide_valor[1], "UTF-8")+"&";
                }

                URL url = new URL(pagina);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod(metodo_envio);


                // The connection is opened and its method set before this check, but nothing is
                // sent for any other action. The task then yields "sem_retorno", which
                // onPostExecute ignores.
                if (fazer.equals("comunicado_interesse_participacao")) {

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream OS = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS,"UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    OS.close();

                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The body is written as UTF-8 but the reply is decoded as ISO-8859-1. Lines
                    // are joined with no separator, so the reply reaches JSON parsing as one
                    // string.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
                    String resposta = "";
                    String linha;

                    while ((linha = bufferedReader.readLine()) != null) {
                        resposta += linha;
                    }

                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();

                    return resposta;

                }else{
                    return "sem_retorno";
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{
            // doInBackground runs off the UI thread, so the offline message is posted to the
            // activity. The dialog exists because onPreExecute created it on either branch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                    library.finalizaAlert(alertDialog);
                }
            });
        }

        // Reached after any caught exception or from the offline branch; while connected,
        // onPostExecute does nothing with a null result.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(String s) {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        // Connectivity is checked again; if it dropped meanwhile, the no-internet message is shown
        // even though s may hold a full reply.
        if(conexaoInternet.isConnectingToInternet()){

            if(s != null && !s.equals("sem_retorno")) {
                try {

                    JSONObject jsonObj = new JSONObject(s);

                    // For an "erro" array each "frase" is written into the same dialog in turn, so
                    // the last one is what stays visible.
                    if (jsonObj.has("erro")) {
                        JSONArray lista_erro = jsonObj.getJSONArray("erro");

                        for (int i = 0; i < lista_erro.length(); i++) {

                            JSONObject c = lista_erro.getJSONObject(i);

                            alertDialog.setMessage(c.getString("frase"));
                            alertDialog.show();
                            library.finalizaAlert(alertDialog);
                        }
                    } else if (jsonObj.has("comunicado_interesse_participacao")) {

                        JSONArray lista_resposta = jsonObj.getJSONArray("comunicado_interesse_participacao");

                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        ComunicadoInteresseParticipacaoDAO comunicadoInteresseParticipacaoDAO = new ComunicadoInteresseParticipacaoDAO(ctx);
                        // All local rows are deleted before any returned row is read. Afterwards
                        // the table holds the server's rows, or, if parsing stops partway, only
                        // the rows inserted before that point.
                        comunicadoInteresseParticipacaoDAO.deletaTodosComunicadosInteressesParticipacao();

                        for (int i = 0; i < lista_resposta.length(); i++) {

                            // The payload is an array of arrays of objects, so
                            // [[{..},{..}],[{..}]] inserts three rows, each marked atualizado = 1.
                            JSONArray lista_resposta_linha = lista_resposta.optJSONArray(i);

                            for(int j = 0; j < lista_resposta_linha.length(); j++) {
                                JSONObject c = lista_resposta_linha.getJSONObject(j);

                                ComunicadoInteresseParticipacao comunicadoInteresseParticipacao = new ComunicadoInteresseParticipacao();
                                comunicadoInteresseParticipacao.setId_comunicado(c.getInt("id_comunicado"));
                                comunicadoInteresseParticipacao.setId_usuario(c.getInt("id_usuario"));
                                comunicadoInteresseParticipacao.setTem_interesse_participacao_evento(c.getInt("tem_interesse_participacao_evento"));
                                comunicadoInteresseParticipacao.setData_hora_confirmacao_evento(c.getString("data_hora_confirmacao_evento"));
                                comunicadoInteresseParticipacao.setAtualizado(1);

                                comunicadoInteresseParticipacaoDAO.insereComunicadoInteresseParticipacao(comunicadoInteresseParticipacao);

                            }
                        }

                        // The DAOs are closed only when every row parsed; a JSONException jumps
                        // past these calls.
                        comunicadoInteresseParticipacaoDAO.close();
                        bancoDAO.close();
                    }


                } catch (JSONException e) {

                    // Malformed or unexpected JSON is reported with the no-internet text, and on
                    // this path finalizaAlert is not called.
                    e.printStackTrace();
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();

                }

            }
        }else{
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
            library.finalizaAlert(alertDialog);
        }

    }
}
