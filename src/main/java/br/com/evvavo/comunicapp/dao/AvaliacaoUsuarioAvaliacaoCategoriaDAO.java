/*
 * Offers, for evaluations, the same pair of queries used for authorizations: a filtered list and
 * an unread count for one user. Both are built on a join of Avaliacoes, Usuarios_avaliacoes and
 * Categorias. Rows come back only when the user has a link row and the category exists, so an
 * evaluation stored by AvaliacaoDAO without a matching category stays hidden here.
 */
package br.com.evvavo.comunicapp.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import br.com.evvavo.comunicapp.modelo.AvaliacaoUsuarioAvaliacaoCategoria;

import java.util.ArrayList;

public class AvaliacaoUsuarioAvaliacaoCategoriaDAO extends BancoDAO {

    Activity activity;

    // Constructor
    public AvaliacaoUsuarioAvaliacaoCategoriaDAO(Context context) {
        super(context);
    }

    // Consultar Avaliações do usuário filtradas por título ou categoria
    public ArrayList<AvaliacaoUsuarioAvaliacaoCategoria> consultaAvaliacaoUsuarioAvaliacaoCategoria(
            int id_usuario, String filtro){

        // The term is bound once per LIKE. SQLite LIKE ignores ASCII case, so "PROVA" and "prova"
        // find the same titles and category names.
        String sql = "SELECT * FROM avaliacoes a " +
                "INNER JOIN Usuarios_avaliacoes ua ON a.id_avaliacao = ua.avaliacoes_id_avaliacao " +
                "INNER JOIN categorias ca ON a.categorias_id_categoria = ca.id_categoria " +
                "WHERE usuarios_id_usuario = " + id_usuario + " " +
                "AND (titulo_avaliacao LIKE ? OR nome_categoria LIKE ? OR nome_abreviado_categoria LIKE ?);";

        // An empty filter becomes "%%" and returns all of the user's linked evaluations. A null
        // filter becomes the literal text "%null%".
        String padrao = "%" + filtro + "%";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{padrao, padrao, padrao});

        ArrayList<AvaliacaoUsuarioAvaliacaoCategoria> avaliacaoUsuarioAvaliacaoCategorias = new ArrayList<>();

        // Each joined row yields one list entry. Columns such as texto_avaliacao and
        // data_hora_limite_avaliacao are not copied.
        while(c.moveToNext()){
            AvaliacaoUsuarioAvaliacaoCategoria avaliacaoUsuarioAvaliacaoCategoria = new AvaliacaoUsuarioAvaliacaoCategoria();
            avaliacaoUsuarioAvaliacaoCategoria.setId_avaliacao(c.getInt(c.getColumnIndex("id_avaliacao")));
            avaliacaoUsuarioAvaliacaoCategoria.setData_hora_leitura_avaliacao(c.getString(c.getColumnIndex("data_hora_leitura_avaliacao")));
            avaliacaoUsuarioAvaliacaoCategoria.setTitulo_avaliacao(c.getString(c.getColumnIndex("titulo_avaliacao")));
            avaliacaoUsuarioAvaliacaoCategoria.setNome_abreviado_categoria(c.getString(c.getColumnIndex("nome_abreviado_categoria")));
            avaliacaoUsuarioAvaliacaoCategoria.setCor_categoria(c.getString(c.getColumnIndex("cor_categoria")));
            avaliacaoUsuarioAvaliacaoCategoria.setNome_categoria(c.getString(c.getColumnIndex("nome_categoria")));
            avaliacaoUsuarioAvaliacaoCategoria.setData_hora_publicacao_avaliacao(c.getString(c.getColumnIndex("data_hora_publicacao_avaliacao")));
            avaliacaoUsuarioAvaliacaoCategorias.add(avaliacaoUsuarioAvaliacaoCategoria);
        }

        c.close();

        return avaliacaoUsuarioAvaliacaoCategorias;
    }

    // Total de Avaliações não lidas
    public int contaAvaliacaoNaoLida(int id_usuario){
        int total_nao_lidos = 0;

        // Unread means the link row's reading timestamp still equals the placeholder that
        // AvaliacaoDAO writes when it creates the link.
        String sql = "SELECT COUNT(*) AS total_nao_lidos FROM avaliacoes a " +
                "INNER JOIN Usuarios_avaliacoes ua ON a.id_avaliacao = ua.avaliacoes_id_avaliacao " +
                "INNER JOIN categorias ca ON a.categorias_id_categoria = ca.id_categoria " +
                "WHERE usuarios_id_usuario = " + id_usuario + " " +
                "AND data_hora_leitura_avaliacao = '0000-00-00 00:00:00';";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        // COUNT(*) yields exactly one row, holding 0 when nothing matches.
        if(c.moveToNext()){
            total_nao_lidos = c.getInt(c.getColumnIndex("total_nao_lidos"));
        }

        c.close();

        return total_nao_lidos;
    }
}
