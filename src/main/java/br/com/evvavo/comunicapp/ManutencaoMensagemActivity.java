/*
 * Settings page for clearing stored messages. With a stored user, it shows a single-row list
 * holding the cleanup title and its rule text; otherwise the one row is a logged-out notice with
 * an empty subtitle. Tapping the row checks for a stored user again. Only then does it ask for
 * confirmation before UsuarioDAO.deletaMensagensLidas runs and a completion dialog appears. Both
 * the on-screen back button and system back start ConfiguracoesActivity and finish this screen.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManutencaoMensagemActivity extends Activity {

    Library library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manutencao_mensagem);

        library = new Library(getApplicationContext(), this);

        // Exactly one map is added on either branch, so the list always has a single row; its keys
        // match the from array below.
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        //Adiciona a opcao de limpeza caso esteja logado:
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        if (usuarioDAO.existeUsuario()) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("titulo_manutencao_mensagem", getString(R.string.titulo_texto_configuracoes_limpeza));
            hm.put("subtitulo_manutencao_mensagem",
                    getString(R.string.textView_de_texto_configuracoes_sobre_limpeza_regra_1));
            aList.add(hm);
        } else {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("titulo_manutencao_mensagem",
                    getString(R.string.textView_de_texto_configuracoes_sobre_limpeza_deslogado));
            // The empty string leaves the subtitle view blank for logged-out users.
            hm.put("subtitulo_manutencao_mensagem", "");
            aList.add(hm);
        }
        // This DAO is opened only to choose which row to show and is closed before the list is
        // built.
        usuarioDAO.close();

        String[] from = {"titulo_manutencao_mensagem", "subtitulo_manutencao_mensagem"};

        // from and the id array are paired by position: the title key fills
        // titulo_manutencao_mensagem and the subtitle key fills subtitulo_manutencao_mensagem.
        SimpleAdapter adapter = new SimpleAdapter(this, aList, R.layout.listview_layout_listagem_manutencao_mensagem,
                from, new int[]{R.id.titulo_manutencao_mensagem,
                R.id.subtitulo_manutencao_mensagem}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The override only returns the inherited view, so rows render exactly as
                // SimpleAdapter builds them.
                final View view = super.getView(position, convertView, parent);
                return view;
            }
        };

        ListView listaConteudo = (ListView) findViewById(R.id.lista_manutencao_mensagem);

        listaConteudo.setAdapter(adapter);
        listaConteudo.setOnItemClickListener(new AdapterView.OnItemClickListener(
                ) {
                    @Override
                    public void onItemClick(AdapterView<?> lista,
                                            View item, int position, long id) {

                        UsuarioDAO usuarioDAO = new UsuarioDAO(ManutencaoMensagemActivity.this);
                        // A new DAO checks the user at tap time, so tapping the logged-out row
                        // does nothing; this DAO is closed after the check on both paths.
                        if (usuarioDAO.existeUsuario()) {

                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(ManutencaoMensagemActivity.this);
                            builder.setTitle(getString(R.string.titulo_texto_configuracoes_limpeza));
                            builder.setMessage(getString(R.string.texto_frase_mensagem_confirmacao_limpeza));

                            builder.setPositiveButton(getString(R.string.text_sim_limpeza),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The confirmation is dismissed before deleting. The
                                            // delete uses its own DAO on the application context
                                            // because this callback runs after the outer DAO has
                                            // been closed.
                                            dialog.dismiss();

                                            //Deleta informações no banco de dados local:
                                            UsuarioDAO usuarioDAO = new UsuarioDAO(getApplicationContext());
                                            usuarioDAO.deletaMensagensLidas();
                                            usuarioDAO.close();

                                            // The completion dialog is built with only a title and
                                            // a message, with no buttons.
                                            AlertDialog alertDialog = new AlertDialog.Builder(ManutencaoMensagemActivity.this).create();
                                            alertDialog.setTitle(getString(R.string.texto_titulo_mensagem_confirmacao_limpeza));
                                            alertDialog.setMessage(getString(R.string.texto_frase_mensagem_confirmacao_limpeza_feita));
                                            alertDialog.show();
                                        }
                                    });
                            builder.setNegativeButton(getString(R.string.text_nao_limpeza),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        usuarioDAO.close();
                    }
                }
        );

        ImageButton voltar_titulo_manutencao_mensagem = (ImageButton) findViewById(R.id.voltar_manutencao_mensagem);
        voltar_titulo_manutencao_mensagem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts settings and finishes this screen instead of relying on the back stack,
                // the same path onBackPressed takes.
                Intent intentConfiguracoes = new Intent(ManutencaoMensagemActivity.this, ConfiguracoesActivity.class);
                startActivity(intentConfiguracoes);
                ManutencaoMensagemActivity.this.finish();
                library.transicao();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it always opens a new ConfiguracoesActivity and
        // finishes this one.
        Intent intentConfiguracoes = new Intent(this, ConfiguracoesActivity.class);
        startActivity(intentConfiguracoes);
        finish();
        library.transicao();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        library.transicao();
    }
}
