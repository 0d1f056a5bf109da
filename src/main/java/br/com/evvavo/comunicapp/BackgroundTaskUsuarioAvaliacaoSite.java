/*
 * Sends a user's answer to an evaluation to a server, then records the confirmed answer locally
 * and switches the screen to its answered view. onPreExecute shows a progress dialog and prepares
 * the shared Library and AlertDialog. doInBackground form-encodes and posts the parameters,
 * returning the response text. onPostExecute parses it as JSON: an 'erro' array shows server
 * phrases, a 'usuario_avaliacao_site' array updates the local row through UsuarioAvaliacaoDAO and
 * fills the answered layout, and any other reply is read from a 'vazio' array. Connectivity is
 * checked in each phase, and the progress dialog is dismissed at the end of onPostExecute.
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
import android.widget.RatingBar;
import android.widget.TextView;

import br.com.evvavo.comunicapp.dao.UsuarioAvaliacaoDAO;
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

public class BackgroundTaskUsuarioAvaliacaoSite extends AsyncTask<String, Void, String> {

    Context ctx;
    AlertDialog alertDialog;
    ProgressDialog progressDialog;
    Activity activity;
    private Library library;

    /**
     * ctx supplies strings, dialogs and DAOs; activity is needed for Library, for posting UI work
     * from the worker thread and for finding the views updated after a save.
     */
    BackgroundTaskUsuarioAvaliacaoSite(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // Library is created ahead of the connectivity check because both offline branches, here
        // and in doInBackground, call finalizaAlert on it.
        library = new Library(ctx,activity);

        if(conexaoInternet.isConnectingToInternet()) {
            super.onPreExecute();
            final boolean[] running = {true};

            // The progress dialog exists only on this connected branch and can be cancelled by
            // touching outside it; onPostExecute dismisses it whatever the outcome.
            this.progressDialog = ProgressDialog.show(ctx, "Processando", "Aguarde!");
            this.progressDialog.setCanceledOnTouchOutside(true);
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    running[0] = false;
                }
            });

            // Created in both branches so onPostExecute can always set a message on it without a
            // null check.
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

        if(conexaoInternet.isConnectingToInternet()) {

            String fazer = params[0];
            String metodo_envio = params[2];
            String dados = params[3];

            Random rand = new Random();
            // nextInt(10000) gives 0 to 9999, appended as a query parameter so every request URL
            // varies, e.g. page.php becomes page.php?rnd=137.
            int numero_aleatorio = rand.nextInt(10000);

            String pagina = params[1] + "?rnd=" + numero_aleatorio;
            BufferedWriter bufferedWriter;
            HttpURLConnection httpURLConnection;

            String data = "";
            // Pairs are split at the first '=' only, so values may contain '='; each pair must
            // contain '='. Example: 'nota=8&obs=a b' becomes 'nota=8&obs=a+b&', trailing '&'
            // included.
            String[] divide_parametros = dados.split("&");
            String[] divide_valor;
            try {
                for (String parametros : divide_parametros) {
                    divide_valor = parametros.split("=", 2);
                    data += URLEncoder.encode(divide_valor[0], "UTF-8") + "=" + URLEncoder.encode(divide_valor[1], "UTF-8") + "&";
                }

                URL url = new URL(pagina);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // The HTTP method is taken from params[2] as given; setRequestMethod throws
                // ProtocolException for a name it does not know.
                httpURLConnection.setRequestMethod(metodo_envio);

                // Any other action skips the exchange and returns 'sem_retorno', for which
                // onPostExecute shows nothing.
                if (fazer.equals("usuario_avaliacao_site")) {
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);

                    OutputStream OS = httpURLConnection.getOutputStream();
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    OS.close();

                    InputStream inputStream = httpURLConnection.getInputStream();
                    // Reading as ISO-8859-1 keeps one char per byte, which the observation text in
                    // onPostExecute depends on to rebuild UTF-8 characters.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"));
                    String resultado = "";
                    String linha = "";
                    while ((linha = bufferedReader.readLine()) != null) {
                        resultado += linha;
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return resultado;
                } else {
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
        } else {
            // The alert must be shown on the UI thread, so the offline case is posted to the
            // activity from this background method.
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
        progressDialog.setMessage(String.valueOf(values[0]));
    }

    @Override
    protected void onPostExecute(String result) {

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        if(conexaoInternet.isConnectingToInternet()) {

            // Null from a caught failure and an empty body both reach the else branch with the
            // no-internet message, while 'sem_retorno' produces no message at all.
            if (result != null && !result.equals("")) {
                if (!result.equals("sem_retorno")) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // Every phrase goes to the same dialog, so with several errors the text
                        // left showing is the last entry's.
                        if (jsonObj.has("erro")) {
                            JSONArray lista_erro = jsonObj.getJSONArray("erro");
                            for (int i = 0; i < lista_erro.length(); i++) {
                                JSONObject c = lista_erro.getJSONObject(i);
                                alertDialog.setMessage(c.getString("frase"));
                                alertDialog.show();
                                library.finalizaAlert(alertDialog);
                            }
                        } else if (jsonObj.has("usuario_avaliacao_site")) {
                            JSONArray lista_resposta = jsonObj.getJSONArray("usuario_avaliacao_site");
                            // Only the first object in the array is used; further entries are
                            // ignored.
                            JSONObject c = lista_resposta.getJSONObject(0);

                            UsuarioAvaliacaoDAO usuarioAvaliacaoDAO = new UsuarioAvaliacaoDAO(ctx);
                            // Passes the evaluation id, the user id read as a string, the score,
                            // the note and the confirmation timestamp to the DAO.
                            usuarioAvaliacaoDAO.atualizaAtualizadoUsuarioAvaliacao(
                                    c.getInt("avaliacoes_id_avaliacao"),
                                    c.getString("usuarios_id_usuario"),
                                    c.getDouble("nota_usuario_avaliacao"),
                                    c.getString("observacao_avaliacao"),
                                    c.getString("data_hora_confirmacao_avaliacao")
                            );
                            // The DAO is closed before the view updates, so a JSONException below
                            // still leaves the local update done.
                            usuarioAvaliacaoDAO.close();

                            alertDialog.setMessage("Sua resposta foi salva!");
                            alertDialog.show();
                            library.finalizaAlert(alertDialog);

                            // The unanswered form is hidden and the answered panel shown; these
                            // ids must exist in the activity's current layout, since findViewById
                            // returns null otherwise.
                            final LinearLayout layout_avaliacoes = (LinearLayout) activity.findViewById(R.id.layout_avaliacoes);
                            layout_avaliacoes.setVisibility(View.GONE);
                            final LinearLayout layout_avaliacoes_respondido = (LinearLayout) activity.findViewById(R.id.layout_avaliacoes_respondido);
                            layout_avaliacoes_respondido.setVisibility(View.VISIBLE);

                            final TextView data_limite_avaliacao_conteudo_respondido = (TextView) activity.findViewById(R.id.data_limite_avaliacao_conteudo_respondido);
                            // The same timestamp string goes through Library twice, once with a
                            // date-only pattern pair and once with a date-time to hours:minutes
                            // pair, and the two results are joined with ' às '.
                            String data_limite_avaliacao_conteudo = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", c.getString("data_hora_limite_avaliacao"));
                            String hora_limite_avaliacao_conteudo = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", c.getString("data_hora_limite_avaliacao"));
                            data_limite_avaliacao_conteudo_respondido.setText(
                                    " " + data_limite_avaliacao_conteudo + " às " + hora_limite_avaliacao_conteudo
                            );

                            RatingBar nota_avaliacao_conteudo_respondido = (RatingBar) activity.findViewById(R.id.nota_avaliacao_conteudo_respondido);
                            double nota_usuario_avaliacao = c.getDouble("nota_usuario_avaliacao");
                            // Scores above zero are halved for the star bar, so a stored 8 shows
                            // as 4.0 stars, while zero is kept as is.
                            if (nota_usuario_avaliacao > 0) {
                                nota_usuario_avaliacao = nota_usuario_avaliacao / 2.0;
                            }
                            nota_avaliacao_conteudo_respondido.setRating((float) nota_usuario_avaliacao);
                            // Made an indicator and non-focusable so the shown score cannot be
                            // changed from this panel.
                            nota_avaliacao_conteudo_respondido.setFocusable(false);
                            nota_avaliacao_conteudo_respondido.setIsIndicator(true);

                            TextView observacoes_avaliacao_conteudo_respondido = (TextView) activity.findViewById(R.id.observacoes_avaliacao_conteudo_respondido);
                            String observacao_avaliacao = c.getString("observacao_avaliacao").toString();
                            if (observacao_avaliacao.equals(null)) {
                                observacao_avaliacao = "-";
                            }
                            try {
                                // The body was read as ISO-8859-1, so getBytes with that charset
                                // recovers the original bytes, and decoding them as UTF-8 turns a
                                // multi-byte character first read as two chars back into one.
                                observacao_avaliacao = new String(observacao_avaliacao.getBytes("ISO-8859-1"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            observacoes_avaliacao_conteudo_respondido.setText(observacao_avaliacao);

                            TextView data_respondido_em = (TextView) activity.findViewById(R.id.data_respondido_em);
                            // The confirmation time gets the same two-pass formatting as the
                            // deadline above.
                            String data_respondido_em_conteudo = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", c.getString("data_hora_confirmacao_avaliacao"));
                            String hora_respondido_em_conteudo = library.formataDataDeString("yyyy-MM-dd HH:mm:ss", "HH:mm", c.getString("data_hora_confirmacao_avaliacao"));
                            data_respondido_em.setText(
                                    " " + data_respondido_em_conteudo + " às " + hora_respondido_em_conteudo
                            );
                        } else {
                            // A reply with neither known key must carry a 'vazio' array; if that
                            // key is absent getJSONArray throws and the catch shows the
                            // no-internet message. Entries whose phrase is empty show nothing.
                            JSONArray lista_erro = jsonObj.getJSONArray("vazio");
                            for (int i = 0; i < lista_erro.length(); i++) {
                                JSONObject c = lista_erro.getJSONObject(i);
                                if(!c.getString("frase").equals("")) {
                                    alertDialog.setMessage(c.getString("frase"));
                                    alertDialog.show();
                                    library.finalizaAlert(alertDialog);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Also reached when a field of the saved answer is missing, possibly after
                        // the DAO update and some views have already changed.
                        e.printStackTrace();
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
        // Reached after every outcome, including errors and "sem_retorno"; the dialog is missing
        // when onPreExecute found no connection.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
