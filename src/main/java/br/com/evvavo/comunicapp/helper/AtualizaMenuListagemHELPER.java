/*
 * Builds the menu from two kinds of source: UsuarioDAO supplies every user and the current one,
 * and three per-category DAOs supply unread counts, summed for each user. Rows go into a
 * SimpleAdapter with the activated two-line layout in single-choice mode, which lets the current
 * user's row show as checked. A tap stores the new current user and rebuilds the list through
 * AtualizaListagemHELPER. It then calls this method again, so the counts and the checked row are
 * redone from the database.
 */
package br.com.evvavo.comunicapp.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import br.com.evvavo.comunicapp.dao.AutorizacaoUsuarioAutorizacaoCategoriaDAO;
import br.com.evvavo.comunicapp.dao.AvaliacaoUsuarioAvaliacaoCategoriaDAO;
import br.com.evvavo.comunicapp.dao.ComunicadoUsuarioComunicadoCategoriaDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;
import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fills the side menu of the list with the stored users (a parent and the children), each with
 * its unread count, the current one checked. Choosing a user makes it the current one and shows
 * the list and the menu again.
 */
public class AtualizaMenuListagemHELPER {

    private Context mContext;
    private Activity mActivity;

    public AtualizaMenuListagemHELPER(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    public void atualizaMenuListagem(final ListView listaMenu) {

        UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
        ArrayList<Usuario> usuarios = usuarioDAO.consultaTodosUsuario();
        ArrayList<Usuario> usuarioAtual = usuarioDAO.consultaUsuarioAtual();
        usuarioDAO.close();

        ComunicadoUsuarioComunicadoCategoriaDAO comunicadoDAO = new ComunicadoUsuarioComunicadoCategoriaDAO(mContext);
        AvaliacaoUsuarioAvaliacaoCategoriaDAO avaliacaoDAO = new AvaliacaoUsuarioAvaliacaoCategoriaDAO(mContext);
        AutorizacaoUsuarioAutorizacaoCategoriaDAO autorizacaoDAO = new AutorizacaoUsuarioAutorizacaoCategoriaDAO(mContext);

        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
        // Stays -1 when there is no current user or none of the listed users matches it, and then
        // no row is checked.
        int posicao_atual = -1;

        for (Usuario usuario : usuarios) {
            int id_usuario = usuario.getId_usuario();
            // Example: 2 unread announcements, 0 evaluations and 1 authorization give 3 and the
            // text "3 mensagens não lidas"; exactly 1 gives the singular form, and 0 uses the
            // plural.
            int nao_lidas = comunicadoDAO.contaComunicadoNaoLido(id_usuario)
                    + avaliacaoDAO.contaAvaliacaoNaoLida(id_usuario)
                    + autorizacaoDAO.contaAutorizacaoNaoLida(id_usuario);

            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("id_usuario", String.valueOf(id_usuario));
            hm.put("nome_usuario", Library.formataExibicaoNomeUsuario(usuario.getNome_usuario(), 25, 22));
            hm.put("nao_lidas", nao_lidas + (nao_lidas == 1 ? " mensagem não lida" : " mensagens não lidas"));

            if (!usuarioAtual.isEmpty() && usuarioAtual.get(0).getId_usuario() == id_usuario) {
                // Read before add, so it equals the index the row is about to get, which is the
                // adapter position that setItemChecked expects.
                posicao_atual = aList.size();
            }
            aList.add(hm);
        }

        comunicadoDAO.close();
        avaliacaoDAO.close();
        autorizacaoDAO.close();

        final List<HashMap<String, String>> itens = aList;
        // nome_usuario goes to text1 and nao_lidas to text2; id_usuario stays only in the map, for
        // the click handler.
        listaMenu.setAdapter(new SimpleAdapter(mActivity, itens, android.R.layout.simple_list_item_activated_2,
                new String[]{"nome_usuario", "nao_lidas"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listaMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (posicao_atual != -1) {
            listaMenu.setItemChecked(posicao_atual, true);
        }

        listaMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // O usuário escolhido passa a ser o atual do aparelho
                UsuarioDAO usuarioDAO = new UsuarioDAO(mContext);
                // position indexes itens, the same list the adapter shows, so the id read here
                // belongs to the tapped row.
                usuarioDAO.atualizaUsuarioAtual(Integer.parseInt(itens.get(position).get("id_usuario")));
                usuarioDAO.close();

                AtualizaListagemHELPER atualizaListagemHELPER = new AtualizaListagemHELPER(mContext, mActivity);
                atualizaListagemHELPER.atualizaListagem();

                // Rerunning the method sets a new adapter and listener on the same ListView,
                // replacing the previous ones.
                atualizaMenuListagem(listaMenu);
            }
        });
    }
}
