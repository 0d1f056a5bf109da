/*
 * Runs on a worker thread only, with no dialog and no screen update. Each list string given to
 * execute is downloaded and parsed, and its records are gathered in memory. Only after that whole
 * document has been read does CategoriaDAO delete every stored category and insert the new ones.
 * With several lists, each one that parses replaces all categories, so the last readable list is
 * what remains.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import br.com.evvavo.comunicapp.dao.CategoriaDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Categoria;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the categories list ("url,GET,...") and replaces the stored categories with it.
 */
public class BackgroundTaskCategoria extends AsyncTask<String[], Void, String> {

	Context ctx;
	Activity activity;

	public BackgroundTaskCategoria(Context ctx, Activity activity) {
		this.ctx = ctx;
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String[]... params) {

		for (String dados : params[0]) {
			try {
				getLoadedXmlValues(Library.abreXml(dados));
			} catch (IOException | XmlPullParserException e) {
				// Sem a lista, as categorias gravadas continuam valendo
			}
		}

		return "Categorias atualizadas!";
	}

	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {

		/* Variáveis úteis  */
		int eventType = parser.getEventType();
		int id_categoria = 0;
		String nome_categoria = "";
		String nome_abreviado_categoria = "";
		String cor_categoria = "";

		// A lista é lida inteira antes de apagar as categorias gravadas
		ArrayList<Categoria> categorias = new ArrayList<>();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("id_categoria")) {
					id_categoria = Integer.parseInt(parser.nextText());
				}
				if (name.equals("nome_categoria")) {
					nome_categoria = parser.nextText();
				}
				if (name.equals("nome_abreviado_categoria")) {
					nome_abreviado_categoria = parser.nextText();
				}
				if (name.equals("cor_categoria")) {
					cor_categoria = parser.nextText();
				}
			}
			// A record is closed by the categoria end tag, and only when id_categoria is not 0;
			// the other three fields may still be empty. Example: a categoria with id_categoria 4
			// and only nome_categoria X gives id 4 and name X, with an empty short name and
			// colour.
			if (eventType == XmlPullParser.END_TAG && parser.getName().equals("categoria") && id_categoria != 0) {

				Categoria categoria = new Categoria();
				categoria.setId_categoria(id_categoria);
				categoria.setNome_categoria(nome_categoria);
				categoria.setNome_abreviado_categoria(nome_abreviado_categoria);
				categoria.setCor_categoria(cor_categoria);
				categorias.add(categoria);

				id_categoria = 0;
				nome_categoria = "";
				nome_abreviado_categoria = "";
				cor_categoria = "";
			}
			eventType = parser.next();
		}

		// An empty but readable document also reaches this point, and then every stored category
		// is deleted and none is inserted.
		CategoriaDAO categoriaDAO = new CategoriaDAO(ctx);
		categoriaDAO.deletaTodasCategoria();
		for (Categoria categoria : categorias) {
			categoriaDAO.insereCategoria(categoria);
		}
		categoriaDAO.close();
	}
}
