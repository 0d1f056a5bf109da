/*
 * Shows a settings menu as a list of three rows, each built as a map from column keys to an icon
 * resource id and a title, which a SimpleAdapter binds to the row layout. A click listener maps
 * the row position to an action: opening the message-maintenance screen, the system's app-details
 * settings for this package, or the about screen. The back button, the hardware back key and every
 * resume call the shared Library helper's transicao, so the library field must be set in onCreate
 * before any of these can run.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.evvavo.comunicapp.library.Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfiguracoesActivity extends Activity {

	Library library;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuracoes);

		// Instancia a classe library
		library = new Library(getApplicationContext(), ConfiguracoesActivity.this);

		// Conteúdo array
		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// Um hashmap para cada item
		HashMap<String, String> hm = new HashMap<String, String>();
		// The map holds strings, so the drawable id is turned into text; SimpleAdapter parses a
		// numeric string as a resource id when it binds an ImageView.
		hm.put("icone", "" + R.drawable.icone_manutencao_mensagens);
		hm.put("titulo_configuracoes", "Manutenção de Mensagens");
		aList.add(hm);

		hm = new HashMap<String, String>();
		hm.put("icone", "" + R.drawable.icone_notificacoes);
		hm.put("titulo_configuracoes", "Notificações");
		aList.add(hm);

		hm = new HashMap<String, String>();
		hm.put("icone", "" + R.drawable.icone_sobre);
		hm.put("titulo_configuracoes", "Sobre");
		aList.add(hm);

		// De onde os dados serão buscados
		String[] from = { "icone", "titulo_configuracoes" };
		// Onde os dados devem ser colocados
		int[] to = { R.id.icone_configuracoes, R.id.titulo_configuracoes };

		// Instancia um adaptador
		SimpleAdapter adapter = new SimpleAdapter(ConfiguracoesActivity.this, aList, R.layout.listview_layout_listagem_configuracoes, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// Rows come from the default binding, which copies each key in from into the view
				// at the same index in to.
				View view = super.getView(position, convertView, parent);

				return view;
			}
		};

		// ListView
		ListView listaConteudo = (ListView) findViewById(R.id.lista_configuracoes);
		listaConteudo.setAdapter(adapter);
		listaConteudo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> lista, View item, int position, long id) {

				Intent intentManutencao, intentNotificacoes, intentSobre;
				// The position follows the order the maps were added to aList, so reordering the
				// rows means reordering these cases.
				switch (position) {
				case 0:

					intentManutencao = new Intent(ConfiguracoesActivity.this, ManutencaoMensagemActivity.class); // Chama a
					// activity
					startActivity(intentManutencao);

					// Finishing here drops the settings screen from the back stack, so going back
					// from the opened screen skips it.
					finish();

					// Aplica a transição
					library.transicao();

					break;
				case 1:
					// Opens the system's app-details page for this package; this screen is not
					// finished here, so going back returns to it.
					intentNotificacoes = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS); // Chama as configurações do aplicativo
					intentNotificacoes.addCategory(Intent.CATEGORY_DEFAULT);
					intentNotificacoes.setData(Uri.parse("package:" + getPackageName()));
					startActivity(intentNotificacoes);

					// Aplica a transição
					library.transicao();

					break;
				case 2:
					intentSobre = new Intent(ConfiguracoesActivity.this, SobreActivity.class); // Chama a
					// activity
					startActivity(intentSobre);

					finish();

					// Aplica a transição
					library.transicao();

					break;
				default:
					break;
				}
			} 
		});

		// Botão para retornar
		ImageButton voltar_titulo_configuracoes = (ImageButton) findViewById(R.id.voltar_configuracoes);

		// Clique do botão de voltar
		voltar_titulo_configuracoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

				// Aplica a transição
				library.transicao();

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Aplica a transição
		library.transicao();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Aplica a transição
		library.transicao();

	}
}
