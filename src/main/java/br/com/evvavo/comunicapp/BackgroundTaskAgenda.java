/*
 * Downloads one or more XML feeds in the background, each entry given as url,method, and writes
 * the agenda events they contain into the local database, one row for each day of an event's date
 * range. onPreExecute shows a progress dialog on the activity. doInBackground requests each URL
 * with a random rnd suffix and hands the response stream to getLoadedXmlValues. onPostExecute then
 * starts BackgroundTaskCalendario on a fixed calendar URL and closes the dialog. setNextMonth,
 * setPreviousMonth and refreshCalendar act only on cal_month and its display and take no part in
 * the download.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import br.com.evvavo.comunicapp.adapter.CalendarioAdapter;
import br.com.evvavo.comunicapp.dao.AgendaDAO;
import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.modelo.Agenda;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * ProgressDialog is deprecated on Android, and this annotation keeps its uses here from raising
 * warnings.
 */
@SuppressWarnings("deprecation")
public class BackgroundTaskAgenda extends AsyncTask<String[], Void, String> {
	
	/**
	 * Shown in onPreExecute and dismissed in onPostExecute, both of which AsyncTask runs on the UI
	 * thread.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Context for the DAOs that write into the local database from the background thread.
	 */
	Context ctx;
	/**
	 * Hosts the progress dialog and is passed on, as both context and activity, to the calendar
	 * task started afterwards.
	 */
	Activity activity;
	private TextView tv_month;
	private CalendarioAdapter cal_adapter;
	/**
	 * The month that setNextMonth and setPreviousMonth move and that refreshCalendar shows; it has
	 * to be assigned before any of them runs.
	 */
	public GregorianCalendar cal_month;

	public BackgroundTaskAgenda(Context ctx, Activity activity) {
		this.ctx = ctx;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "Processando", "Aguarde!");
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected String doInBackground(String[]... params) {

		/* Variáveis úteis */

		int quantidade_url = params[0].length - 1;

		for (int i = 0; i < params[0].length; i++) {

			// Each entry has the form url,method. The split puts the URL at index 0 and the HTTP
			// method at index 1, so an entry without a comma fails when index 1 is read.
			String dados = params[0][i];

			// Decorre os parâmetros para o procedimento de carrega arquivos xml
			String[] divide_parametros = dados.split(",");

			// Gera um número aleatório para sufixo da página
			Random rand = new Random();
			// nextInt(10000) yields 0 to 9999, which is appended as a rnd query parameter, e.g.
			// a.xml?rnd=4821, so repeated requests do not share one URL. The concatenation assumes
			// the URL has no query string yet.
			int numero_aleatorio = rand.nextInt(10000);

			String pagina = divide_parametros[0] + "?rnd=" + numero_aleatorio;
			String metodo_envio = divide_parametros[1];

			HttpURLConnection conn;
			URL url = null;
			InputStream is;
			XmlPullParser parser = null;

			try {

				// A new parser is built for each entry, and any error while creating it is only
				// printed.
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
				// The read timeout is 10 seconds and the connect timeout 20 seconds; the request
				// method comes straight from the entry.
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

					// A null encoding lets the parser take the encoding from the XML declaration
					// or fall back to its default.
					parser.setInput(is, null);

					/* Metodo que realiza a inserção ou atualização de dados */
					getLoadedXmlValues(parser);

					// On the last entry this same message is returned whether parsing completes or
					// throws IOException or XmlPullParserException. The same errors on earlier
					// entries just move the loop on to the next entry.
					if (i == quantidade_url) {
						return "Agenda atualizada!";
					}

				} catch (IOException e) {
					if (i == quantidade_url) {
						return "Agenda atualizada!";
					}
				} catch (XmlPullParserException e) {
					if (i == quantidade_url) {
						return "Agenda atualizada!";
					}
				}

			} catch (IOException e) {
				// This catch covers failures from openConnection, connect and getInputStream.
				if (i == quantidade_url) {
					return "Agenda atualizada!";
				}
			}

		}

		// Reached only when the array is empty, because every outcome on the last index either
		// returns or throws.
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		
		// Runs on the UI thread after the loop and always chains a calendar download, whatever
		// doInBackground returned.
		ArrayList<String> monta_urls = new ArrayList<String>();

		// Url para carregamento do arquivo XML
		monta_urls.add("http://webapp.escola.example/xml/calendarios.xml,GET");

		// Converte e carrega a variável 'urls' com 'monta_urls'
		String[] urls = new String[monta_urls.size()];
		monta_urls.toArray(urls);

		// Cria o procedimento que realiza a leitura e carregamento do arquivo
		BackgroundTaskCalendario backgroundTaskCalendario = new BackgroundTaskCalendario(activity, activity);
		backgroundTaskCalendario.execute(urls);
		
