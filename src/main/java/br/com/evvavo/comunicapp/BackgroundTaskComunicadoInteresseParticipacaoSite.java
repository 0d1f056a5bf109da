/*
 * Posts form data for the action "comunicado_interesse_participacao_site" and, on a JSON reply,
 * stores the single returned ComunicadoInteresseParticipacao row locally. It then switches the
 * activity from its unanswered block to its answered block and fills in the confirmation time and
 * the interest text. execute takes action, page URL, HTTP method and "&"-joined key=value data, in
 * that order. A progress dialog is shown from onPreExecute while connected and is dismissed at the
 * end of onPostExecute. Replies carrying an "erro" or "vazio" array are shown as messages. Every
 * path shares one alert dialog, and connectivity is rechecked in every step.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class BackgroundTaskComunicadoInteresseParticipacaoSite extends AsyncTask<String,Void,String> {

    Context ctx;
    Activity activity;
    /**
     * Created on both branches of onPreExecute and reused for every message, so each setMessage
     * replaces the text shown before.
     */
    AlertDialog alertDialog;
    /**
     * Created only in the connected branch of onPreExecute, so it can still be null when
     * onPostExecute runs.
     */
    ProgressDialog progressDialog;
    private Library library;

    BackgroundTaskComunicadoInteresseParticipacaoSite(Context ctx,Activity activity){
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

            // ProgressDialog.show creates and displays the dialog in one call with a fixed title
            // and message.
            progressDialog = ProgressDialog.show(ctx, "Processando", "Aguarde!");
            // Touching outside or cancelling only closes the progress dialog; the AsyncTask is not
            // cancelled, so the request still completes and onPostExecute still acts on its
            // result.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    running[0] = false;
                }
            });

            // The alert starts empty and is filled by whichever result path onPostExecute takes.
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

            // Fewer than four parameters throws ArrayIndexOutOfBoundsException before any request
            // is made.
            String fazer = params[0];
            String metodo_envio = params[2];
            String dados = params[3];
            Random rand = new Random();
            int numero_aleatorio = rand.nextInt(10000);
            // nextInt(10000) gives 0 to 9999, so page "p" becomes "p?rnd=4821" and each request
            // URL differs. A URL that already has '?' gets a second one.
            String pagina = params[1]+"?rnd="+numero_aleatorio;
            String data =  "";
            String parametros[] = dados.split("&");
            try {


                // Each pair needs a key and '='; the value may be empty. "a=1&b=x y" is sent as "a=1&b=x+y&".
                for(String par : parametros){
                    String divide_valor[] = par.split("=", 2);
                    data += URLEncoder.encode(divide_valor[0], "UTF-8")+"="+URLEncoder.encode(divide_valor[1], "UTF-8")+"&";
                }

                URL url = new URL(pagina);

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setRequestMethod(metodo_envio);


                // Only this action writes the body and reads a reply; any other action returns
                // "sem_retorno" without sending anything.
                if (fazer.equals("comunicado_interesse_participacao_site")) {

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream OS = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS,"UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    OS.close();

                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The reply is decoded as ISO-8859-1 although the body went out as UTF-8, and
                    // its lines are concatenated with no separator.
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
            // This runs off the UI thread, so the dialog is shown through the activity;
            // onPreExecute has already created it on either branch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
                    alertDialog.show();
                    library.finalizaAlert(alertDialog);
                }
            });
        }

        // A null result comes from any caught exception or from the offline branch; onPostExecute
        // reports it with the no-internet text.
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        super.onProgressUpdate(values);

        progressDialog.setMessage(String.valueOf(values[0]));

    }

    @Override
    protected void onPostExecute(String s) {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);

        // If connectivity dropped during the request, the no-internet message is shown regardless
        // of what s holds.
        if(conexaoInternet.isConnectingToInternet()){

            // A null or empty reply is reported as no internet, while "sem_retorno" falls through
            // without any message.
            if(s!= null && !s.equals("")) {

                if (!s.equals("sem_retorno")) {
                    try {

                        JSONObject jsonObj = new JSONObject(s);

                        // Each "frase" is written into the same dialog in turn, so only the last
                        // one stays visible.
                        if (jsonObj.has("erro")) {
                            JSONArray lista_erro = jsonObj.getJSONArray("erro");

                            for (int i = 0; i < lista_erro.length(); i++) {

                                JSONObject c = lista_erro.getJSONObject(i);

                                alertDialog.setMessage(c.getString("frase"));
                                alertDialog.show();
                                library.finalizaAlert(alertDialog);
                            }
                        } else if (jsonObj.has("comunicado_interesse_participacao_site")) {

                            JSONArray lista_resposta = jsonObj.getJSONArray("comunicado_interesse_participacao_site");

                            // Only element 0 is read and any others are ignored; an empty array
                            // makes getJSONObject(0) throw, which lands in the JSONException
                            // handler.
                            JSONObject c = lista_resposta.getJSONObject(0);

                            ComunicadoInteresseParticipacaoDAO comunicadoInteresseParticipacaoDAO = new ComunicadoInteresseParticipacaoDAO(ctx);
                            ComunicadoInteresseParticipacao comunicadoInteresseParticipacao = new ComunicadoInteresseParticipacao();
                            comunicadoInteresseParticipacao.setId_comunicado(c.getInt("comunicados_id_comunicado"));
                            comunicadoInteresseParticipacao.setId_usuario(c.getInt("usuarios_id_usuario"));
                            comunicadoInteresseParticipacao.setTem_interesse_participacao_evento(c.getInt("tem_interesse_participacao_evento"));
                            comunicadoInteresseParticipacao.setData_hora_confirmacao_evento(c.getString("data_hora_confirmacao_evento"));
                            comunicadoInteresseParticipacao.setAtualizado(1);

                            // The row is inserted without clearing existing rows, and the DAO is
                            // closed right after this single insert.
                            comunicadoInteresseParticipacaoDAO.insereComunicadoInteresseParticipacao(comunicadoInteresseParticipacao);

                            comunicadoInteresseParticipacaoDAO.close();

                            alertDialog.setMessage("Sua resposta foi salva!");
                            alertDialog.show();
                            library.finalizaAlert(alertDialog);

                            // Both blocks are looked up in the activity's current layout; if
                            // either id is absent, findViewById returns null and setVisibility
                            // throws.
                            LinearLayout layout_evento_falta_confirmar = (LinearLayout) activity.findViewById(R.id.layout_interesse_participacao_evento_falta_responder);
                            layout_evento_falta_confirmar.setVisibility(View.GONE);

                            LinearLayout layout_evento_confirmado = (LinearLayout) activity.findViewById(R.id.layout_interesse_participacao_evento_respondido);
                            layout_evento_confirmado.setVisibility(View.VISIBLE);

                            // The same stored timestamp is formatted twice: "yyyy-MM-dd" to
                            // "dd.MM.yyyy" for the date, and "yyyy-MM-dd HH:mm:ss" to "HH:mm" for
                            // the time. The result reads as "dd.MM.yyyy às HH:mm".
                            String data_confirmacao_evento = Library.formataDataDeString("yyyy-MM-dd","dd.MM.yyyy",comunicadoInteresseParticipacao.getData_hora_confirmacao_evento());
                            String hora_confirmacao_evento = Library.formataDataDeString("yyyy-MM-dd HH:mm:ss","HH:mm",comunicadoInteresseParticipacao.getData_hora_confirmacao_evento());

                            TextView conteudo_data_confirmacao_evento = (TextView) activity.findViewById(R.id.conteudo_data_confirmacao_evento);
                            conteudo_data_confirmacao_evento.setText(data_confirmacao_evento+" \u00e0s "+hora_confirmacao_evento);

                            String tem_interesse = null;

                            // A value of 0 picks the text_nao_confirmacao_interesse_participacao
                            // string; any other value, 1 or otherwise, picks the text_sim one.
                            if(comunicadoInteresseParticipacao.getTem_interesse_participacao_evento() == 0) {
                                tem_interesse = activity.getString(R.string.text_nao_confirmacao_interesse_participacao);
                            }else{
                                tem_interesse = activity.getString(R.string.text_sim_confirmacao_interesse_participacao);
                            }

                            TextView conteudo_confirmacao_interesse_participacao = (TextView) activity.findViewById(R.id.conteudo_confirmacao_interesse_participacao);
                            conteudo_confirmacao_interesse_participacao.setText(tem_interesse);


                        } else {

                            // Any other reply must carry a "vazio" array; without it getJSONArray
                            // throws and the catch shows the no-internet text. Entries whose
                            // "frase" is empty are skipped.
                            JSONArray lista_erro = jsonObj.getJSONArray("vazio");

                            for (int i = 0; i < lista_erro.length(); i++) {

                                JSONObject c = lista_erro.getJSONObject(i);

                                if (!c.getString("frase").equals("")) {
                                    alertDialog.setMessage(c.getString("frase"));
                                    alertDialog.show();
                                    library.finalizaAlert(alertDialog);
                                }
                            }
                        }


                    } catch (JSONException e) {

                        // Malformed or unexpected JSON is reported with the no-internet text, and
                        // finalizaAlert is not called on this path.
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

        }else{
            // Shown when connectivity is lost by the time the result arrives; the progress dialog
            // is still dismissed below.
            alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
            alertDialog.show();
            library.finalizaAlert(alertDialog);
        }

        // onPreExecute shows the dialog only when connected, so it is missing when the
        // connection came back while the task ran.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
