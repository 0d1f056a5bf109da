package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.dao.AgendaDAO;
import br.com.evvavo.comunicapp.dao.BancoDAO;
import br.com.evvavo.comunicapp.dao.CalendarioDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;

/**
 * Lists the class agenda for a user with a class, otherwise the general school calendar.
 */
public class CalendarioActivity extends Activity {

	Library library;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendario);

		// Instancia a classe library
		library = new Library(getApplicationContext(), CalendarioActivity.this);

		UsuarioDAO usuarioDAO = new UsuarioDAO(CalendarioActivity.this);
		ArrayList<Usuario> usuarioAtual = usuarioDAO.consultaUsuarioAtual();
		// Throws if no current user is stored, so a session is required before this screen opens.
		int id_usuario = usuarioAtual.get(0).getId_usuario();

		int id_turma = 0;

		ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();
		usuarioDAO.close();

		int tamanho_array_usuarios = usuarios.size();
		// If several rows match, the last one wins. With no match, id_turma stays 0 and the
		// general calendar is loaded.
		for (int i = 0; i < tamanho_array_usuarios; i++) {

			int id_usuario_banco = usuarios.get(i).getId_usuario();

			if (id_usuario_banco == id_usuario) {
				id_turma = usuarios.get(i).getId_turma_usuario();
			}

		}

		// Instancia Banco
		new BancoDAO(CalendarioActivity.this);
		
		AgendaDAO agendaDAO = new AgendaDAO(CalendarioActivity.this);
		
		// Both tables are emptied before fetching, so only the newly downloaded rows are listed.
		agendaDAO.deletaTodosAgenda();
		
		CalendarioDAO calendarioDAO = new CalendarioDAO(CalendarioActivity.this);
		
		calendarioDAO.deletaTodosCalendario();

		String[] data;

		ArrayList<String> monta_urls = new ArrayList<String>();

		if (id_turma == 0) {

			// url para buscar os dados do calendário
			monta_urls.add("http://webapp.escola.example/xml/calendarios.xml,GET");

			// Cria um array do tamanho de urls
			data = new String[monta_urls.size()];

			// Preenche com as urls a serem buscadas
			monta_urls.toArray(data);

			// Instancia a classe BackgroundTask
			BackgroundTaskCalendario backgroundTaskCalendario = new BackgroundTaskCalendario(CalendarioActivity.this, CalendarioActivity.this);

			// Manda executar a AsyncTask
			backgroundTaskCalendario.execute(new String[][] { data });

		} else {
			
			// url para buscar os dados da agenda da turma
			monta_urls.add("http://webapp.escola.example/xml/agendas/turmas/" + id_turma + ".xml,GET");

			// Cria um array do tamanho de urls
			data = new String[monta_urls.size()];

			// Preenche com as urls a serem buscadas
			monta_urls.toArray(data);

			// Instancia a classe BackgroundTask
			BackgroundTaskAgenda backgroundTaskAgenda = new BackgroundTaskAgenda(CalendarioActivity.this, CalendarioActivity.this);

			// Manda executar a AsyncTask
			backgroundTaskAgenda.execute(new String[][] { data });
			

		}

		// Botão para retornar
		ImageButton voltar_calendario = (ImageButton) findViewById(R.id.voltar_calendario);

		// Clique do botão de voltar
		voltar_calendario.setOnClickListener(new View.OnClickListener() {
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
