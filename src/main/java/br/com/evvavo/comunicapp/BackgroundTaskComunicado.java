/*
 * Follows the same AsyncTask steps as the calendar task, but can run without a screen. When
 * activity is null, no progress dialog is shown and onPostExecute does nothing, so the task only
 * fills the database. Each list string is split on commas to find the user id. The list is then
 * parsed, and every complete announcement is inserted through ComunicadoDAO under that id. With a
 * screen, onPostExecute rebuilds the side menu, then the list, and dismisses the dialog last.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import br.com.evvavo.comunicapp.dao.ComunicadoDAO;
import br.com.evvavo.comunicapp.helper.AtualizaListagemHELPER;
import br.com.evvavo.comunicapp.helper.AtualizaMenuListagemHELPER;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Comunicado;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the announcement lists given as "url,GET,id_usuario" and stores each announcement for
 * that user; afterwards the side menu and the list are shown again.
 */
public class BackgroundTaskComunicado extends AsyncTask<String[], Void, String> {

	ProgressDialog progressDialog;

	/**
	 * Set for each list before it is parsed, so every insert made while parsing one list uses that
	 * list's user.
	 */
	String id_usuario = "";

	Context ctx;
	Activity activity;

	public BackgroundTaskComunicado(Context ctx, Activity activity) {
		this.ctx = ctx;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// onPostExecute tests the same null condition before dismissing, so it dismisses only a
		// dialog created here.
		if (activity != null) {
			progressDialog = ProgressDialog.show(activity, "Atualizando os comunicados", "Aguarde!");
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	protected String doInBackground(String[]... params) {

		for (String dados : params[0]) {
			try {
				// Example: "url,GET,7" gives id_usuario "7"; the index 2 needs at least three
				// comma-separated parts.
				id_usuario = dados.split(",")[2];
				getLoadedXmlValues(Library.abreXml(dados));
			} catch (IOException | XmlPullParserException e) {
				// Uma lista que não existe ou não pode ser lida não impede as seguintes
			}
		}

		return "Conteúdo atualizado!";
	}

	@Override
	protected void onPostExecute(String result) {

		if (activity != null) {
			ListView listaMenu = (ListView) activity.findViewById(R.id.menu_listagem);

			AtualizaMenuListagemHELPER atualizaMenuListagemHELPER = new AtualizaMenuListagemHELPER(ctx, activity);
			// The menu recounts each user's unread items from the database, so it reflects the
			// announcements just stored.
			atualizaMenuListagemHELPER.atualizaMenuListagem(listaMenu);

			AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(ctx, activity);
			atualizaListagemHELPER.atualizaListagem();

			progressDialog.dismiss();
		}
	}

	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {

		/* Variáveis úteis  */
		int eventType = parser.getEventType();
		int id_comunicado = 0;
		int categorias_id_categoria = 0;
		String titulo_comunicado = "";
		String texto_comunicado = "";
		String data_hora_publicacao_comunicado = "";
		// -1 enquanto a tag não foi lida, pois 0 é um valor válido
		int interesse_participacao_evento_comunicado = -1;

		ComunicadoDAO comunicadoDAO = new ComunicadoDAO(ctx);

		// Laço para capturar o conteúdo que está vindo do servidor e
		// salvar no banco de dados do smartphone.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("id_comunicado")) {
					id_comunicado = Integer.parseInt(parser.nextText());
				}
				if (name.equals("categorias_id_categoria")) {
					categorias_id_categoria = Integer.parseInt(parser.nextText());
				}
				if (name.equals("titulo_comunicado")) {
					titulo_comunicado = parser.nextText();
				}
				if (name.equals("texto_comunicado")) {
					texto_comunicado = parser.nextText();
				}
				if (name.equals("data_hora_publicacao_comunicado")) {
					data_hora_publicacao_comunicado = parser.nextText();
				}
				if (name.equals("interesse_participacao_evento_comunicado")) {
					interesse_participacao_evento_comunicado = Integer.parseInt(parser.nextText());
				}
			}

			// Checked after every event, so the insert happens as soon as all six values are
			// present, whatever their tag order. An interest value of 0 counts as present; ids of
			// 0 and empty strings do not. All six are reset afterwards for the next announcement.
			if (id_comunicado != 0 && categorias_id_categoria != 0 && !titulo_comunicado.equals("")
					&& !texto_comunicado.equals("") && !data_hora_publicacao_comunicado.equals("")
					&& interesse_participacao_evento_comunicado != -1) {

				Comunicado comunicado = new Comunicado();

				comunicado.setId_comunicado(id_comunicado);
				comunicado.setCategorias_id_categoria(categorias_id_categoria);
				comunicado.setTitulo_comunicado(titulo_comunicado);
				comunicado.setTexto_comunicado(texto_comunicado);
				comunicado.setData_hora_publicacao_comunicado(data_hora_publicacao_comunicado);
				comunicado.setInteresse_participacao_evento_comunicado(interesse_participacao_evento_comunicado);

				comunicadoDAO.insereComunicado(comunicado, id_usuario);

				id_comunicado = 0;
				categorias_id_categoria = 0;
				titulo_comunicado = "";
				texto_comunicado = "";
				data_hora_publicacao_comunicado = "";
				interesse_participacao_evento_comunicado = -1;
			}
			eventType = parser.next();
		}
		comunicadoDAO.close();
	}
}
