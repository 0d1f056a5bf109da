/*
 * Sends one form-encoded request in the background and writes the JSON reply into the local
 * database. The caller passes four strings: an action name, a page URL, an HTTP method and
 * "key=value&key=value" data. onPreExecute creates the Library and the shared alertDialog, and
 * shows the no-internet message at once if the connectivity check fails. doInBackground posts the
 * data only when the action is "usuario_autorizacao" and returns the raw reply. onPostExecute then
 * shows each "erro" phrase, or inserts every row under "usuario_autorizacao" through
 * UsuarioAutorizacaoDAO.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioAutorizacaoDAO;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.UsuarioAutorizacao;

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

public class BackgroundTaskUsuarioAutorizacao extends AsyncTask<String, Void, String>
{
	Context ctx;
	Activity activity;
	/**
	 * Created in onPreExecute and reused by doInBackground and onPostExecute, so those callbacks
	 * rely on onPreExecute having run first.
	 */
	AlertDialog alertDialog;
	private Library library;
	
	/**
	 * Only stores the references; library and alertDialog are built later, in onPreExecute, on the
	 * UI thread.
	 */
	BackgroundTaskUsuarioAutorizacao(Context ctx, Activity activity)
	{
		this.ctx = ctx;
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute()
	{
		DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
		library = new Library(ctx, activity);
		
		if(conexaoInternet.isConnectingToInternet())
		{
			super.onPreExecute();
			final boolean[] running = {true };
		    alertDialog = new AlertDialog.Builder(ctx).create(); //DEFINE O CABEÇALHO DA MENSAGEM
		    alertDialog.setTitle("");
		}
		else
		{
			//MOSTRA MENSSAGEM
			alertDialog = new AlertDialog.Builder(ctx).create(); //DEFINE O CABEÇALHO DA MENSAGEM
			alertDialog.setTitle("");
		    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
		    alertDialog.show();
		    library.finalizaAlert(alertDialog);
		}
	}

	@Override
	protected String doInBackground(String... params)
	{
		DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
		if(conexaoInternet.isConnectingToInternet())
		{
			String fazer = params[0];
			String metodo_envio = params[2];
			String dados = params[3];

			//GERAR UM NÚMERO ALEATORIO PARA QUE NÃO EXISTA CACHE
			Random rand = new Random();
			int numero_aleatorio = rand.nextInt(10000);
			
			//SEPARA A URL DO ARQUIVO PHP DA SUA FUNÇÃO
			String pagina = params[1]+"?rnd="+numero_aleatorio;
			StringBuilder sBuilder = new StringBuilder("");

			
			String data = "";
			
			String[] divide_parametros = dados.split("&");
			try
			{
				for(String parametros : divide_parametros)
				{
					// Every pair needs an "=". All the text after the first "=" is sent as the
					// value. For example, "a=1&b=x y" becomes "a=1&b=x+y&", with a trailing "&".
					String[] divide_valor = parametros.split("=", 2);
					data += URLEncoder.encode(divide_valor[0], "UTF-8")+"="+URLEncoder.encode(divide_valor[1], "UTF-8")+"&";
				}
				
				URL url = new URL(pagina);//SETA A URL
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod(metodo_envio);
				
				//CASO FOR ALTERAR ADICIONAR A AUTORIZAÇÃO
				if(fazer.equals("usuario_autorizacao"))
				{
					httpURLConnection.setDoOutput(true); 
					httpURLConnection.setDoInput(true);
	
					// Getting the output stream starts the request; the encoded pairs are written
					// as the UTF-8 body before the reply is read.
					OutputStream OS = httpURLConnection.getOutputStream();
					BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS,"UTF-8"));
					bufferedWriter.write(data);
					bufferedWriter.flush();
					bufferedWriter.close();
					OS.close();
						
					InputStream inputStream = httpURLConnection.getInputStream();
					// The reply is decoded as ISO-8859-1, and readLine drops the line breaks, so
					// the lines are joined with nothing between them.
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1")); 
	
					String linha = ""; 
					
					while((linha = bufferedReader.readLine()) != null)
					{
						sBuilder.append(linha); 
					}
					
					bufferedReader.close();
					inputStream.close();
					httpURLConnection.disconnect();
			
					return(sBuilder.toString());
				}
				else
				{
					return("sem_retorno");
				}
			}
			catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
		    // doInBackground runs on a worker thread, so the dialog is updated and shown through
		    // runOnUiThread.
		    activity.runOnUiThread(new Runnable() {
		    	@Override
		    	public void run() {
		    		alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
		    		alertDialog.show();
		    		library.finalizaAlert(alertDialog);
		    	}
		    });
		}
		return(null);
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result)
	{	
		DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
		if(conexaoInternet.isConnectingToInternet())
		{
			//SE O RESULTADO FOR DIFERENTE DE VAZIO VOU ATUALIZAR O BANCO DO CELULAR
			if(result != null && !result.equals("sem_retorno"))
			{
				//Tratando os dados JSON
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(result);
					
					/** Se possuir erros **/
					if(jsonObj.has("erro"))
					{
						//SUA CHAVE
				        JSONArray lista_erro = jsonObj.getJSONArray("erro");
						for(int i=0; i < lista_erro.length(); i++)
						{
							JSONObject c = lista_erro.getJSONObject(i);
							alertDialog.setMessage(c.getString("frase"));
							alertDialog.show();
							library.finalizaAlert(alertDialog);
						}
					}
					/** Se NÃO possuir erros atualiza **/
					else if(jsonObj.has("usuario_autorizacao"))
					{
						//SUA CHAVE
						JSONArray lista_resposta = jsonObj.getJSONArray("usuario_autorizacao");
						BancoDAO bancoDAO = new BancoDAO(ctx);
			        	UsuarioAutorizacaoDAO usuarioAutorizacaoDAO = new UsuarioAutorizacaoDAO(ctx);
			        	//SE O RETORNO POSSUIR DADOS FAZ A INSERÇÃO 
			        	if(lista_resposta.length() > 0)
			        	{
			        		//CONTADOR DE ITENS
							for(int i=0; i < lista_resposta.length(); i++)
							{
								JSONArray lista_resposta_linha = lista_resposta.optJSONArray(i);
								for(int y=0; y < lista_resposta_linha.length(); y++)
								{
									//RECHEIA AS VARIAVEIS COM OS DADOS
									JSONObject c = lista_resposta_linha.getJSONObject(y);
									UsuarioAutorizacao usuarioAutorizacao = new UsuarioAutorizacao();
									usuarioAutorizacao.setId_usuario_autorizacao(c.getInt("id_usuario_autorizacao"));
									usuarioAutorizacao.setUsuario_id_usuario(c.getInt("usuarios_id_usuario"));
									usuarioAutorizacao.setAutorizacoes_id_autorizacao(c.getInt("autorizacoes_id_autorizacao"));
									usuarioAutorizacao.setAceite_autorizacao(c.getInt("aceite_autorizacao"));
									usuarioAutorizacao.setData_hora_recebimento_autorizacao(c.getString("data_hora_recebimento_autorizacao"));
									usuarioAutorizacao.setData_hora_leitura_autorizacao(c.getString("data_hora_leitura_autorizacao"));
									usuarioAutorizacao.setData_hora_aceite_autorizacao(c.getString("data_hora_aceite_autorizacao"));
									usuarioAutorizacao.setAtualizado(1);
									
									//CHAMA A FUNÇÃO QUE FARÁ A ATUALIZAÇÃO DAS INFORMAÇÕES
									usuarioAutorizacaoDAO.insereUsuarioAutorizacao(usuarioAutorizacao);
								}
							}
			        	}
						// Both DAOs are closed after the loop, and also when the list is empty.
						usuarioAutorizacaoDAO.close();
						bancoDAO.close();
			        }
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
				    alertDialog.show();
				}
			}
		}
		else
		{
		    // Connectivity is checked again here, so losing it after the request shows the message
		    // even if a reply arrived.
		    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
		    alertDialog.show();
		    library.finalizaAlert(alertDialog);
		}
	}
}
