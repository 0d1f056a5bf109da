/*
 * Runs as an AsyncTask in three steps. onPreExecute shows a modal progress dialog on the UI
 * thread. doInBackground downloads each list on a worker thread and inserts its records through
 * CalendarioDAO. Back on the UI thread, onPostExecute reads every stored calendar and agenda row
 * into the static date list, builds the month grid and wires its buttons. cal_month, cal_adapter
 * and tv_month are assigned only in onPostExecute, so the month buttons and refreshCalendar depend
 * on it having run.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import br.com.evvavo.comunicapp.adapter.CalendarioAdapter;
import br.com.evvavo.comunicapp.dao.AgendaDAO;
import br.com.evvavo.comunicapp.dao.CalendarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Agenda;
import br.com.evvavo.comunicapp.modelo.Calendario;
import br.com.evvavo.comunicapp.util.CalendarioCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads the school calendar ("url,GET") into the database, then shows the month grid with the
 * days of the stored calendar and agenda entries marked. A tapped day lists its entries.
 */
public class BackgroundTaskCalendario extends AsyncTask<String[], Void, String> {

	/**
	 * Kept open from onPreExecute until the last line of onPostExecute, so it covers building the
	 * grid as well as the download; setCanceledOnTouchOutside(false) stops a touch outside from
	 * closing it early.
	 */
	ProgressDialog progressDialog;

	Context ctx;
	Activity activity;
	private TextView tv_month;
	private CalendarioAdapter cal_adapter;
	/**
	 * Null until onPostExecute runs; the adapter is given this same object, which the month
	 * buttons then change in place.
	 */
	public GregorianCalendar cal_month;

	public BackgroundTaskCalendario(Context ctx, Activity activity) {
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

		// Only the first array given to execute is read, and each string in it is one list; a list
		// that fails is skipped and the rest are still tried.
		for (String dados : params[0]) {
			try {
				getLoadedXmlValues(Library.abreXml(dados));
			} catch (IOException | XmlPullParserException e) {
				// Sem a lista, o mês é exibido com o que já estiver gravado
			}
		}

		return "Calendário atualizado!";
	}

	@Override
	protected void onPostExecute(String result) {

		// Datas com lançamentos no calendário e na agenda, marcadas na grade do mês
		CalendarioCollection.date_collection_arr = new ArrayList<CalendarioCollection>();

		// The static list was just replaced by a new one, so rows from an earlier run are not
		// kept; calendar rows are added first and agenda rows after them.
		CalendarioDAO calendarioDAO = new CalendarioDAO(ctx);
		for (Calendario calendario : calendarioDAO.consultaTodosCalendario()) {
			CalendarioCollection.date_collection_arr.add(new CalendarioCollection(calendario.getData(), calendario.getTexto()));
		}
		calendarioDAO.close();

		AgendaDAO agendaDAO = new AgendaDAO(ctx);
		for (Agenda agenda : agendaDAO.consultaTodosAgenda()) {
			CalendarioCollection.date_collection_arr.add(new CalendarioCollection(agenda.getData(), agenda.getTitulo()));
		}
		agendaDAO.close();

		cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
		cal_adapter = new CalendarioAdapter(ctx, activity, cal_month, CalendarioCollection.date_collection_arr);

		tv_month = (TextView) activity.findViewById(R.id.mes_calendario);

		final GridView gridview = (GridView) activity.findViewById(R.id.grade_calendario);
		gridview.setAdapter(cal_adapter);
		// Must stay after tv_month and cal_adapter are assigned, since refreshCalendar uses both.
		refreshCalendar();

		Button mes_anterior = (Button) activity.findViewById(R.id.mes_anterior_calendario);
		mes_anterior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
			}
		});

		Button proximo_mes = (Button) activity.findViewById(R.id.proximo_mes_calendario);
		proximo_mes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				cal_adapter.setSelected(v, position);
				String selectedGridDate = CalendarioAdapter.day_string.get(position);
				cal_adapter.getPositionList(selectedGridDate, activity);
			}
		});

		progressDialog.dismiss();
	}

	/**
	 * Walks the XML events once, taking the text of the id_calendario, data, coordenacao and texto
	 * tags; records are inserted one at a time, with nothing deleted first.
	 */
	private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {

		/* Variáveis úteis  */
		int eventType = parser.getEventType();
		int id_calendario = 0;
		String data = "";
		String coordenacao = "";
		String texto = "";

		CalendarioDAO calendarioDAO = new CalendarioDAO(ctx);

		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("id_calendario")) {
					id_calendario = Integer.parseInt(parser.nextText());
				}
				if (name.equals("data")) {
					data = parser.nextText();
				}
				if (name.equals("coordenacao")) {
					coordenacao = parser.nextText();
				}
				if (name.equals("texto")) {
					texto = parser.nextText();
				}
			}

			// Checked after every event, not at a closing tag, so tag order inside a record does
			// not matter: the insert happens as soon as the fourth value is read, with an id of 0
			// or an empty string counting as missing, and the four are then reset.
			if (id_calendario != 0 && !data.equals("") && !coordenacao.equals("") && !texto.equals("")) {

				Calendario calendario = new Calendario();
				calendario.setId_calendario(id_calendario);
				calendario.setData(data);
				calendario.setCoordenacao(coordenacao);
				calendario.setTexto(texto);

				calendarioDAO.insereCalendario(calendario);

				id_calendario = 0;
				data = "";
				coordenacao = "";
				texto = "";
			}
			eventType = parser.next();
		}
		calendarioDAO.close();
	}

	/**
	 * Example: in December (MONTH 11, the maximum) cal_month becomes January (0) of the next year,
	 * on day 1; in any other month only MONTH goes up by one.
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
	 * Mirror of setNextMonth: January (0) becomes December (11) of the previous year on day 1;
	 * otherwise MONTH goes down by one.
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
	 * Called after every month change: refreshDays is run on the adapter, which holds the same
	 * cal_month, and notifyDataSetChanged redraws the grid. The title shows the month name and
	 * four-digit year in the device language, upper-cased.
	 */
	public void refreshCalendar() {
		cal_adapter.refreshDays();
		cal_adapter.notifyDataSetChanged();
		String meses = (String) android.text.format.DateFormat.format("MMMM yyyy", cal_month);
		tv_month.setText(meses.toUpperCase());
	}
}
