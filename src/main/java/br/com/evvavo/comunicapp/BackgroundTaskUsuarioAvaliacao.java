/*
 * Downloads a user's evaluation records from a server over HTTP and stores them in the local
 * database, running as an Android AsyncTask. onPreExecute builds the shared Library helper and
 * AlertDialog on the UI thread. doInBackground form-encodes the parameters, posts them and returns
 * the raw response text. onPostExecute parses that text as JSON and either shows the server's
 * error phrases or inserts every returned record. Internet connectivity is checked again in each
 * phase, so a connection lost midway lands in a different branch. Callers must pass at least four
 * strings: action, page URL, HTTP method and the '&'-separated key=value data.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioAvaliacaoDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.UsuarioAvaliacao;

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

public class BackgroundTaskUsuarioAvaliacao extends AsyncTask<String, Void, String> {

    Context ctx;
    AlertDialog alertDialog;
    Activity activity;
    private Library library;

    /**
     * ctx supplies strings, dialogs and DAOs, while activity is needed to build Library and to
     * post UI work from the background thread.
     */
    BackgroundTaskUsuarioAvaliacao(Context ctx, Activity activity) {
        this.ctx = ctx;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
        // Library is built before the connectivity check so the offline branches here and in
        // doInBackground can both call finalizaAlert on it.
        library = new Library(ctx,activity);

        if(conexaoInternet.isConnectingToInternet()) {
            super.onPreExecute();
            final boolean[] running = {true};

            // The dialog is created empty in both branches; the later phases only set its message
            // and show it, relying on this field being non-null.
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
            // nextInt(10000) yields 0 to 9999 and is appended as a query parameter so each request
            // URL differs, e.g. page.php becomes page.php?rnd=4821.
            int numero_aleatorio = rand.nextInt(10000);

            String pagina = params[1] + "?rnd=" + numero_aleatorio;
            BufferedWriter bufferedWriter;
            HttpURLConnection httpURLConnection;

            String data = "";
            // Each pair is split at its first '=' only, so a value may itself contain '=', and
            // every pair must contain '=' for divide_valor[1] to exist. Example: 'id=7&obs=a b'
            // encodes to 'id=7&obs=a+b&', keeping a trailing '&'.
            String[] divide_parametros = dados.split("&");
            String[] divide_valor;
            try {
                for (String parametros : divide_parametros) {
                    divide_valor = parametros.split("=", 2);
                    data += URLEncoder.encode(divide_valor[0], "UTF-8") + "=" + URLEncoder.encode(divide_valor[1], "UTF-8") + "&";
                }

                URL url = new URL(pagina);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // The method string is passed through unchanged; an unknown method name makes
                // setRequestMethod throw ProtocolException.
                httpURLConnection.setRequestMethod(metodo_envio);

                // Only this action performs the exchange; any other action returns the sentinel
                // 'sem_retorno', which onPostExecute ignores.
                if (fazer.equals("usuario_avaliacao")) {
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);

                    OutputStream OS = httpURLConnection.getOutputStream();
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS, "UTF-8"));
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    OS.close();

                    // The body is decoded as ISO-8859-1, which maps each byte to one char, and
                    // lines are concatenated without their line breaks.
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
            // Dialogs must be touched on the UI thread, so the offline message is posted to the
            // activity rather than shown from this worker thread.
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
        if(conexaoInternet.isConnectingToInternet()) {
            // An empty body is not excluded here; it fails JSONObject parsing and ends in the
            // catch below, which shows the no-internet message.
            if (result != null && !result.equals("sem_retorno")) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Each error phrase is set on the same dialog, so with several entries the
                    // text left showing is the last one's.
                    if (jsonObj.has("erro")) {
                        JSONArray lista_erro = jsonObj.getJSONArray("erro");
                        for (int i = 0; i < lista_erro.length(); i++) {
                            JSONObject c = lista_erro.getJSONObject(i);
                            alertDialog.setMessage(c.getString("frase"));
                            alertDialog.show();
                            library.finalizaAlert(alertDialog);
                        }
                    } else if (jsonObj.has("usuario_avaliacao")) {

                        // The payload is an array of arrays of record objects; e.g. [[a,b],[c]]
                        // inserts three rows, one per inner object.
                        JSONArray lista_resposta = jsonObj.getJSONArray("usuario_avaliacao");

                        BancoDAO bancoDAO = new BancoDAO(ctx);
                        UsuarioAvaliacaoDAO usuarioAvaliacaoDAO = new UsuarioAvaliacaoDAO(ctx);
                        for (int i = 0; i < lista_resposta.length(); i++) {
                            JSONArray lista_resposta_linha = lista_resposta.optJSONArray(i);
                            for (int j = 0; j < lista_resposta_linha.length(); j++) {

                                JSONObject c = lista_resposta_linha.getJSONObject(j);
                                UsuarioAvaliacao usuarioAvaliacao = new UsuarioAvaliacao();

                                usuarioAvaliacao.setId_usuario_avaliacao(c.getInt("id_usuario_avaliacao"));
                                usuarioAvaliacao.setUsuario_id_usuario(c.getInt("usuarios_id_usuario"));
                                usuarioAvaliacao.setAvaliacoes_id_avaliacao(c.getInt("avaliacoes_id_avaliacao"));
                                usuarioAvaliacao.setData_hora_recebimento_avaliacao(c.getString("data_hora_recebimento_avaliacao"));
                                usuarioAvaliacao.setData_hora_leitura_avaliacao(c.getString("data_hora_leitura_avaliacao"));
                                usuarioAvaliacao.setData_hora_confirmacao_avaliacao(c.getString("data_hora_confirmacao_avaliacao"));
                                usuarioAvaliacao.setObservacao_avaliacao(c.getString("observacao_avaliacao"));
                                usuarioAvaliacao.setNota_usuario_avaliacao(c.getDouble("nota_usuario_avaliacao"));
                                // Every row built from the server response is flagged atualizado =
                                // 1 before insertion.
                                usuarioAvaliacao.setAtualizado(1);

                                usuarioAvaliacaoDAO.insereUsuarioAvaliacao(usuarioAvaliacao);
                            }
                        }
                        // Both DAOs are closed only after the loops finish; a JSONException
                        // partway through skips these calls, leaving rows inserted before it in
                        // place.
                        usuarioAvaliacaoDAO.close();
                        bancoDAO.close();
                    }
                } catch (JSONException e) {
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
    }
}
