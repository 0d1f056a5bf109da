/*
 * Downloads timetable entries as XML from one or more sources on a background thread, then shows
 * them in five weekday tabs. Each source is read by a pull parser, and each complete entry is
 * written to the local store through GradeHorariaDAO. On the UI thread, onPostExecute reads the
 * rows back from that store, one day at a time, and builds striped table rows for each day. The
 * background and UI stages share data only through the store, so the tables show everything
 * stored, not only what this run downloaded. A progress dialog opened in onPreExecute stays up
 * until the end of onPostExecute, and contaLinha carries the row count used for striping.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.GradeHorariaDAO;
import br.com.evvavo.comunicapp.modelo.GradeHoraria;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BackgroundTaskGradeHoraria extends AsyncTask<String[], Void, String> {    
	
	/**
	 * ctx is used for the DAOs and string resources. activity is used for view lookups, new views
	 * and the progress dialog.
	 */
	Context ctx;
	Activity activity;
    ProgressDialog progressDialog;
    /**
     * Counts the rows added so far for the day being built, and decides the stripe colour. It is
     * reset to 0 before each day, so the first row of every day is grey.
     */
    int contaLinha = 0;
    
    /**
     * Only stores the two references. Nothing is read or shown until execute runs the task.
     */
    public BackgroundTaskGradeHoraria(Context ctx, Activity activity){
        
    	this.ctx = ctx;
    	this.activity = activity;
        
    }
    
    /**
     * Runs on the UI thread before doInBackground. Because touches outside the dialog are ignored,
     * it blocks the screen until onPostExecute dismisses it.
     */
    protected void onPreExecute() {         
    	super.onPreExecute();
    	progressDialog = ProgressDialog.show(activity, "Processando", "Aguarde!");
        progressDialog.setCanceledOnTouchOutside(false);
    }
    
    /**
     * Only the first array of the varargs is read. Each element is a "url,method" entry, and the
     * entries are fetched in array order. The message is returned once the last entry has been
     * handled, whether it parsed or threw. For example, with entries A and B, quantidade_url is 1,
     * so only the pass for B can return. With an empty array the loop never runs and null is
     * returned.
     */
    @Override
    protected String doInBackground(final String[] ...params) {
    	
    	// The index of the last entry. The return checks inside the loop compare against it, so
    	// earlier entries never end the loop.
    	int quantidade_url = (params[0].length) - 1;
    	         
    	for (int i = 0; i < params[0].length; i++) {
    		
    		String dados = params[0][i];
    	  
    	        // each entry is "url,method"
    	        String[] divide_parametros = dados.split(",");
    	        
    	        // random query parameter to avoid cached responses
	    	    Random rand = new Random();

	    	    // A value from 0 to 9999 inclusive. Each request gets its own value, even when two
	    	    // entries share a URL.
	    	    int numero_aleatorio = rand.nextInt(10000);
    	      	
    	    	// The first field is used as is, and the marker is appended with "?". For entry
    	    	// "A,GET" this gives a page such as "A?rnd=4821".
    	    	String pagina = divide_parametros[0] + "?rnd=" + numero_aleatorio;

    	    	// The second field, for example "GET", is passed unchanged to setRequestMethod.
    	    	String metodo_envio = divide_parametros[1];
    	    	
    	        XmlPullParser parser = null;
    	    	try {
    	    		// A new parser is built for every entry. Namespace processing is off, so tags
    	    		// match by their plain local names in getLoadedXmlValues.
    	    		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
    	    		xmlPullParserFactory.setNamespaceAware(false);
    	    		parser = xmlPullParserFactory.newPullParser();
    	    	} catch (XmlPullParserException e2) {
    	    		e2.printStackTrace();
    	    	}
    	    		    	
    	    	URL url = null;
    	    	
    	    	try {
    				url = new URL(pagina);
    			} catch (MalformedURLException e1) {
    				e1.printStackTrace();
    			}
    	    	
    	    	try {
    	    		
    	    		 final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	    			
    	    			// The read timeout is 10 s and the connect timeout is 20 s. When either
    	    			// expires, an IOException is thrown, which goes to the catch below.
    	    			conn.setReadTimeout(10000 /*milliseconds*/);
    	    			conn.setConnectTimeout(20000 /* milliseconds */);
    	    			conn.setRequestMethod(metodo_envio);
    	    			conn.setDoInput(true);

    	    			
    	    			// getInputStream opens the connection anyway. The explicit connect keeps
    	    			// the connection-phase error separate in time from reading.
    	    			conn.connect();
    	    			
    		    	InputStream is = conn.getInputStream();
    		    			    	
    		    	// A null encoding lets the parser take the character set from the XML
    		    	// declaration or the stream itself.
    		    	parser.setInput(is, null);
    		    	
    		    	// Parsing and database inserts happen here, on the background thread. Entries
    		    	// completed before an exception are already stored when it is thrown.
    		    	getLoadedXmlValues(parser);
    		    	
    		    	if(i == quantidade_url){
						return "Grade Horária atualizada!";
					}
    	    		
    	    	} catch (IOException e) {
    				// A network failure on the last entry still returns the success text. A
    				// failure on an earlier entry moves on to the next one.
    				if(i == quantidade_url){
    					return "Grade Horária atualizada!";
    				}

    			} catch (XmlPullParserException e) {
    				// Malformed XML is handled the same way as a network failure: only the last
    				// entry's failure produces a return value.
    				if(i == quantidade_url){
    					return "Grade Horária atualizada!";
    				}

    			}
			
	    }
            
    	return null;
    }
    
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        
    }
    
    /**
     * Runs on the UI thread after doInBackground. It builds the screen from the database contents,
     * not from result.
     */
    @Override
    protected void onPostExecute(String result) {
    	
    	//aba
    	TabHost abas = (TabHost)activity.findViewById(R.id.tabhost);
        // A TabHost found with findViewById needs setup before addTab is called. Without it,
        // adding tabs fails.
        abas.setup();
        
        // One DAO serves all six queries. Each weekday query takes the same three-letter code used
        // for the tab labels.
        GradeHorariaDAO gradeHorariaDAO = new GradeHorariaDAO(ctx);
        ArrayList<GradeHoraria> gradeSegunda = gradeHorariaDAO.consultaGradeHoraria("SEG");
        int tamanho_array_gradeSegunda = gradeSegunda.size();
        //lista segunda
    	LinearLayout seg = (LinearLayout)activity.findViewById(R.id.SEGCONTEUDO);
    	  		  
    	// Starts striping at zero for Monday. Each later day resets the counter before its own
    	// loop.
    	contaLinha = 0;
    	// The whole week decides this branch. When no day has rows, only the message is shown: no
    	// day is listed, no tab is added and no tab is selected.
    	if(gradeHorariaDAO.consultaTodosGradeHoraria().size() == 0){
    		TextView texto_grade_horaria = (TextView)activity.findViewById(R.id.texto_grade_horaria);
    		texto_grade_horaria.setVisibility(View.VISIBLE);
    		// The two line breaks push the bold message down from the top of the screen. This view
    		// is made visible only in the empty case.
    		texto_grade_horaria.setText(Html.fromHtml("<br/><br/><b>" + ctx.getString(R.string.nenhum_lancamento_nao_aluno_menor_grade) + "</b>"));
     	   
    	}else{
    		// One TableRow with four TextViews is built per stored entry, in the order the DAO
    		// returned them. The same block is repeated for each of the other four days, changing
    		// only the list and the container.
    		for (int i = 0; i < tamanho_array_gradeSegunda; i++) {
       		 
      	       String aula = gradeSegunda.get(i).getAula();
      	       String horario_aula = gradeSegunda.get(i).getHorario_aula();
      	       String professor = gradeSegunda.get(i).getProfessor();
      	       String disciplina = gradeSegunda.get(i).getDisciplina();
      	       
      	       // create the row
      	       TableRow tr = new TableRow(activity);
      	       TableRow.LayoutParams lp = new TableRow.LayoutParams(
      	               ViewGroup.LayoutParams.MATCH_PARENT,
      	               ViewGroup.LayoutParams.WRAP_CONTENT);
      	       tr.setLayoutParams(lp);    	      

      	       // The colour set next replaces this background, so each row ends up with a plain
      	       // fill.
      	       tr.setBackgroundResource(R.drawable.cell_shape);
      	       
      	       // Even counts get grey and odd counts get white. For three Monday entries, the
      	       // colours are grey, white, grey.
      	       if(contaLinha%2==0){
       				tr.setBackgroundColor(Color.parseColor("#C6C7C8"));
       			}else{
       				tr.setBackgroundColor(Color.parseColor("#FFFFFF"));		
       			}
        		  
      	       contaLinha++;
      	       

      	       // create column 1
      	      TextView textViewAula = new TextView(activity);
      	       
      	      // Only the lesson and time columns are centred. Subject and teacher keep the default
      	      // gravity.
      	      textViewAula.setText(aula);
      	      textViewAula.setGravity(Gravity.CENTER);           
      	      textViewAula.setPadding(20,20,20,20);
      	       
      	       // create column 2
      	       TextView textViewHorarioAula = new TextView(activity);
      	       
      	     textViewHorarioAula.setText(horario_aula);
      	   textViewHorarioAula.setGravity(Gravity.CENTER);           
      	   textViewHorarioAula.setPadding(20,20,20,20);
      	       
      	       // create column 3
      	       TextView textViewDisciplina = new TextView(activity);
      	       
      	     textViewDisciplina.setText(disciplina);
      	   textViewDisciplina.setPadding(20,20,20,20);
      	       
      	       // create column 4
      	       TextView textViewProfessor = new TextView(activity);
      	       
      	     textViewProfessor.setText(professor);
      	  textViewProfessor.setPadding(20,20,20,20);
      	       // add columns to row
      	       tr.addView(textViewAula);
      	       // The columns are added as lesson, time, subject, teacher. Any header row in the
      	       // layout must follow this order.
      	       tr.addView(textViewHorarioAula);
      	     tr.addView(textViewDisciplina);
       	    tr.addView(textViewProfessor);
      	  
      	       // add row to table
      	       seg.addView(tr, new TableLayout.LayoutParams(
      	               ViewGroup.LayoutParams.MATCH_PARENT,
      	               ViewGroup.LayoutParams.WRAP_CONTENT));
       		 
       	   }
    	
       
       //lista terca
       ArrayList<GradeHoraria> gradeTerca = gradeHorariaDAO.consultaGradeHoraria("TER");
       // Tuesday rows are added using the same steps as Monday.
       int tamanho_array_gradeTerca = gradeTerca.size();
   	   // Only Tuesday's container is cast to TableLayout. The other days are cast to LinearLayout,
   	   // and all of them receive rows with TableLayout.LayoutParams.
   	   TableLayout ter = (TableLayout)activity.findViewById(R.id.TERCONTEUDO);
   	   
   	   // Without this reset, Tuesday's first stripe would continue from Monday's count.
   	   contaLinha = 0;
   	   for (int i = 0; i < tamanho_array_gradeTerca; i++) {
   		 
  	       String aula = gradeTerca.get(i).getAula();
  	       String horario_aula = gradeTerca.get(i).getHorario_aula();
  	       String professor = gradeTerca.get(i).getProfessor();
  	       String disciplina = gradeTerca.get(i).getDisciplina();
  	       
  	       // create the row
  	       TableRow tr = new TableRow(activity);
  	       TableRow.LayoutParams lp = new TableRow.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT);
  	       tr.setLayoutParams(lp);    	      

  	       tr.setBackgroundResource(R.drawable.cell_shape);
  	       
  	       if(contaLinha%2==0){
  				tr.setBackgroundColor(Color.parseColor("#C6C7C8"));
  			}else{
  				tr.setBackgroundColor(Color.parseColor("#FFFFFF"));		
  			}
   		  
  	       contaLinha++;
  	       

  	       // create column 1
  	      TextView textViewAula = new TextView(activity);
  	       
  	      textViewAula.setText(aula);
  	      textViewAula.setGravity(Gravity.CENTER);           
  	      textViewAula.setPadding(20,20,20,20);
  	       
  	       // create column 2
  	       TextView textViewHorarioAula = new TextView(activity);
  	       
  	     textViewHorarioAula.setText(horario_aula);
  	   textViewHorarioAula.setGravity(Gravity.CENTER);           
  	   textViewHorarioAula.setPadding(20,20,20,20);
  	       
  	       
  	       // create column 3
  	       TextView textViewDisciplina = new TextView(activity);
  	       
  	     textViewDisciplina.setText(disciplina);
  	   textViewDisciplina.setPadding(20,20,20,20);
  	       
  	       // create column 4
  	       TextView textViewProfessor = new TextView(activity);
  	       
  	     textViewProfessor.setText(professor);
  	  textViewProfessor.setPadding(20,20,20,20);
  	       
  	       // add columns to row
  	       tr.addView(textViewAula);
  	       tr.addView(textViewHorarioAula);
  	     tr.addView(textViewDisciplina);
   	    tr.addView(textViewProfessor);
  	  
  	       // add row to table
  	       ter.addView(tr, new TableLayout.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT));
   		 
   	   }
   	   
       
       //lista quarta
       ArrayList<GradeHoraria> gradeQuarta = gradeHorariaDAO.consultaGradeHoraria("QUA");
       int tamanho_array_gradeQuarta = gradeQuarta.size();
   	   // Wednesday's container receives its rows through the same loop body.
   	   LinearLayout qua = (LinearLayout)activity.findViewById(R.id.QUACONTEUDO);
   	   
   	   // The Wednesday rows also start grey.
   	   contaLinha = 0;
   	   for (int i = 0; i < tamanho_array_gradeQuarta; i++) {
   		 
  	       String aula = gradeQuarta.get(i).getAula();
  	       String horario_aula = gradeQuarta.get(i).getHorario_aula();
  	       String professor = gradeQuarta.get(i).getProfessor();
  	       String disciplina = gradeQuarta.get(i).getDisciplina();
  	       
  	       // create the row
  	       TableRow tr = new TableRow(activity);
  	       TableRow.LayoutParams lp = new TableRow.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT);
  	       tr.setLayoutParams(lp);    	      

  	       tr.setBackgroundResource(R.drawable.cell_shape);
  	       
  	       if(contaLinha%2==0){
  				tr.setBackgroundColor(Color.parseColor("#C6C7C8"));
  			}else{
  				tr.setBackgroundColor(Color.parseColor("#FFFFFF"));		
  			}
   		  
  	       contaLinha++;
  	       

  	       // create column 1
  	      TextView textViewAula = new TextView(activity);
  	       
  	      textViewAula.setText(aula);
  	      textViewAula.setGravity(Gravity.CENTER);           
  	      textViewAula.setPadding(20,20,20,20);
  	       
  	       // create column 2
  	       TextView textViewHorarioAula = new TextView(activity);
  	       
  	     textViewHorarioAula.setText(horario_aula);
  	   textViewHorarioAula.setGravity(Gravity.CENTER);           
  	   textViewHorarioAula.setPadding(20,20,20,20);
  	       
  	       
  	       // create column 3
  	       TextView textViewDisciplina = new TextView(activity);
  	       
  	     textViewDisciplina.setText(disciplina);
  	   textViewDisciplina.setPadding(20,20,20,20);
  	       
  	       // create column 4
  	       TextView textViewProfessor = new TextView(activity);
  	       
  	     textViewProfessor.setText(professor);
  	  textViewProfessor.setPadding(20,20,20,20);
  	       
  	       // add columns to row
  	       tr.addView(textViewAula);
  	       tr.addView(textViewHorarioAula);
  	     tr.addView(textViewDisciplina);
   	    tr.addView(textViewProfessor);
  	  
  	       // add row to table
  	       qua.addView(tr, new TableLayout.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT));
   		 
   	   }
   	   
       //lista quinta
       ArrayList<GradeHoraria> gradeQuinta = gradeHorariaDAO.consultaGradeHoraria("QUI");
       int tamanho_array_gradeQuinta = gradeQuinta.size();
   	   // Thursday follows the same pattern, with its own container.
   	   LinearLayout qui = (LinearLayout)activity.findViewById(R.id.QUICONTEUDO);
   	   
   	   contaLinha = 0;
   	   for (int i = 0; i < tamanho_array_gradeQuinta; i++) {
   		 
  	       String aula = gradeQuinta.get(i).getAula();
  	       String horario_aula = gradeQuinta.get(i).getHorario_aula();
  	       String professor = gradeQuinta.get(i).getProfessor();
  	       String disciplina = gradeQuinta.get(i).getDisciplina();
  	       
  	       // create the row
  	       TableRow tr = new TableRow(activity);
  	       TableRow.LayoutParams lp = new TableRow.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT);
  	       tr.setLayoutParams(lp);    	      

  	       tr.setBackgroundResource(R.drawable.cell_shape);
  	       
  	       if(contaLinha%2==0){
  				tr.setBackgroundColor(Color.parseColor("#C6C7C8"));
  			}else{
  				tr.setBackgroundColor(Color.parseColor("#FFFFFF"));		
  			}
   		  
  	       contaLinha++;
  	       

  	       // create column 1
  	      TextView textViewAula = new TextView(activity);
  	       
  	      textViewAula.setText(aula);
  	      textViewAula.setGravity(Gravity.CENTER);           
  	      textViewAula.setPadding(20,20,20,20);
  	       
  	       // create column 2
  	       TextView textViewHorarioAula = new TextView(activity);
  	       
  	     textViewHorarioAula.setText(horario_aula);
  	   textViewHorarioAula.setGravity(Gravity.CENTER);           
  	   textViewHorarioAula.setPadding(20,20,20,20);
  	       
  	       
  	       // create column 3
  	       TextView textViewDisciplina = new TextView(activity);
  	       
  	     textViewDisciplina.setText(disciplina);
  	   textViewDisciplina.setPadding(20,20,20,20);
  	       
  	       // create column 4
  	       TextView textViewProfessor = new TextView(activity);
  	       
  	     textViewProfessor.setText(professor);
  	  textViewProfessor.setPadding(20,20,20,20);
  	       
  	       // add columns to row
  	       tr.addView(textViewAula);
  	       tr.addView(textViewHorarioAula);
  	     tr.addView(textViewDisciplina);
   	    tr.addView(textViewProfessor);
  	  
  	       // add row to table
  	       qui.addView(tr, new TableLayout.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT));
   		 
   	   }
       
       //lista sexta
       ArrayList<GradeHoraria> gradeSexta = gradeHorariaDAO.consultaGradeHoraria("SEX");
       int tamanho_array_gradeSexta = gradeSexta.size();
   	   // Friday is the last day built. Saturday and Sunday have no query or container.
   	   LinearLayout sex = (LinearLayout)activity.findViewById(R.id.SEXCONTEUDO);
   	   
   	   contaLinha = 0;
   	   for (int i = 0; i < tamanho_array_gradeSexta; i++) {
   		 
  	       String aula = gradeSexta.get(i).getAula();
  	       String horario_aula = gradeSexta.get(i).getHorario_aula();
  	       String professor = gradeSexta.get(i).getProfessor();
  	       String disciplina = gradeSexta.get(i).getDisciplina();
  	       
  	       // create the row
  	       TableRow tr = new TableRow(activity);
  	       TableRow.LayoutParams lp = new TableRow.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT);
  	       tr.setLayoutParams(lp);    	      

  	       tr.setBackgroundResource(R.drawable.cell_shape);
  	       
  	       if(contaLinha%2==0){
  				tr.setBackgroundColor(Color.parseColor("#C6C7C8"));
  			}else{
  				tr.setBackgroundColor(Color.parseColor("#FFFFFF"));		
  			}
   		  
  	       contaLinha++;
  	       

  	       // create column 1
  	      TextView textViewAula = new TextView(activity);
  	       
  	      textViewAula.setText(aula);
  	      textViewAula.setGravity(Gravity.CENTER);           
  	      textViewAula.setPadding(20,20,20,20);
  	       
  	       // create column 2
  	       TextView textViewHorarioAula = new TextView(activity);
  	       
  	     textViewHorarioAula.setText(horario_aula);
  	   textViewHorarioAula.setGravity(Gravity.CENTER);           
  	   textViewHorarioAula.setPadding(20,20,20,20);
  	       
  	       
  	       // create column 3
  	       TextView textViewDisciplina = new TextView(activity);
  	       
  	     textViewDisciplina.setText(disciplina);
  	   textViewDisciplina.setPadding(20,20,20,20);
  	       
  	       // create column 4
  	       TextView textViewProfessor = new TextView(activity);
  	       
  	     textViewProfessor.setText(professor);
  	  textViewProfessor.setPadding(20,20,20,20);
  	       
  	       // add columns to row
  	       tr.addView(textViewAula);
  	       tr.addView(textViewHorarioAula);
  	     tr.addView(textViewDisciplina);
   	    tr.addView(textViewProfessor);
  	  
  	       // add row to table
  	       sex.addView(tr, new TableLayout.LayoutParams(
  	               ViewGroup.LayoutParams.MATCH_PARENT,
  	               ViewGroup.LayoutParams.WRAP_CONTENT));
   		 
   	   }
       
    	
    	// The tabs are added in the order SEG, TER, QUA, QUI, SEX, which gives them indices 0 to
    	// 4. The weekday offset below depends on this order, so reordering the tabs would select
    	// the wrong day.
    	TabHost.TabSpec descritor;
    	// Each tag from aba1 to aba5 names an existing layout section by id as its content. The
    	// label is the same day code used in the queries.
    	descritor = abas.newTabSpec("aba1");
    	descritor.setContent(R.id.SEG);
    	descritor.setIndicator("SEG");
    	abas.addTab(descritor);

    	descritor = abas.newTabSpec("aba2");
    	descritor.setContent(R.id.TER);
    	descritor.setIndicator("TER");
    	abas.addTab(descritor);
      
      	descritor = abas.newTabSpec("aba3");
      	descritor.setContent(R.id.QUA);
      	descritor.setIndicator("QUA");
      	abas.addTab(descritor);
      
      	descritor = abas.newTabSpec("aba4");
      	descritor.setContent(R.id.QUI);
      	descritor.setIndicator("QUI");
      	abas.addTab(descritor);
      	
       	descritor = abas.newTabSpec("aba5");
       	descritor.setContent(R.id.SEX);
       	descritor.setIndicator("SEX");
       	abas.addTab(descritor);
       	
       	// select the tab of the current weekday (Monday = 0), Saturday falls back to Monday
       	Date data = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		// Calendar numbers Sunday as 1 through Saturday as 7, based on the device's default time
		// zone.
		int dia_semana = cal.get(Calendar.DAY_OF_WEEK);
		
		// Subtracting 2 lines Monday (2) up with tab 0 and Friday (6) with tab 4. For example,
		// Wednesday (4) gives 2, which is the QUA tab.
		int dia_semana_descontado = dia_semana - 2;
				
		// Only Saturday produces a value above 4 (7 - 2 = 5).
		if(dia_semana_descontado > 4){
			dia_semana_descontado = 0;
		}
		
		abas.setCurrentTab(dia_semana_descontado);
    	}
    	
    	// Runs after both branches, so the dialog opened in onPreExecute is closed whether or not
    	// any rows exist.
    	progressDialog.dismiss();
    }
    
   /**
    * Walks every parser event up to the end of the document, collecting the text of five known
    * tags into local strings. Tags may arrive in any order. As soon as all five strings are
    * non-empty, they are stored as one GradeHoraria and the strings are cleared. An element with
    * empty text leaves its field blank, so that entry is stored only once later tags fill the gap.
    * Fields left partly filled when the document ends are dropped.
    */
   private void getLoadedXmlValues(XmlPullParser parser) throws XmlPullParserException, IOException {
    	
    	// This starts at START_DOCUMENT for a freshly set input, so the first tag is reached by
    	// the first call to next.
    	int eventType = parser.getEventType();
    	
    	String dia_semana = "", aula = "", horario_aula = "", 
    			professor = "", disciplina = "";

    	
    	// Both DAOs are created once per document and shared by every entry inserted in the loop.
    	BancoDAO bancoDAO = new BancoDAO(ctx);
    	GradeHorariaDAO gradeHorariaDAO = new GradeHorariaDAO(ctx);
    	

    	
    	while (eventType!= XmlPullParser.END_DOCUMENT) {
    		if (eventType==XmlPullParser.START_TAG) {
    			// Tag names are matched exactly and with case sensitivity, because the parser is
    			// not namespace aware. Unknown tags are passed over.
    			String name = parser.getName();
    			
    			if (name.equals("dia_semana")) {
    				// nextText returns the element's text and leaves the parser on its end tag, so
    				// the next call moves past the whole element.
    				dia_semana = parser.nextText();
    			}
    			
    			if (name.equals("aula")) {
    				aula = parser.nextText();
    			}
    			
    			if (name.equals("horario_aula")) {
    				horario_aula = parser.nextText();
    			}
    			
    			if (name.equals("professor")) {
    				professor = parser.nextText();
    			}
    			
    			if (name.equals("disciplina")) {
    				disciplina = parser.nextText();
    			}
    			
    		}
    		
    		// once all fields of an entry are read, store it and start over
    		if(!dia_semana.equals("") && !aula.equals("") && !horario_aula.equals("") && 
    				!professor.equals("") && !disciplina.equals("")){
    			// The check runs after every event, so it fires during the same pass that reads
    			// the fifth field. For example, with the order dia_semana, aula, horario_aula,
    			// professor, disciplina, the entry is stored while the parser is on disciplina's
    			// end tag.
    			GradeHoraria gradeHoraria = new GradeHoraria();
    			
    			gradeHoraria.setDia_semana(dia_semana);
    			gradeHoraria.setAula(aula);
    			gradeHoraria.setHorario_aula(horario_aula);
    			gradeHoraria.setProfessor(professor);
    			gradeHoraria.setDisciplina(disciplina);
    			// One row is inserted per completed entry. The same entry sent twice by a source,
    			// or by two sources, is inserted twice.
    			gradeHorariaDAO.insereGradeHoraria(gradeHoraria);
    			gradeHorariaDAO.close();
    			bancoDAO.close();
    			
    			// Clearing all five fields makes the next entry start over. Without this, every
    			// later event would pass the check and store the same entry again.
    			dia_semana = "";
    			aula = "";
    			horario_aula = "";
    			professor = "";
    			disciplina = "";
    			
    		}
    		
    		// Advances to the next event. A parse or read error from here passes to
    		// doInBackground, leaving earlier inserts in place.
    		eventType = parser.next();
    	}
    }

}
