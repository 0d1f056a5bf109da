/*
 * Builds the day grid for a month calendar and fills two detail tables for a tapped day. The
 * constructor sets the given calendar to the first of its month and calls refreshDays. refreshDays
 * fills the static day_string list with yyyy-MM-dd strings covering whole weeks, from the previous
 * month's trailing days to the next month's leading days. getView renders one cell per entry,
 * greys out days outside the month and highlights the initial date; setEventView then marks days
 * found in CalendarioCollection.date_collection_arr. setSelected restores the previously tapped
 * cell, and getPositionList queries AgendaDAO and CalendarioDAO for a date and rebuilds both
 * tables in the activity.
 */
package br.com.evvavo.comunicapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.dao.AgendaDAO;
import br.com.evvavo.comunicapp.dao.CalendarioDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Agenda;
import br.com.evvavo.comunicapp.modelo.Calendario;
import br.com.evvavo.comunicapp.modelo.Usuario;
import br.com.evvavo.comunicapp.util.CalendarioCollection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Grid adapter whose cells are the entries of day_string, so getCount, getItem and getView all
 * index that list.
 */
public class CalendarioAdapter extends BaseAdapter {
    /**
     * dataAnterior is the date string of the cell last passed to setSelected; the next call uses
     * it to choose the background to restore on previousView.
     */
    String dataAnterior = "", itemvalue;
    /**
     * firstDay is the DAY_OF_WEEK of the 1st of the month (Sunday is 1), so the grid opens with
     * firstDay - 1 cells from the previous month; mnthlength is the cell count, always a multiple
     * of 7.
     */
    int firstDay, maxWeeknumber, maxP, calMaxP, lastWeekDay, leftDays, mnthlength;
    /**
     * 1 when the cell being drawn belongs to the displayed month, 0 otherwise; getView sets it and
     * passes it to setEventView.
     */
    int dia_mes_atual = 0;
    String texto_tratado = "";
    private ArrayList<String> items;
    public GregorianCalendar pmonth; // calendar instance for previous month

    /**
     * calendar instance for previous month for getting complete view
     */
    public GregorianCalendar pmonthmaxset;
    DateFormat df;
    public ArrayList<CalendarioCollection> date_collection_arr;
    /**
     * Static, so every adapter instance shares one list; each constructor replaces it and
     * refreshDays clears and refills it.
     */
    public static List<String> day_string;
    /**
     * Cell last handled by setSelected; refreshDays resets it to null so a cell from an earlier
     * month is never repainted.
     */
    private View previousView;

    private Context context;
    private Activity activity;
    /**
     * Holds the caller's calendar object itself, so setting its day to 1 in the constructor also
     * changes the caller's calendar.
     */
    private Calendar month;
    /**
     * Cloned before the day is set to 1, so it keeps the caller's original day; curentDateString
     * comes from it. Example: a calendar on the 15th gives selectedDate on the 15th and month on
     * the 1st.
     */
    private GregorianCalendar selectedDate;
    String curentDateString;
    final Library library = new Library(context, activity);

