/*
 * Shows the class timetable for the current user's class. It reads the current user's id, then
 * scans all stored users for that id to find the class id. With class 0 it only shows a message;
 * otherwise it clears the stored timetable rows and starts BackgroundTaskGradeHoraria with the
 * class's XML URL. The back button, the back key and every resume call Library.transicao.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.evvavo.comunicapp.dao.GradeHorariaDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;

public class GradeHorariaActivity extends Activity {
	
	Library library;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_horaria);
		
		// Instancia a classe library
        library = new Library(getApplicationContext(), GradeHorariaActivity.this);
        
        UsuarioDAO usuarioDAO = new UsuarioDAO(GradeHorariaActivity.this);
        ArrayList<Usuario> usuarioAtual = usuarioDAO.consultaUsuarioAtual();
    	// Assumes the current-user query returns at least one row; an empty list makes get(0)
    	// throw.
    	int id_usuario = usuarioAtual.get(0).getId_usuario();
    	
    	int id_turma = 0;
    	
        ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();
        usuarioDAO.close();
        
		int tamanho_array_usuarios = usuarios.size();
		// If several stored users share the id, the last one's class wins; if none matches,
		// id_turma stays 0.
		for (int i = 0; i < tamanho_array_usuarios; i++) {

			int id_usuario_banco = usuarios.get(i).getId_usuario();

			if (id_usuario_banco == id_usuario) {
				id_turma = usuarios.get(i).getId_turma_usuario();
			}

		}
		
		// Zero, whether from no match or from a stored class id of 0, shows the message and starts
		// no download.
		if(id_turma == 0){
			TextView texto_grade_horaria = (TextView) findViewById(R.id.texto_grade_horaria);
			texto_grade_horaria.setVisibility(View.VISIBLE);

			texto_grade_horaria.setText(Html.fromHtml("<br/><br/><b>" + getString(R.string.nenhum_lancamento_nao_aluno_grade) + "</b>"));
		} else {
			
			// Instancia Banco
			GradeHorariaDAO gradeHorariaDAO = new GradeHorariaDAO(GradeHorariaActivity.this);
			
			// Every stored timetable row is deleted before the download is started.
			gradeHorariaDAO.deletaTodosGradeHoraria();

			String[] data;

			// For class 12 the list holds one entry, the URL ending in turmas/12.xml followed by
			// ",GET"; it is copied to an array and passed as the task's single String[] argument.
			ArrayList<String> monta_urls = new ArrayList<>();

			// url para buscar os dados da grade horária da turma
			monta_urls.add("http://webapp.escola.example/xml/grades/turmas/" + id_turma + ".xml,GET");

			// Cria um array do tamanho de urls
			data = new String[monta_urls.size()];

			// Preenche com as urls a serem buscadas
			monta_urls.toArray(data);

			// Instancia a classe BackgroundTask
			BackgroundTaskGradeHoraria backgroundTaskGradeHoraria = new BackgroundTaskGradeHoraria(GradeHorariaActivity.this, GradeHorariaActivity.this);

			// Manda executar a AsyncTask
			backgroundTaskGradeHoraria.execute(new String[][] { data });
			
		}

		// Botão para retornar
		ImageButton voltar_grade_horaria = (ImageButton) findViewById(R.id.voltar_grade_horaria);

		// Clique do botão de voltar
		voltar_grade_horaria.setOnClickListener(new View.OnClickListener() {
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