		// The dialog closes once the second task has been queued, not when that task finishes.
		progressDialog.dismiss();
	}

	/**
	 * Walks the pull events once, keeping the latest text of five tags in locals. As soon as all
	 * five are set it writes rows and clears them, so tag order inside a record does not matter. A
	 * record that lacks any tag writes nothing, and its values carry over into the next record.
	 */
	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		/* Variáveis úteis  */
		
		int eventType = parser.getEventType();
		int id_agenda = 0;
		String data_inicio = "";
		String data_termino = "";
		String titulo = "";
		String descricao = "";
		
		/* Cria objetos de acesso a Base de Dados */
		
		BancoDAO bancoDAO = new BancoDAO(ctx);
		// One pair of DAOs serves the whole document; they are closed after each write and again
		// when the walk ends.
		AgendaDAO agendaDAO = new AgendaDAO(ctx);

		// Laço para capturar o conteúdoque está vindo do banco de dados e
		// salvar no banco de dados do smartphone.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("id_evento_agenda_do_aluno")) {

					// Non-numeric text throws NumberFormatException, which is not one of the
					// exceptions doInBackground catches. An id of 0 counts as absent.
					id_agenda = Integer.parseInt(parser.nextText());

				}
				if (name.equals("data_inicio")) {

					data_inicio = parser.nextText();

				}
				if (name.equals("data_termino")) {

					data_termino = parser.nextText();

				}
				if (name.equals("titulo")) {

					titulo = parser.nextText();

				}
				if (name.equals("descricao")) {

					descricao = parser.nextText();

				}
			}

			// Checked after every event, not only at an end tag, so the write happens on the event
			// that supplies the fifth field.
			if (id_agenda != 0 && !data_inicio.equals("") && !data_termino.equals("") && !titulo.equals("") && !descricao.equals("") ) {
				
				Log.i("String", "Data de início: " + data_inicio);
				Log.i("String", "Data de término: " + data_termino);
				
				// Both dates are read as yyyy-MM-dd, and a parse failure is only printed, leaving
				// that Date null.
				DateFormat dataFormatDataInicio = new SimpleDateFormat("yyyy-MM-dd");
				Date data_inicio_evento = null;
				try {
					data_inicio_evento = dataFormatDataInicio.parse(data_inicio);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				
				DateFormat dataFormatDataTermino = new SimpleDateFormat("yyyy-MM-dd");
				Date data_termino_evento = null;
				try {
					data_termino_evento = dataFormatDataInicio.parse(data_termino);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// A start strictly before the end expands into one row per day, both ends
				// included. Equal dates, or an end before the start, write a single row holding
				// the start text as received.
				if(data_inicio_evento.before(data_termino_evento)){
					Agenda agenda = new Agenda();
					
					// Re-formatting the parsed date stores the day zero-padded, so a month written
					// as 3 in the feed is stored as 03.
					String data_correta = dataFormatDataInicio.format(data_inicio_evento.getTime());
					
					// Insere um registro para cada dia do período do evento
					while(!data_inicio_evento.after(data_termino_evento))
					{
						// Each pass reuses the one Agenda object, overwrites its fields and
						// inserts it. A start on the 30th of a 31-day month with an end two days
						// later gives rows for the 30th, the 31st and the 1st of the next month.
						agenda.setId_agenda(id_agenda);
						agenda.setData(data_correta);
						agenda.setTitulo(titulo);
						agenda.setDescricao(descricao);
						
						agendaDAO.insereAgenda(agenda);
						
						Calendar cal = Calendar.getInstance();
						cal.setTime(data_inicio_evento);
						// Adding to DAY_OF_YEAR rolls over month and year ends, so the last day of
						// a year moves to January 1 of the next.
						cal.add(Calendar.DAY_OF_YEAR, 1);
						data_inicio_evento = cal.getTime();
						
						data_correta = dataFormatDataInicio.format(data_inicio_evento.getTime());
					}
					agendaDAO.close();
					bancoDAO.close();
				} else {
					Agenda agenda = new Agenda();
					
					agenda.setId_agenda(id_agenda);
					agenda.setData(data_inicio);
					agenda.setTitulo(titulo);
					agenda.setDescricao(descricao);
					
					agendaDAO.insereAgenda(agenda);
					agendaDAO.close();
					bancoDAO.close();
				}
				
				// Clearing all five values makes the next record fill the check from scratch.
				id_agenda = 0;
				data_inicio = "";
				data_termino = "";
				titulo = "";
				descricao = "";
				
			}
			eventType = parser.next();
		}
		agendaDAO.close();
		bancoDAO.close();
	}

	/**
	 * At the calendar's highest month, the year goes up and the date becomes the 1st of the lowest
	 * month. Otherwise only the month field rises and the day is kept; the lenient calendar pushes
	 * that day forward when the new month is shorter, so day 31 moved into a 30-day month lands on
	 * the 1st after it.
	 */
	protected void setNextMonth() {
		if (cal_month.get(GregorianCalendar.MONTH) == cal_month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			cal_month.set((cal_month.get(GregorianCalendar.YEAR) + 1),
					cal_month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			cal_month.set(GregorianCalendar.MONTH,
					cal_month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	/**
	 * Mirror of setNextMonth. From the lowest month it moves to the 1st of the highest month of
	 * the previous year; otherwise the month drops by one, keeping the same day and the same
	 * lenient rollover.
	 */
	protected void setPreviousMonth() {
		if (cal_month.get(GregorianCalendar.MONTH) == cal_month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			cal_month.set((cal_month.get(GregorianCalendar.YEAR) - 1),
					cal_month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			cal_month.set(GregorianCalendar.MONTH,
					cal_month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	/**
	 * Redraws the adapter's days, then sets the title to the month name and four-digit year in the
	 * device locale, upper-cased.
	 */
	public void refreshCalendar() {
		cal_adapter.refreshDays();
		cal_adapter.notifyDataSetChanged();
		String meses = (String) android.text.format.DateFormat.format("MMMM yyyy", cal_month);
		tv_month.setText(meses.toUpperCase());
	}

}
