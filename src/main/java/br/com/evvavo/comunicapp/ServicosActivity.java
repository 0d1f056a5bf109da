/*
 * Shows a fixed three-item services menu (calendar, timetable, passwords) and opens the matching
 * screen when a row is tapped, but only if the internet check passes; otherwise it shows a toast.
 * The user id received in the launching intent is passed on to the passwords screen only. The back
 * button, the system back key and each resume all call `library.transicao()` after leaving or
 * showing the screen.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServicosActivity extends Activity {
	
	Library library;
	/**
	 * Built with `this` when the activity is constructed, before `onCreate`, and shared by every
	 * click branch to re-check connectivity on each tap.
	 */
	DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(ServicosActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The launching intent must carry extras, or `getExtras()` returns null and this line
		// throws; the id is captured here for the passwords branch.
		final String id_usuario = getIntent().getExtras().getString("id_usuario");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicos);
		
		// Created in `onCreate` so `onBackPressed` and `onResume`, which both use it, only run
		// once it exists.
		library = new Library(getApplicationContext(), ServicosActivity.this);
				
		List <HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
		HashMap <String, String> hm = new HashMap<String, String>();

		// The icon is stored as the drawable id in text form; SimpleAdapter parses a numeric
		// string and loads it as an image resource.
		hm.put("icone", Integer.toString(R.drawable.icone_calendario));
		hm.put("titulo_servicos", getString(R.string.view_titulo_calendario));
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("icone", Integer.toString(R.drawable.icone_grade_horaria));
		hm.put("titulo_servicos", getString(R.string.view_titulo_grade_horaria));
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("icone", Integer.toString(R.drawable.icone_senhas));
		hm.put("titulo_servicos", getString(R.string.view_titulo_senhas));
		aList.add(hm);
		
		String[] from = { "icone", "titulo_servicos" };
		int[] to = { R.id.icone_servicos, R.id.titulo_servicos };
		
		// Each map's "icone" and "titulo_servicos" values are bound, by position in `from` and
		// `to`, to the row's icon and title views.
		SimpleAdapter adapter = new SimpleAdapter(ServicosActivity.this, aList, R.layout.listview_layout_listagem_servicos, from, to) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            
                // Returns the default SimpleAdapter row unchanged, so rows look exactly as the
                // from/to mapping makes them.
                View view = super.getView(position, convertView, parent);
            
                return view;
            
            }
        
		};
		
		ListView listaConteudo = (ListView)findViewById(R.id.lista_servicos);
		listaConteudo.setAdapter(adapter);
		
		listaConteudo.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			@Override
			public void onItemClick(AdapterView<?> lista, View item, int posicao, long id){
									
				// Positions follow the order rows were added to `aList` (0 calendar, 1 timetable,
				// 2 passwords), so reordering that list means renumbering these cases.
				switch(posicao) {
					case 0:
								
						if(conexaoInternet.isConnectingToInternet()){
							// abrindo activity calendário
							Intent startActivity = new Intent();
							startActivity.setClass(getApplicationContext(), CalendarioActivity.class);
							startActivity.setAction(CalendarioActivity.class.getName());
							startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
							startActivity(startActivity);
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.sem_acesso_internet_calendario), Toast.LENGTH_LONG).show();
						}
						
						break;
					case 1:
						
						if(conexaoInternet.isConnectingToInternet()){
							// abrindo activity grade horária
							Intent startActivity = new Intent();
							startActivity.setClass(getApplicationContext(), GradeHorariaActivity.class);
							startActivity.setAction(GradeHorariaActivity.class.getName());
							startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
							startActivity(startActivity);
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.sem_acesso_internet_grade_horaria), Toast.LENGTH_LONG).show();
						}
									
						break;
					
					case 2:
						
						if(conexaoInternet.isConnectingToInternet()){
							
							// armazenando a variavel id_usuario em uma string para passar para proxima activity via extra
							final String id_usuario_string = String.valueOf(id_usuario);
							
							// abrindo activity Senhas
							Intent startActivity = new Intent();
							startActivity.setClass(getApplicationContext(), SenhasActivity.class);
							startActivity.setAction(SenhasActivity.class.getName());
							startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
							startActivity.putExtra("id_usuario", id_usuario_string);
							startActivity(startActivity);
						}else{
							Toast.makeText(getApplicationContext(), getString(R.string.sem_acesso_internet_senhas), Toast.LENGTH_LONG).show();
						}
						
						break;
				}
			}
		});
		
		// botão que fecha a tela de serviços
		ImageButton voltar_titulo_servicos = (ImageButton) findViewById(R.id.voltar_servicos);
		voltar_titulo_servicos.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Closes this screen first, then calls the shared transition helper, as the back
				// key handler does.
				finish();
				
				library.transicao();
			}
		});
	}
	
	/**
	 * @Description Chama metodo de transição de activitys
	 * */
	public void onBackPressed(){
		super.onBackPressed();
		library.transicao();
	}
	
	/**
	 * @Description Chama metodo de transição de activitys
	 * */
	protected void onResume() {
		// Runs on first display after `onCreate` as well as on every return to the screen.
		super.onResume();
		library.transicao();
	}
}
