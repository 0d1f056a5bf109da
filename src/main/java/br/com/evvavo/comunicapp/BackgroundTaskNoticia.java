package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Downloads one or more XML news feeds, collects their items in aList and binds them to the
 * lista_noticia ListView. Each entry of params[0] is a "page,METHOD" pair.
 */
public class BackgroundTaskNoticia extends AsyncTask<String[], Void, String>
{
	Context ctx;
	Activity activity;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	/** Adiciona os valores a ListView **/
	List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter;
	
	/** Biblioteca de Metódos de Tarefas **/
	Library library;
	
	public BackgroundTaskNoticia(Context ctx, Activity activity)
	{
		this.ctx = ctx;
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute()
	{
		/** Biblioteca de Metódos de Tarefas **/
		library = new Library(ctx, activity);
		
		DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
		if(conexaoInternet.isConnectingToInternet())
		{
			super.onPreExecute();
			final boolean[] running = {true };
			progressDialog = ProgressDialog.show(ctx, "Processando","Aguarde!");
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					running[0] = false;	
				}
			});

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
		}	
	}

	@Override
	protected String doInBackground(String[]... params)
	{
		DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
		if(conexaoInternet.isConnectingToInternet())
		{
			// Only the pass over the last entry returns the success message, so every feed is read
			// before the list is shown. An empty params[0] never enters the loop and returns null.
			int quantidade_url = params[0].length - 1;
			
			for(int i = 0; i < params[0].length; i++)
			{
				String dados = params[0][i];
				
				// Each entry needs at least one comma. Text after a second comma is ignored.
				String[] divide_parametros = dados.split(",");
				
				//GERAR UM NÚMERO ALEATORIO PARA QUE NÃO EXISTA CACHE
				Random rand = new Random();
				// A value from 0 to 9999 is added as the rnd query, for example
				// "noticias.php?rnd=4821", so repeated requests use different URLs. Pages are
				// expected to have no query string of their own, because "?" is always appended.
				int numero_aleatorio = rand.nextInt(10000);
				
				//SEPARA A URL DO ARQUIVO PHP DA SUA FUNÇÃO
				String pagina = divide_parametros[0]+"?rnd="+numero_aleatorio;
				String metodo_envio = divide_parametros[1];
				
				URL url = null;
				//VAI RECEBE O PARSE DO XML = SOBE E DESCE
				XmlPullParser parser=null;
				
				try
				{
					XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
					xmlPullParserFactory.setNamespaceAware(false);
					parser = xmlPullParserFactory.newPullParser();
				}
				catch (XmlPullParserException e1)
				{
					e1.printStackTrace();
				}
				
				try
				{
					url = new URL(pagina);//SETA A URL
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
					
				//CASO DE QUALQUER ERRO AO CONECTAR O CATCH VAI CONTROLAR
				try
				{
	               HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	               conn.setReadTimeout(10000); //O IMPORTANTE É QUE A LEITURA SEJA CONCLUIDA EM NO MAXIMO 10 SEGUNDOS
	               conn.setConnectTimeout(20000); //A CONEXÃO SEJA ESTABELECIDA EM NO MAXIMO 20 SEGUNDOS
	               conn.setRequestMethod(metodo_envio); ///SETA O METODO ENVIADO AO SERVIDOR SE É POST OU GET
	               conn.setDoInput(true); 
	               conn.connect();
		               
	               //SETA O INPUTSTREAM - PEGA A URL DA PAGINA E SEUS PARAMENTROS
	               //INPUTSTREAM = CAPTA O CONTEUDO DO XML
	               InputStream is = conn.getInputStream();
	              
	               //SETA O PARSE PARA SUBIR OU DESCER
	               parser.setInput(is,null);
	               
	               //CHAMA A FUNÇÃO QUE CARREGARÁ A LEITURA DAS TAGS DO XML
	               getLoadedXmlValues(parser);
	            
	               if(i == quantidade_url)
	               {
	            	   return("Notícias atualizadas!");
	               }
				}
				catch(IOException e)
				{
					// A failing feed still counts as done. If the last one fails, the success
					// message is returned with whatever items the earlier feeds added.
					if(i == quantidade_url)
		            {
		         	   return("Notícias atualizadas!");
		            }
	            }
				catch(XmlPullParserException e)
				{
					if(i == quantidade_url)
		            {
		         	   return("Notícias atualizadas!");
		            }
				}
	        }
		}
		else
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
					alertDialog.show();
				}
			});
		}
		// Reached when there is no connection or params[0] is empty.
		return(null);
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		super.onProgressUpdate(values);
		progressDialog.setMessage(String.valueOf(values[0]));
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ctx);
		if(conexaoInternet.isConnectingToInternet())
		{
			// These keys must match the ones put into each map in getLoadedXmlValues, and their
			// order must match the view ids below, one to one.
			final String[] from = new String[] {"titulo_noticia","link_noticia" ,"descricao_noticia", "mensagem_data_publicacao_noticia"};

			adapter = new SimpleAdapter(ctx,aList,R.layout.listview_layout_listagem_noticia,from,new int[] {R.id.mensagem_titulo_noticia,R.id.link_noticia,R.id.descricao_noticia,R.id.mensagem_data_publicacao_noticia})
			{
				@Override
				public View getView(int position,View convertView,ViewGroup parent)
				{
					View view = super.getView(position,convertView,parent);
					return view;  
		        }
			};
			
			final ListView listaConteudo = (ListView)activity.findViewById(R.id.lista_noticia);
			listaConteudo.setAdapter(adapter);
					
			listaConteudo.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> lista, View item, int position, long id)
				{
					
					// Each row is the HashMap built in getLoadedXmlValues, so its link comes from
					// the feed's link tag.
					String link_noticia = ((HashMap<String, String>)listaConteudo.getItemAtPosition(position)).get("link_noticia");
					
					library.abreLink(link_noticia);
		   		}
			});
		}
		else
		{
			/** Mostra menssagem sem conexão com a Internet na tela **/
			alertDialog.setMessage(ctx.getString(R.string.sem_acesso_internet));
			alertDialog.show();
		}
		// Missing when onPreExecute found no connection
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/** LOOP QUE VAI PERCORRENDO TODO XML E TENDO VAI SEPARANDO AS TAGS E SEUS VALORES **/
	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException
	{ 
		//PEGA O ID DA TAG QUE SEPARA TODOS OS ITENS DO XML
		int eventType = parser.getEventType();
       
		//VARIAVEIS ONDE O PARSE BUSCARÁ AS TAGS
		String titulo = "";
		// Each field keeps the last value seen for its tag until all four are filled. In an RSS
		// channel, the channel's own title, link and description are overwritten by the first
		// item's before that item's pubDate arrives. A channel-level pubDate that follows them
		// would instead produce an entry from the channel's fields.
		String link = "";
		String description = "";
		String pubDate = "";
		
		/** ENQUANTO A LEITURA DO XML NÃO FOR CONCLUIDA O LOOP CONTINUA **/
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			if(eventType == XmlPullParser.START_TAG)
			{
				/** PEGA O NOME DA TAG DO XML SETADA NA VARIAVEL parser (infelizmente essa função não é generica) **/
				String name = parser.getName();
				if(name.equals("title"))
	            {
					// nextText leaves the parser on the matching END_TAG, so the parser.next() at
					// the bottom moves past the element.
					titulo = parser.nextText(); 
	            }
				if(name.equals("link"))
	            {
					link = parser.nextText(); 
	            }
				if(name.equals("description"))
	            {
					description = parser.nextText(); 
	            }
				if(name.equals("pubDate"))
	            {
					
					pubDate = parser.nextText(); 
	            }
			}
			
			/** VERIFICA SE DENTRO DAS TAGS BUSCADAS ESSAS ESTÃO PREENCHIDAS **/
            if(!(titulo.equals("")) && !(link.equals("")) && !(description.equals("")) && !(pubDate.equals(""))) 
            {
                // An entry is built only once title, link, description and pubDate are all
                // non-empty. Tags with empty text never complete an entry.
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("titulo_noticia", titulo);  
                hm.put("link_noticia", link);
                hm.put("descricao_noticia", description);
                
                //Exemplo: Thu, 09 Feb 2017 11:00:00 -0200
                //FORMATA DATA - SUBSTRING FAZ A EXTRAÇÃO DO TAMANHO +1 Exemplo: Os parametros serão numericos 0, 1, 2...
                String dia = pubDate.substring(5, 7);
                String mes = pubDate.substring(8, 11);
                String ano = pubDate.substring(12, 16);
                String mes_formatado;
                if(mes.equals("Jan"))
                {
                	mes_formatado = "01";
                }
                else if(mes.equals("Feb"))
                {
                	mes_formatado = "02";
                }
                else if(mes.equals("Mar"))
                {
                	mes_formatado = "03";
                }
                else if(mes.equals("Apr"))
                {
                	mes_formatado = "04";
                }
                else if(mes.equals("May"))
                {
                	mes_formatado = "05";
                }
                else if(mes.equals("Jun"))
                {
                	mes_formatado = "06";
                }
                else if(mes.equals("Jul"))
                {
                	mes_formatado = "07";
                }
                else if(mes.equals("Aug"))
                {
                	mes_formatado = "08";
                }
                else if(mes.equals("Sep"))
                {
                	mes_formatado = "09";
                }
                else if(mes.equals("Oct"))
                {
                	mes_formatado = "10";
                }
                else if(mes.equals("Nov"))
                {
                	mes_formatado = "11";
                }
                else
                {
                	// Any abbreviation not matched above, including one in another language or
                	// case, becomes "12".
                	mes_formatado = "12";
                }
                
                // For the example above this is "2017-02-09".
                String pubDate_filtrada = ano+"-"+mes_formatado+"-"+dia;
                
                
                /** Trata data para Brasileiro **/
        		String pubDate_formatada = Library.formataDataDeString("yyyy-MM-dd", "dd.MM", pubDate_filtrada); 
                hm.put("mensagem_data_publicacao_noticia", pubDate_formatada);
                
                //ADDICIONA NO LISTVIEW CASO ALGUN ITEM DAS TAGS ACIMA ESTIVER EM BRANCO ELE IGNORA
                aList.add(hm);
                
                //ZERA AS VARIAVEIS PARA SEREM RECRIADAS
                titulo = "";
				// The fields are cleared so the next entry needs all four tags again.
				link = "";
				description = "";
				pubDate = "";
            }
            /** APONTA PARA A PROXIMA TAG DO XML **/
			eventType = parser.next();
		}
	}
}
