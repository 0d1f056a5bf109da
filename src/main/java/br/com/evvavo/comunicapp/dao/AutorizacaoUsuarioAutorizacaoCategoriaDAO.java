/*
 * Reads a user's authorizations from the local SQLite database by joining Autorizacoes, the
 * per-user link table Usuarios_autorizacoes and Categorias. It returns them either as a filtered
 * list for display or as a count of unread ones. Both queries use the same join, so an
 * authorization appears only when it has a link row for the user and its category row exists. The
 * database and its tables come from BancoDAO, which this class extends.
 */
package br.com.evvavo.comunicapp.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import br.com.evvavo.comunicapp.modelo.AutorizacaoUsuarioAutorizacaoCategoria;

import java.util.ArrayList;

public class AutorizacaoUsuarioAutorizacaoCategoriaDAO extends BancoDAO {

    Activity activity;

    // Constructor
    public AutorizacaoUsuarioAutorizacaoCategoriaDAO(Context context) {
        super(context);
    }

    // Consultar Autorizações do usuário filtradas por título ou categoria
    public ArrayList<AutorizacaoUsuarioAutorizacaoCategoria> consultaAutorizacaoUsuarioAutorizacaoCategoria(
            int id_usuario, String filtro){

        // The filter term is bound once for each of the three LIKE placeholders, while the user id
        // goes into the statement text. The lower-case table names still match the mixed-case
        // tables, because SQLite identifiers are case-insensitive.
        String sql = "SELECT * FROM autorizacoes a " +
                "INNER JOIN Usuarios_autorizacoes ua ON a.id_autorizacao = ua.autorizacoes_id_autorizacao " +
                "INNER JOIN categorias ca ON a.categorias_id_categoria = ca.id_categoria " +
                "WHERE usuarios_id_usuario = " + id_usuario + " " +
                "AND (titulo_autorizacao LIKE ? OR nome_categoria LIKE ? OR nome_abreviado_categoria LIKE ?);";

        // Wrapping the term in % makes a substring match: filtro "mat" becomes "%mat%" and finds a
        // category named "Matemática". An empty filter gives "%%", which returns every linked row
        // of the user.
        String padrao = "%" + filtro + "%";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{padrao, padrao, padrao});

        ArrayList<AutorizacaoUsuarioAutorizacaoCategoria> autorizacaoUsuarioAutorizacaoCategorias = new ArrayList<>();

        // Each joined row becomes one object. Only the columns a list entry needs are copied, and
        // the rest of the row is ignored.
        while(c.moveToNext()){
            AutorizacaoUsuarioAutorizacaoCategoria autorizacaoUsuarioAutorizacaoCategoria = new AutorizacaoUsuarioAutorizacaoCategoria();
            autorizacaoUsuarioAutorizacaoCategoria.setId_autorizacao(c.getInt(c.getColumnIndex("id_autorizacao")));
            autorizacaoUsuarioAutorizacaoCategoria.setData_hora_leitura_autorizacao(c.getString(c.getColumnIndex("data_hora_leitura_autorizacao")));
            autorizacaoUsuarioAutorizacaoCategoria.setTitulo_autorizacao(c.getString(c.getColumnIndex("titulo_autorizacao")));
            autorizacaoUsuarioAutorizacaoCategoria.setNome_abreviado_categoria(c.getString(c.getColumnIndex("nome_abreviado_categoria")));
            autorizacaoUsuarioAutorizacaoCategoria.setCor_categoria(c.getString(c.getColumnIndex("cor_categoria")));
            autorizacaoUsuarioAutorizacaoCategoria.setNome_categoria(c.getString(c.getColumnIndex("nome_categoria")));
            autorizacaoUsuarioAutorizacaoCategoria.setData_hora_publicacao_autorizacao(c.getString(c.getColumnIndex("data_hora_publicacao_autorizacao")));
            autorizacaoUsuarioAutorizacaoCategorias.add(autorizacaoUsuarioAutorizacaoCategoria);
        }

        c.close();

        return autorizacaoUsuarioAutorizacaoCategorias;
    }

    // Total de Autorizações não lidas
    public int contaAutorizacaoNaoLida(int id_usuario){
        int total_nao_lidos = 0;

        // An authorization counts as unread while its reading timestamp in the link table still
        // equals the placeholder '0000-00-00 00:00:00' rather than a real time.
        String sql = "SELECT COUNT(*) AS total_nao_lidos FROM autorizacoes a " +
                "INNER JOIN Usuarios_autorizacoes ua ON a.id_autorizacao = ua.autorizacoes_id_autorizacao " +
                "INNER JOIN categorias ca ON a.categorias_id_categoria = ca.id_categoria " +
                "WHERE usuarios_id_usuario = " + id_usuario + " " +
                "AND data_hora_leitura_autorizacao = '0000-00-00 00:00:00';";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        // COUNT(*) always yields exactly one row, so the if only guards the read, and the result
        // is 0 when nothing matches.
        if(c.moveToNext()){
            total_nao_lidos = c.getInt(c.getColumnIndex("total_nao_lidos"));
        }

        c.close();

        return total_nao_lidos;
    }
}
