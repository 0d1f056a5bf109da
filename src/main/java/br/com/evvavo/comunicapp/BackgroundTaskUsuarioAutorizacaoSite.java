/*
 * Sends one form-encoded request in the background and, from the JSON reply, updates a single
 * stored authorization. The caller passes an action name, a page URL, an HTTP method and
 * "key=value&…" data. onPreExecute creates the Library and the shared alertDialog; doInBackground
 * posts only when the action is "usuario_autorizacao_site". onPostExecute then shows "erro"
 * phrases, or marks one record through atualizaAtualizadoUsuarioAutorizacao, or shows the
 * non-empty "vazio" phrases.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.UsuarioAutorizacaoDAO;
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

public class BackgroundTaskUsuarioAutorizacaoSite extends AsyncTask<String, Void, String>
{
	Context ctx;
	Activity activity;
	/**
	 * Built in onPreExecute and used by the later callbacks, which therefore depend on it having
	 * run.
	 */
	AlertDialog alertDialog;
	private Library library;
	
	BackgroundTaskUsuarioAutorizacaoSite(Context ctx, Activity activity)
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
			/** Mostra menssagem sem conexão com a Internet na tela **/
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
				// Each pair is split at its first "=", and both sides are URL-encoded with a
				// trailing "&". So "x=a b&y=2" becomes "x=a+b&y=2&".
				for(String parametros : divide_parametros)
				{
					String[] divide_valor = parametros.split("=", 2);
					data += URLEncoder.encode(divide_valor[0], "UTF-8")+"="+URLEncoder.encode(divide_valor[1], "UTF-8")+"&";
				}
				
				URL url = new URL(pagina);//SETA A URL
				HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setRequestMethod(metodo_envio);
				
				//CASO FOR ALTERAR ADICIONAR A AUTORIZAÇÃO
				if(fazer.equals("usuario_autorizacao_site"))
				{
					httpURLConnection.setDoOutput(true); 
					httpURLConnection.setDoInput(true);
	
					OutputStream OS = httpURLConnection.getOutputStream();
					BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(OS,"UTF-8"));
					bufferedWriter.write(data);
					bufferedWriter.flush();
					bufferedWriter.close();
					OS.close();
						
					InputStream inputStream = httpURLConnection.getInputStream();
					// The ISO-8859-1 reply lines are concatenated without separators.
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
			/** Mostra menssagem sem conexão com a Internet na tela **/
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
			if(result != null && !result.equals(""))
			{
				if(!result.equals("sem_retorno"))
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
						else if(jsonObj.has("usuario_autorizacao_site"))
						{
				        	//SUA CHAVE
							JSONArray lista_resposta = jsonObj.getJSONArray("usuario_autorizacao_site");
							JSONObject c = lista_resposta.getJSONObject(0);
							
				        	UsuarioAutorizacaoDAO usuarioAutorizacaoDAO = new UsuarioAutorizacaoDAO(ctx);
			        		usuarioAutorizacaoDAO.atualizaAtualizadoUsuarioAutorizacao(c.getInt("autorizacoes_id_autorizacao"), c.getString("usuarios_id_usuario"));
							usuarioAutorizacaoDAO.close();
				        }
						/** Sem dados retornados **/
						else
						{
							// A reply with neither key must carry "vazio", or getJSONArray throws.
							// Empty phrases are skipped and not shown.
							JSONArray lista_erro = jsonObj.getJSONArray("vazio");
							for(int i=0; i < lista_erro.length(); i++)
							{
								JSONObject c = lista_erro.getJSONObject(i);
								if(!c.getString("frase").equals(""))
								{
									alertDialog.setMessage(c.getString("frase"));
									alertDialog.show();
									library.finalizaAlert(alertDialog);
								}
							}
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
			    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
			    alertDialog.show();
				library.finalizaAlert(alertDialog);
			}
		}
		else
		{
			/** Mostra menssagem sem conexão com a Internet na tela **/
		    alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
		    alertDialog.show();
			library.finalizaAlert(alertDialog);
		}
	}
}
