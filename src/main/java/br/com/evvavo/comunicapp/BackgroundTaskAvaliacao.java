/*
 * Downloads XML feeds of evaluation records in the background, each entry given as url,method,user
 * id, and stores the records for that user in the local database. The constructor records the
 * current time as text. doInBackground requests each URL with a random rnd suffix and hands the
 * stream to getLoadedXmlValues, which writes a row whenever all six fields of a record are
 * present. When an activity is given, onPostExecute rebuilds the menu and main listings and
 * dismisses the progress dialog. Without one, it sums the new-item counts of three user tables for
 * the recorded time and logs the total.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import br.com.evvavo.comunicapp.dao.AvaliacaoDAO;
import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioAutorizacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioAvaliacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioComunicadoDAO;
import br.com.evvavo.comunicapp.helper.AtualizaListagemHELPER;
import br.com.evvavo.comunicapp.helper.AtualizaMenuListagemHELPER;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Avaliacao;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackgroundTaskAvaliacao extends AsyncTask<String[], Void, String> {

	// Declaração de variáveis

	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	Library library;

	/* ---------------- Variáveis ---------------- */
	int total_novas = 0;
	String id_usuario = "";
	String id_usuario_inicial = "";
	/**
	 * Fixed at construction, before execute runs, and passed unchanged to all three count queries.
	 */
	String data_hora_recebimento_atual = "";

	Context ctx;
	Activity activity;

	public BackgroundTaskAvaliacao(Context ctx, Activity activity) {
		this.ctx = ctx;
		this.activity = activity;

		/* Guarda a data e hora atual para contar os itens recebidos a partir dela */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date data = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		Date data_hora_atual = cal.getTime();
		
		data_hora_recebimento_atual = dateFormat.format(data_hora_atual);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Without an activity, no dialog, alert or Library exists, and onPostExecute takes its
		// else branch instead.
		if(activity != null){
			library = new Library(ctx, activity);
			
			progressDialog = ProgressDialog.show(activity, "Atualizando as avaliações", "Aguarde!");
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

		for (int i = 0; i < params[0].length; i++) {

			String dados = params[0][i];

			// Decorre os parâmetros para o procedimento de carrega arquivos xml
			String[] divide_parametros = dados.split(",");

			// Gera um número aleatório para sufixo da página
			Random rand = new Random();
			// A random number from 0 to 9999 is appended as ?rnd=, e.g. a.xml?rnd=317, so repeated
			// requests carry different URLs.
			int numero_aleatorio = rand.nextInt(10000);

			String pagina = divide_parametros[0] + "?rnd=" + numero_aleatorio;
			String metodo_envio = divide_parametros[1];
			
			// The third comma field is the user id stored with each evaluation parsed from this
			// URL; an entry with fewer fields fails here.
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
				
				// A 10-second read timeout and a 20-second connect timeout; the method comes from
				// the entry's second field.
				conn = (HttpURLConnection) url.openConnection();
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

					// On the last entry every handled outcome, whether success or a caught
					// exception, returns this same message. Earlier entries move on regardless of
					// outcome.
					if (i == quantidade_url) {
						return "Conteúdo atualizado!";
					}

				} catch (IOException e) {
					if (i == quantidade_url) {
						return "Conteúdo atualizado!";
					}
				} catch (XmlPullParserException e) {
					if (i == quantidade_url) {
						return "Conteúdo atualizado!";
					}
				}

			} catch (IOException e) {
				if (i == quantidade_url) {
					return "Conteúdo atualizado!";
				}
			}

		}

		// Reached only for an empty array, because the last index always returns or throws.
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(activity != null){
			// Reloads both lists from the database so new evaluations show before the dialog
			// closes. The alert built in onPreExecute is not shown on this path.
			ListView listaMenu = (ListView) activity.findViewById(R.id.menu_listagem);
			
			AtualizaMenuListagemHELPER atualizaMenuListagemHELPER = new AtualizaMenuListagemHELPER(ctx, activity);
			atualizaMenuListagemHELPER.atualizaMenuListagem(listaMenu);
			
			AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(ctx, activity);
			atualizaListagemHELPER.atualizaListagem();
			
			progressDialog.dismiss();
		} else {
			// Each DAO counts rows for the recorded time and the results add up; counts of 2, 0
			// and 1 give total_novas 3, which is then logged.
			UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(ctx);
			total_novas = total_novas + usuarioComunicadoDAO.contaUsuarioComunicadoNovo(data_hora_recebimento_atual);
			
			UsuarioAvaliacaoDAO usuarioAvaliacaoDAO = new UsuarioAvaliacaoDAO(ctx);
			total_novas = total_novas + usuarioAvaliacaoDAO.contaUsuarioAvaliacaoNovo(data_hora_recebimento_atual);
			
			UsuarioAutorizacaoDAO usuarioAutorizacaoDAO = new UsuarioAutorizacaoDAO(ctx);
			total_novas = total_novas + usuarioAutorizacaoDAO.contaUsuarioAutorizacaoNovo(data_hora_recebimento_atual);
			
			Log.i("String", "total_novas: " + total_novas);
			if(total_novas > 0){}
		}  
	}

	/**
	 * Walks the pull events, keeping the latest text of six tags. Once both ids are non-zero and
	 * all four strings are non-empty, it writes one record with its own DAOs and clears the
	 * values. Tag order inside a record is therefore free, but a record missing a tag passes its
	 * values on to the next record.
	 */
	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		/* Variáveis úteis  */
		int eventType = parser.getEventType();
		int id_avaliacao = 0;
		int categorias_id_categoria = 0;
		String titulo_avaliacao = "";
		String texto_avaliacao = "";
		String data_hora_publicacao_avaliacao = "";
		String data_hora_limite_avaliacao = "";

		// Laço para capturar o conteúdoque está vindo do banco de dados e
		// salvar no banco de dados do smartphone.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("id_avaliacao")) {

					// Non-numeric text throws NumberFormatException, which the catches in
					// doInBackground do not cover. An id of 0 counts as absent.
					id_avaliacao = Integer.parseInt(parser.nextText());

				}
				if (name.equals("categorias_id_categoria")) {

					categorias_id_categoria = Integer.parseInt(parser.nextText());

				}
				if (name.equals("titulo_avaliacao")) {

					titulo_avaliacao = parser.nextText();

				}
				if (name.equals("texto_avaliacao")) {

					texto_avaliacao = parser.nextText();

				}
				if (name.equals("data_hora_publicacao_avaliacao")) {

					data_hora_publicacao_avaliacao = parser.nextText();

				}
				if (name.equals("data_hora_limite_avaliacao")) {

					data_hora_limite_avaliacao = parser.nextText();

				}

			}

			if (id_avaliacao != 0 && categorias_id_categoria != 0 && !titulo_avaliacao.equals("")
					&& !texto_avaliacao.equals("") && !data_hora_publicacao_avaliacao.equals("")
					&& !data_hora_limite_avaliacao.equals("")) {
				
				/* Cria objetos de acesso a Base de Dados */
				
				BancoDAO bancoDAO = new BancoDAO(ctx);
				AvaliacaoDAO avaliacaoDAO = new AvaliacaoDAO(ctx);
	
				/* Cria objetos locais */
				
				Avaliacao avaliacao = new Avaliacao();
				
				/* Atribui os valores a cada campo para inserção */
				
				avaliacao.setId_avaliacao(id_avaliacao);
				avaliacao.setCategorias_id_categoria(categorias_id_categoria);
				avaliacao.setTitulo_avaliacao(titulo_avaliacao);
				avaliacao.setTexto_avaliacao(texto_avaliacao);
				avaliacao.setData_hora_publicacao_avaliacao(data_hora_publicacao_avaliacao);
				avaliacao.setData_hora_limite_avaliacao(data_hora_limite_avaliacao);
				
				// id_usuario was set from the current entry before this parse began, so all
				// records from one URL share that user.
				avaliacaoDAO.insereAvaliacao(avaliacao, id_usuario);
				avaliacaoDAO.close();
				bancoDAO.close();
								
				id_avaliacao = 0;
				categorias_id_categoria = 0;
				titulo_avaliacao = "";
				texto_avaliacao = "";
				data_hora_publicacao_avaliacao = "";
				data_hora_limite_avaliacao = "";

			}
			eventType = parser.next();
		}
	}

}