    /**
     * Order matters: the clone must precede setting the day to 1, and day_string and df must exist
     * before refreshDays runs.
     */
    public CalendarioAdapter(Context context, Activity activity, GregorianCalendar monthCalendar, ArrayList<CalendarioCollection> date_collection_arr) {
        CalendarioAdapter.day_string = new ArrayList<>();
        // Changes the default locale for the whole process, not just this adapter.
        Locale.setDefault(new Locale("pt", "br"));
        month = monthCalendar;
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        this.context = context;
        this.activity = activity;
        this.month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<>();
        // Same yyyy-MM-dd pattern used for day_string, curentDateString and the collection dates,
        // so plain string equality compares days.
        df = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "br"));
        this.date_collection_arr = date_collection_arr;
        curentDateString = df.format(selectedDate.getTime());
        refreshDays();
    }

    /**
     * Pads single-character entries with a leading zero ("5" becomes "05") in the caller's list
     * itself, then keeps that list; empty strings are left as they are.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return day_string.size();
    }

    public Object getItem(int position) {
        return day_string.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    /**
     * Reuses convertView when given; otherwise inflates calendario_item without a parent.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        TextView dayView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendario_item, null);

        }

        dayView = (TextView) v.findViewById(R.id.date);
        // Entries are yyyy-MM-dd, so index 2 is the two-digit day.
        String[] separatedTime = day_string.get(position).split("-");
        // Strips leading zeros: "05" becomes "5", "10" is unchanged; day strings never read "00",
        // so the result is never empty.
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");
        // Cells before position firstDay showing a day above 1 are previous-month days. Example: a
        // month starting Wednesday (firstDay 4) fills positions 0 to 2 with the previous month's
        // last days; position 3 is the 1st and fails the day test.
        if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
            dayView.setTextColor(Color.LTGRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
            dia_mes_atual = 0;
        } else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
            dayView.setTextColor(Color.LTGRAY);
            dayView.setClickable(false);
            dayView.setFocusable(false);
            dia_mes_atual = 0;
        } else {
            // setting current month's days in black color.
            dayView.setTextColor(Color.BLACK);
            dia_mes_atual = 1;
        }
        // Background chosen here may be replaced by setEventView right after.
        if (day_string.get(position).equals(curentDateString)) {
            v.setBackgroundResource(R.drawable.calendario_dia_atual);
        } else {
            v.setBackgroundResource(R.drawable.calendario_item_sem_conteudo);
        }
        dayView.setText(gridvalue);

        setEventView(v, position, dayView, dia_mes_atual);
        return v;
    }

    /**
     * Repaints the previously selected cell according to whether its date has an entry in
     * date_collection_arr, with the current-date drawable taking precedence, then marks view as
     * chosen.
     */
    public View setSelected(View view, int pos) {

        int len = day_string.size();
        int len_calendario = CalendarioCollection.date_collection_arr.size();
        boolean existe_registro_anterior = false;
        // The chosen drawable is only applied once previousView is set; the first call just
        // records the view.
        if (previousView != null) {
            if (len > pos) {
                for (int indiceColecao = 0; indiceColecao < len_calendario; indiceColecao++) {
                    CalendarioCollection cal_sel = date_collection_arr.get(indiceColecao);
                    if (cal_sel.date.equals(dataAnterior)) {
                        existe_registro_anterior = true;
                    }
                }
                if (!existe_registro_anterior) {
                    previousView.setBackgroundResource(R.drawable.calendario_item_sem_conteudo);
                } else {
                    previousView.setBackgroundResource(R.drawable.calendario_item_com_conteudo);
                }
                if (dataAnterior.equals(curentDateString)) {
                    previousView.setBackgroundResource(R.drawable.calendario_dia_atual);
                }
                view.setBackgroundResource(R.drawable.calendario_dia_escolhido);
                previousView = view;
            } else {
                previousView = view;
            }
        }
        // Also makes the very first tapped cell the previous one, unless its date is
        // curentDateString.
        if (len > pos && !day_string.get(pos).equals(curentDateString)) {
            previousView = view;
        }
        // Throws IndexOutOfBoundsException when pos is outside day_string.
        dataAnterior = day_string.get(pos);
        return view;
    }

    /**
     * Example: a 30-day month starting Wednesday after a 31-day month gives calMaxP = 31 - 3 = 28,
     * so the cells read 29, 30, 31, then 1 to 30, then 1 and 2, filling 35 cells if the month
     * spans five weeks.
     */
    public void refreshDays() {
        // clear items
        items.clear();
        day_string.clear();
        // Old cell views no longer match the new dates, so selection tracking starts over.
        previousView = null;
        Locale.setDefault(new Locale("pt", "br"));
        // getMaxP moves pmonth back one month, so the clone must exist before it is called.
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // allocating maximum row number for the gridview.
        mnthlength = maxWeeknumber * 7;
        maxP = getMaxP(); // previous month maximum day 31,30....
        calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
        /**
         * Calendar instance for getting a complete gridview including the three
         * month's (previous,current,next) dates.
         */
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        /**
         * setting the start date as previous month's required date.
         */
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

        /**
         * filling calendar gridview.
         */
        for (int n = 0; n < mnthlength; n++) {

            // Formatted before advancing, so the first cell is day calMaxP + 1 of the previous
            // month.
            itemvalue = df.format(pmonthmaxset.getTime());
            // Adding to DATE rolls across month and year ends, carrying the grid into the next
            // month.
            pmonthmaxset.add(GregorianCalendar.DATE, 1);
            day_string.add(itemvalue);

        }
    }

    /**
     * Moves pmonth to the previous month and returns its day count. January goes to December of
     * the year before, e.g. 31; otherwise the month is lowered by one, and since pmonth is on day
     * 1 the day never overflows a shorter month.
     */
    private int getMaxP() {
        int maxP;
        // The minimum MONTH value is January.
        if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);

        return maxP;
    }



    /**
     * Compares the cell's date with each date in the static
     * CalendarioCollection.date_collection_arr; for a match on a current-month cell it sets the
     * content background and white text. The current-date cell keeps its own drawable and black
     * text because of the continue.
     */
    public void setEventView(View v, int pos, TextView txt, int dia_mes_atual) {


        int len = CalendarioCollection.date_collection_arr.size();
        for (int i = 0; i < len; i++) {
            CalendarioCollection cal_obj = CalendarioCollection.date_collection_arr.get(i);
            String date = cal_obj.date;

            int len1 = day_string.size();

            // Skips the check when pos is outside day_string.
            if (len1 > pos) {
                if (day_string.get(pos).equals(date) && dia_mes_atual == 1) {
                    if (day_string.get(pos).equals(curentDateString)) {
                        v.setBackgroundResource(R.drawable.calendario_dia_atual);
                        continue;
                    }
                    v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    v.setBackgroundResource(R.drawable.calendario_item_com_conteudo);
                    txt.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * Rebuilds the agenda table and then the calendar table for one yyyy-MM-dd date, showing a
     * message view instead of a table when a query returns nothing; views are looked up through
     * the activity field.
     */
    public void getPositionList(String date, final Activity act) {

        AgendaDAO agendaDAO = new AgendaDAO(context);
        ArrayList<Agenda> agendas = agendaDAO.consultaAgenda(date);
        Log.i("String","date: "+date);

        int tamanho_array_agendas = agendas.size();

        TextView texto_titulo_lista_agenda = (TextView) activity.findViewById(R.id.titulo_lista_agenda);
        texto_titulo_lista_agenda.setVisibility(View.VISIBLE);

        TextView texto_titulo_lista_calendario = (TextView) activity.findViewById(R.id.titulo_lista_calendario);
        texto_titulo_lista_calendario.setVisibility(View.VISIBLE);

        TextView texto_agenda_view = (TextView) activity.findViewById(R.id.texto_agenda);
        TableLayout tabela_agenda = (TableLayout) activity.findViewById(R.id.table_agenda);
        // Clearing first keeps rows from earlier taps from piling up.
        tabela_agenda.removeAllViews();

        if (tamanho_array_agendas > 0) {
            texto_agenda_view.setVisibility(View.GONE);

            String data_completa_calendario, titulo, data_formatada, dia_da_semana;
            String titulo_anterior = "";

            for (int indiceAgenda = 0; indiceAgenda < tamanho_array_agendas; indiceAgenda++) {
                titulo = agendas.get(indiceAgenda).getTitulo();
                // A header row is added only when the title differs from the previous entry's.
                // Example: titles A, A, B give headers A and B over three content rows; a
                // non-adjacent repeat of A would get a new header.
                if (!titulo.equals(titulo_anterior)) {
                    data_formatada = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", agendas.get(indiceAgenda).getData());
                    dia_da_semana = library.diaDaSemana(agendas.get(indiceAgenda).getData());
                    // Header text reads "dd.MM.yyyy (weekday) - title".
                    data_completa_calendario = data_formatada + " (" + dia_da_semana + ") - " + agendas.get(indiceAgenda).getTitulo();
                    titulo_anterior = titulo;

                    // Criação da linha de cabeçalho
                    final TableRow linha_cabecalho = new TableRow(context);
                    TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    int leftMargin = 0;
                    // The 40 top margin separates header groups; content rows use 0.
                    int topMargin = 40;
                    int rightMargin = 0;
                    int bottomMargin = 10;
                    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    tableRowParams.weight = 4;

                    linha_cabecalho.setLayoutParams(tableRowParams);

                    // Span 2 lets the single cell stretch over two table columns.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) linha_cabecalho.getLayoutParams();
                    params.span = 2; //make the column span across 2 columns

                    // Célula do cabeçalho da agenda
                    final TextView coluna_cabecalho = new TextView(context);
                    coluna_cabecalho.setText(data_completa_calendario);
                    coluna_cabecalho.setTextColor(Color.WHITE);
                    coluna_cabecalho.setTextSize(16);
                    coluna_cabecalho.setTypeface(null, Typeface.BOLD);
                    coluna_cabecalho.setBackgroundColor(ContextCompat.getColor(context, R.color.colorFundoTituloEventoAgenda));
                    coluna_cabecalho.setPadding(20, 10, 10, 10);

                    coluna_cabecalho.setLayoutParams(params);

                    linha_cabecalho.addView(coluna_cabecalho);
                    tabela_agenda.addView(linha_cabecalho);
                }
                // Backslashes are removed, then the description is rendered as HTML below.
                texto_tratado = agendas.get(indiceAgenda).getDescricao().replace("\\", "");

                // Criação da linha de agenda
                final TableRow linha_cabecalho = new TableRow(context);
                TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                int leftMargin = 0;
                int topMargin = 0;
                int rightMargin = 0;
                int bottomMargin = 10;
                tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                tableRowParams.weight = 4;

                linha_cabecalho.setLayoutParams(tableRowParams);

                TableRow.LayoutParams params = (TableRow.LayoutParams) linha_cabecalho.getLayoutParams();
                params.span = 2; //make the column span across 2 columns

                // Célula do conteúdo da agenda
                final TextView coluna_cabecalho = new TextView(context);

                Spanned spanned = Html.fromHtml(texto_tratado, null, null);
                coluna_cabecalho.setText(spanned);
                coluna_cabecalho.setTextColor(Color.BLACK);
                coluna_cabecalho.setTextSize(16);
                coluna_cabecalho.setGravity(Gravity.LEFT);
                coluna_cabecalho.setPadding(20, 10, 10, 10);

                coluna_cabecalho.setLayoutParams(params);

                linha_cabecalho.addView(coluna_cabecalho);
                tabela_agenda.addView(linha_cabecalho);
            }

        } else {
            texto_agenda_view.setVisibility(View.VISIBLE);
            texto_agenda_view.setText("");
            // Side padding is kept; the top padding becomes -80 and the bottom 20.
            texto_agenda_view.setPadding(texto_agenda_view.getPaddingLeft(), -80, texto_agenda_view.getPaddingRight(), 20);

            UsuarioDAO usuarioDAO = new UsuarioDAO(activity);

            ArrayList<Usuario> usuarioAtual = usuarioDAO.consultaUsuarioAtual();
            // Expects at least one current user; an empty result throws IndexOutOfBoundsException.
            int id_usuario = usuarioAtual.get(0).getId_usuario();
            int id_turma = 0;

            ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();

            usuarioDAO.close();

            int tamanho_array_usuarios = usuarios.size();
            // Looks up the current user's class in the full user list; if several match, the last
            // wins, and with no match id_turma stays 0.
            for (int indice = 0; indice < tamanho_array_usuarios; indice++) {
                Usuario op = usuarios.get(indice);
                int id_usuario_banco = op.getId_usuario();
                if (id_usuario_banco == id_usuario) {
                    id_turma = op.getId_turma_usuario();
                }
            }

            String data_formatada = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", date);
            // A class id of 0 shows the message for non-students without a date; otherwise the
            // message includes the formatted date.
            if(id_turma==0) {

                texto_agenda_view.setText(Html.fromHtml("<br/><br/><b>" + context.getString(R.string.nenhum_lancamento_nao_aluno) + "</b>"));
            }else{
                texto_agenda_view.setText(Html.fromHtml("<br/><br/><b>" + context.getString(R.string.nenhum_lancamento) + " " + data_formatada + "</b>"));
            }
        }


        // Início consulta de calendário
        CalendarioDAO calendarioDAO = new CalendarioDAO(context);
        ArrayList<Calendario> calendarios = calendarioDAO.consultaCalendario(date);

        int tamanho_array_calendarios = calendarios.size();

        TextView texto_calendario_view = (TextView) activity.findViewById(R.id.texto_calendario);
        TableLayout tabela_calendario = (TableLayout) activity.findViewById(R.id.table_calendario);
        tabela_calendario.removeAllViews();

        if (tamanho_array_calendarios > 0) {
            texto_calendario_view.setVisibility(View.GONE);

            String data_completa_calendario, coordenacao, data_formatada, dia_da_semana;
            String coordenacao_anterior = "";

            for (int indice = 0; indice < tamanho_array_calendarios; indice++) {
                coordenacao = calendarios.get(indice).getCoordenacao();
                // Groups consecutive entries by coordinator the same way the agenda groups by
                // title.
                if (!coordenacao.equals(coordenacao_anterior)) {
                    data_formatada = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", calendarios.get(indice).getData());
                    dia_da_semana = library.diaDaSemana(calendarios.get(indice).getData());
                    data_completa_calendario = data_formatada + " (" + dia_da_semana + ") - " + calendarios.get(indice).getCoordenacao();
                    coordenacao_anterior = coordenacao;

                    // Criação da linha de cabeçalho
                    final TableRow linha_cabecalho = new TableRow(context);
                    TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    int leftMargin = 0;
                    int topMargin = 40;
                    int rightMargin = 0;
                    int bottomMargin = 10;
                    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    tableRowParams.weight = 4;

                    linha_cabecalho.setLayoutParams(tableRowParams);

                    TableRow.LayoutParams params = (TableRow.LayoutParams) linha_cabecalho.getLayoutParams();
                    params.span = 2; //make the column span across 2 columns

                    // Célula do cabeçalho do calendário
                    final TextView coluna_cabecalho = new TextView(context);
                    coluna_cabecalho.setText(data_completa_calendario);
                    coluna_cabecalho.setTextColor(Color.WHITE);
                    coluna_cabecalho.setTextSize(16);
                    coluna_cabecalho.setTypeface(null, Typeface.BOLD);
                    coluna_cabecalho.setBackgroundColor(ContextCompat.getColor(context, R.color.colorFundoTituloEventoCalendario));
                    coluna_cabecalho.setPadding(20, 10, 10, 10);

                    coluna_cabecalho.setLayoutParams(params);

                    linha_cabecalho.addView(coluna_cabecalho);
                    tabela_calendario.addView(linha_cabecalho);
                }
                // Unlike the agenda description, this text is shown as plain text, not parsed as
                // HTML.
                texto_tratado = calendarios.get(indice).getTexto().replace("\\", "");

                // Criação da linha de calendário
                final TableRow linha_cabecalho = new TableRow(context);
                TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                int leftMargin = 0;
                int topMargin = 0;
                int rightMargin = 0;
                int bottomMargin = 10;
                tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                tableRowParams.weight = 4;

                linha_cabecalho.setLayoutParams(tableRowParams);

                TableRow.LayoutParams params = (TableRow.LayoutParams) linha_cabecalho.getLayoutParams();
                params.span = 2; //make the column span across 2 columns

                // Célula do conteúdo do calendário
                final TextView coluna_cabecalho = new TextView(context);

                coluna_cabecalho.setText(texto_tratado);
                coluna_cabecalho.setTextColor(Color.BLACK);
                coluna_cabecalho.setTextSize(16);
                coluna_cabecalho.setGravity(Gravity.LEFT);
                coluna_cabecalho.setPadding(20, 10, 10, 10);

                coluna_cabecalho.setLayoutParams(params);

                linha_cabecalho.addView(coluna_cabecalho);
                tabela_calendario.addView(linha_cabecalho);
            }

        } else {
            // With no calendar entries the message always includes the date; no user lookup is
            // made.
            texto_calendario_view.setVisibility(View.VISIBLE);
            texto_calendario_view.setText("");
            texto_calendario_view.setPadding(texto_calendario_view.getPaddingLeft(), -80, texto_calendario_view.getPaddingRight(), 20);

            String data_formatada = library.formataDataDeString("yyyy-MM-dd", "dd.MM.yyyy", date);
            texto_calendario_view.setText(Html.fromHtml("<br/><br/><b>" + context.getString(R.string.nenhum_lancamento) + " " + data_formatada + "</b>"));
        }
    }
}
