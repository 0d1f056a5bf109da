/*
 * Lists six read-only facts about the app and device (app version, database version, device model,
 * free internal space, Android version and screen resolution with density) as title/subtitle rows.
 * Values are gathered once in `onCreate` through `Library` and the static
 * `BancoDAO.getVersionDatabase()`. Both the on-screen back button and the system back key open
 * `ConfiguracoesActivity` explicitly and finish this screen, rather than relying on the back
 * stack.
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

import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.library.Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SobreActivity extends Activity {
	
	Library library;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sobre);
		
		// Opened only to be closed once the rows are built; the version itself comes from a static
		// call.
		BancoDAO bancoDAO = new BancoDAO(getApplicationContext());
		library = new Library(getApplicationContext(), SobreActivity.this);
		
		List <HashMap<String, String>>  aList = new ArrayList<HashMap<String, String>>();
		HashMap <String, String> hm = new HashMap<String, String>();
		
		hm.put("titulo_sobre", getString(R.string.textView_de_texto_configuracoes_sobre_versao_app));
		hm.put("subtitulo_sobre", getString(R.string.versao_app));
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("titulo_sobre", getString(R.string.textView_de_texto_configuracoes_sobre_versao_banco_dados));
		// Appending an empty string turns the returned version into text, since map values must be
		// strings.
		hm.put("subtitulo_sobre", BancoDAO.getVersionDatabase() + "");
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("titulo_sobre", getString(R.string.textView_de_texto_configuracoes_sobre_modelo_dispositivo));
		hm.put("subtitulo_sobre", library.getDeviceName());
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("titulo_sobre", getString(R.string.textView_de_texto_configuracoes_sobre_espaco_disponivel));
		// The raw free-space number from `getInternalAvailableSpace()` is passed through
		// `bytesToHuman` before display.
		hm.put("subtitulo_sobre", library.bytesToHuman(library.getInternalAvailableSpace()));
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("titulo_sobre", getString(R.string.textView_de_texto_configuracoes_sobre_versao_android));
		hm.put("subtitulo_sobre", library.getAndroidVersion());
		aList.add(hm);
		
		hm = new HashMap<String, String>();
		hm.put("titulo_sobre", getString(R.string.textView_de_texto_configuracoes_sobre_resolucao_dispositivo));
		// Screen density is appended in parentheses, so a density of 2.0 shows as "<resolution>
		// (2.0)".
		hm.put("subtitulo_sobre", library.descobreResolucaoDispositivo() + " (" +  getResources().getDisplayMetrics().density + ")");
		aList.add(hm);
		
		bancoDAO.close();
		
		String[] from = { "titulo_sobre", "subtitulo_sobre" };
		int[] to = { R.id.titulo_sobre, R.id.subtitulo_sobre };
		
		SimpleAdapter adapter = new SimpleAdapter(SobreActivity.this, aList, R.layout.listview_layout_listagem_sobre, from, to) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            
                View view = super.getView(position, convertView, parent);
            
                return view;
            
            }
        
		};
		
		ListView listaConteudo = (ListView)findViewById(R.id.lista_sobre);
		listaConteudo.setAdapter(adapter);
		
		// Rows are informational only; tapping one does nothing.
		listaConteudo.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			@Override
			public void onItemClick(AdapterView<?> lista, View item, int posicao, long id){
				
			}
		});
		
		ImageButton voltar_titulo_sobre = (ImageButton) findViewById(R.id.voltar_sobre);
		voltar_titulo_sobre.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Starts the settings screen explicitly instead of returning to it, then finishes
				// this one, so the settings screen is shown even if it is not in the back stack.
				Intent intentConfiguracoes = new Intent(SobreActivity.this,ConfiguracoesActivity.class);
				startActivity(intentConfiguracoes);
				finish();
				library.transicao();
			}
		});
	}
	
	/**
	 * @Description Chama metodo de transição de activitys
	 * */
	public void onBackPressed(){
		// Does not call `super.onBackPressed()`, so the default back behaviour is replaced by the
		// same explicit navigation as the back button.
		Intent intentConfiguracoes = new Intent(SobreActivity.this,ConfiguracoesActivity.class);
		startActivity(intentConfiguracoes);
		finish();
		library.transicao();
	}
	
	/**
	 * @Description Chama metodo de transição de activitys
	 * */
	protected void onResume() {
		super.onResume();
		library.transicao();
	}
}
