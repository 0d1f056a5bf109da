/*
 * Downloads XML feeds in the background, each entry given as url,method,user id, and stores every
 * authorization record found in the local database for that user. With a non-null activity,
 * onPreExecute shows a progress dialog and prepares an alert. doInBackground requests each URL
 * with a random rnd suffix and passes the stream to getLoadedXmlValues. onPostExecute then
 * rebuilds the menu and main listings from the database and shows the returned message in the
 * alert. The id_usuario field carries the current entry's user id from the loop into the parser
 * method, and with a null activity the task only writes to the database.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import br.com.evvavo.comunicapp.dao.AutorizacaoDAO;
import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.helper.AtualizaListagemHELPER;
import br.com.evvavo.comunicapp.helper.AtualizaMenuListagemHELPER;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Autorizacao;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackgroundTaskAutorizacao extends AsyncTask<String[], Void, String> {
	
	// Declaração de variáveis

	ProgressDialog progressDialog;
	/**
	 * Built in onPreExecute and shown in onPostExecute with the returned message; it stays null
	 * when there is no activity.
	 */
	AlertDialog alertDialog;
	/**
	 * Receives the alert in onPostExecute through finalizaAlert; it is only created when an
	 * activity is present.
	 */
	Library library;

	/* ---------------- Variáveis ---------------- */
	String id_usuario = "";
	/**
	 * Holds the user id of the first entry, because later entries find it non-empty and leave it
	 * unchanged.
	 */
	String id_usuario_inicial = "";

	Context ctx;
	Activity activity;

	public BackgroundTaskAutorizacao(Context ctx, Activity activity) {
		this.ctx = ctx;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// A null activity means no UI: no dialog, alert or Library is created, and onPostExecute
		// skips its work under the same check.
		if(activity != null){
			library = new Library(ctx, activity);
			
			progressDialog = ProgressDialog.show(activity, "Atualizando conteúdo", "Aguarde!");
			progressDialog.setCanceledOnTouchOutside(false);
			
			alertDialog = new AlertDialog.Builder(
					activity).create();
			alertDialog.setTitle("");
		}
	}

	@Override
	protected String doInBackground(String[]... params) {

		/* Variáveis úteis */

		int quantidade_url = params[0].length - 1;

		// Every entry is attempted in order. Only the last index may return, so with two entries
		// index 0 never ends the task.
		for (int i = 0; i < params[0].length; i++) {

			String dados = params[0][i];

			// Decorre os parâmetros para o procedimento de carrega arquivos xml
			String[] divide_parametros = dados.split(",");

			// Gera um número aleatório para sufixo da página
			Random rand = new Random();
			int numero_aleatorio = rand.nextInt(10000);

			String pagina = divide_parametros[0] + "?rnd=" + numero_aleatorio;
			String metodo_envio = divide_parametros[1];
			
			// The third field is the user id, so url,GET,42 sets id_usuario to 42 before this
			// URL's records are parsed. An entry with fewer than three fields fails here.
			id_usuario = divide_parametros[2];
			
			if(id_usuario_inicial.equals("")){
				id_usuario_inicial = id_usuario;
			}
			
			HttpURLConnection conn;
			URL url = null;
			InputStream is;
			XmlPullParser parser = null;

			try {

				XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
				xmlPullParserFactory.setNamespaceAware(false);

				parser = xmlPullParserFactory.newPullParser();

			} catch (XmlPullParserException e) {

				e.printStackTrace();

			}

			try {

				url = new URL(pagina);

			} catch (MalformedURLException e) {

				e.printStackTrace();

			}

			try {
				conn = (HttpURLConnection) url.openConnection();
				// A 10-second read timeout and a 20-second connect timeout; the request method
				// comes from the entry.
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(20000 /* milliseconds */);
				conn.setRequestMethod(metodo_envio);
				conn.setDoInput(true);

				/* Inicia a requisição */
				conn.connect();

				// Cria o fluxo de dados para leitura do código XML
				is = conn.getInputStream();

				try {

					parser.setInput(is, null);

					/* Metodo que realiza a inserção ou atualização de dados */
					getLoadedXmlValues(parser);

					// On the last entry, success returns this fixed message. Any caught
					// IOException or XmlPullParserException returns the sem_acesso_internet string
					// resource instead, while on earlier entries those errors are passed over.
					if (i == quantidade_url) {
						return "Conteúdo atualizado!";
					}

				} catch (IOException e) {
					if (i == quantidade_url) {
						return ctx.getString(R.string.sem_acesso_internet);
					}
				} catch (XmlPullParserException e) {
					if (i == quantidade_url) {
						return ctx.getString(R.string.sem_acesso_internet);
					}
				}

			} catch (IOException e) {
				if (i == quantidade_url) {
					return ctx.getString(R.string.sem_acesso_internet);
				}
			}

		}

		// Only an empty array gets here, and the alert then receives a null message.
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(activity != null){
			// Reloads both lists from the database so newly stored records appear, then replaces
			// the progress dialog with the result alert.
			ListView listaMenu = (ListView) activity.findViewById(R.id.menu_listagem);
	
			AtualizaMenuListagemHELPER atualizaMenuListagemHELPER = new AtualizaMenuListagemHELPER(ctx, activity);
			atualizaMenuListagemHELPER.atualizaMenuListagem(listaMenu);
			
			AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(ctx, activity);
			atualizaListagemHELPER.atualizaListagem();
			
			progressDialog.dismiss();
			
			alertDialog.setMessage(result);
			alertDialog.show();
			
			library.finalizaAlert(alertDialog);
		}
	}

	/**
	 * Same event walk as the other tasks, with six fields. Both integer ids must be non-zero and
	 * all four strings non-empty before a record is written, and each write opens and closes its
	 * own DAOs.
	 */
	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		/* Variáveis úteis  */
		int eventType = parser.getEventType();
		int id_autorizacao = 0;
		int categorias_id_categoria = 0;
		String titulo_autorizacao = "";
		String texto_autorizacao = "";
		String data_hora_publicacao_autorizacao = "";
		String data_hora_validade_autorizacao = "";

		// Laço para capturar o conteúdoque está vindo do banco de dados e
		// salvar no banco de dados do smartphone.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("id_autorizacao")) {

					// parseInt throws NumberFormatException on non-numeric text, and
					// doInBackground does not catch that exception.
					id_autorizacao = Integer.parseInt(parser.nextText());

				}
				if (name.equals("categorias_id_categoria")) {

					categorias_id_categoria = Integer.parseInt(parser.nextText());

				}
				if (name.equals("titulo_autorizacao")) {

					titulo_autorizacao = parser.nextText();

				}
				if (name.equals("texto_autorizacao")) {

					texto_autorizacao = parser.nextText();

				}
				if (name.equals("data_hora_publicacao_autorizacao")) {

					data_hora_publicacao_autorizacao = parser.nextText();

				}
				if (name.equals("data_hora_validade_autorizacao")) {

					data_hora_validade_autorizacao = parser.nextText();

				}

			}

			if (id_autorizacao != 0 && categorias_id_categoria != 0 && !titulo_autorizacao.equals("")
					&& !texto_autorizacao.equals("") && !data_hora_publicacao_autorizacao.equals("")
					&& !data_hora_validade_autorizacao.equals("")) {
				
				/* Cria objetos de acesso a Base de Dados */
				
				BancoDAO bancoDAO = new BancoDAO(ctx);
				AutorizacaoDAO autorizacaoDAO = new AutorizacaoDAO(ctx);
	
				/* Cria objetos locais */
				
				Autorizacao autorizacao = new Autorizacao();
				
				/* Atribui os valores a cada campo para inserção */
				
				autorizacao.setId_autorizacao(id_autorizacao);
				autorizacao.setCategorias_id_categoria(categorias_id_categoria);
				autorizacao.setTitulo_autorizacao(titulo_autorizacao);
				autorizacao.setTexto_autorizacao(texto_autorizacao);
				autorizacao.setData_hora_publicacao_autorizacao(data_hora_publicacao_autorizacao);
				autorizacao.setData_hora_validade_autorizacao(data_hora_validade_autorizacao);
				
				// id_usuario holds the current entry's user id, which doInBackground set before
				// parsing started.
				autorizacaoDAO.insereAutorizacao(autorizacao, id_usuario);
				autorizacaoDAO.close();
				bancoDAO.close();
								
				// Reset so the next record needs all six tags again; a record missing one tag
				// leaves its values to mix with the next record.
				id_autorizacao = 0;
				categorias_id_categoria = 0;
				titulo_autorizacao = "";
				texto_autorizacao = "";
				data_hora_publicacao_autorizacao = "";
				data_hora_validade_autorizacao = "";

			}
			eventType = parser.next();
		}
	}

}
