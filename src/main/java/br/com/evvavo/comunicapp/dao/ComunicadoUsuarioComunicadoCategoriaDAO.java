/*
 * Answers list and count questions for one user by joining announcements with that user's receipts
 * in Usuarios_comunicados and with the categories. consultaComunicadoUsuarioComunicadoCategoria
 * returns the matching announcements with their read time and category display fields.
 * contaComunicadoNaoLido counts the receipts that still hold the unread placeholder set by
 * ComunicadoDAO.insereComunicado. Both use inner joins, so an announcement whose category row is
 * missing appears in neither result.
 */
package br.com.evvavo.comunicapp.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import br.com.evvavo.comunicapp.modelo.ComunicadoUsuarioComunicadoCategoria;

import java.util.ArrayList;

public class ComunicadoUsuarioComunicadoCategoriaDAO extends BancoDAO {

    Activity activity;
    public ComunicadoUsuarioComunicadoCategoriaDAO(Context context){
        super(context);
    }

    /**
     * Each joined row yields one flat object that mixes announcement, receipt and category
     * columns. When nothing matches, the list is empty, never null.
     */
    public ArrayList<ComunicadoUsuarioComunicadoCategoria> consultaComunicadoUsuarioComunicadoCategoria(int id_usuario, String filtro){

        String sql = "SELECT * FROM comunicados c "+
                "INNER JOIN Usuarios_comunicados uc "+
                "ON c.id_comunicado = comunicados_id_comunicado "+
                "INNER JOIN categorias ca "+
                "ON c.categorias_id_categoria = ca.id_categoria "+
                "WHERE usuarios_id_usuario = "+id_usuario+" AND ("+
                "titulo_comunicado LIKE ? OR nome_categoria LIKE ? OR "+
                "nome_abreviado_categoria LIKE ?);";

        // the filter is bound as an argument instead of being concatenated into the SQL
        String filtroLike = "%"+filtro+"%";
        // The same pattern fills the three placeholders in order: title, category name, short
        // name. An empty filter becomes "%%", which matches any non-null value, so every
        // announcement of the user is returned. A filter such as "prova" becomes "%prova%" and
        // keeps rows where any of the three columns contains that text.
        String[] args = new String[] {filtroLike, filtroLike, filtroLike};

        Cursor c = getReadableDatabase().rawQuery(sql, args);
        ArrayList<ComunicadoUsuarioComunicadoCategoria> comunicadoUsuarioComunicadoCategorias = new ArrayList<ComunicadoUsuarioComunicadoCategoria>();
        while (c.moveToNext()) {
            ComunicadoUsuarioComunicadoCategoria comunicadoUsuarioComunicadoCategoria = new ComunicadoUsuarioComunicadoCategoria();
            comunicadoUsuarioComunicadoCategoria.setId_comunicado(c.getInt(c.getColumnIndex("id_comunicado")));
            comunicadoUsuarioComunicadoCategoria.setData_hora_leitura_comunicado(
                    c.getString(c.getColumnIndex("data_hora_leitura_comunicado")));
            comunicadoUsuarioComunicadoCategoria.setTitulo_comunicado(c.getString(c.getColumnIndex("titulo_comunicado")));
            comunicadoUsuarioComunicadoCategoria.setNome_abreviado_categoria(c.getString(c.getColumnIndex("nome_abreviado_categoria")));
            comunicadoUsuarioComunicadoCategoria.setCor_categoria(c.getString(c.getColumnIndex("cor_categoria")));
            comunicadoUsuarioComunicadoCategoria.setNome_categoria(c.getString(c.getColumnIndex("nome_categoria")));
            comunicadoUsuarioComunicadoCategoria.setData_hora_publicacao_comunicado(
                    c.getString(c.getColumnIndex("data_hora_publicacao_comunicado")));
            comunicadoUsuarioComunicadoCategorias.add(comunicadoUsuarioComunicadoCategoria);
        }
        c.close();

        return comunicadoUsuarioComunicadoCategorias;
    }

    /**
     * Counts only receipts whose read time equals the placeholder exactly. COUNT always yields one
     * row, so the if only guards the read, and 0 comes back when nothing is unread.
     */
    public int contaComunicadoNaoLido(int id_usuario){

        String sql = "SELECT COUNT(*) AS total_nao_lidos FROM comunicados c "+
                "INNER JOIN Usuarios_comunicados uc "+
                "ON c.id_comunicado = comunicados_id_comunicado "+
                "INNER JOIN categorias ca "+
                "ON c.categorias_id_categoria = ca.id_categoria "+
                "WHERE usuarios_id_usuario = "+id_usuario+" AND "+
                "data_hora_leitura_comunicado = '0000-00-00 00:00:00';";

        int total_nao_lidos = 0;

        Cursor c = getReadableDatabase().rawQuery(sql, null);
        if (c.moveToNext()) {
            total_nao_lidos = c.getInt(c.getColumnIndex("total_nao_lidos"));
        }
        c.close();

        return total_nao_lidos;
    }
}
