/*
 * Keeps the categories stored on the device in the Categorias table. Rows are written one at a
 * time from Categoria objects, the table can be emptied, and rows are read back either all at once
 * or by id. Every method gets its database handle from the inherited getters, and each query
 * closes its cursor before returning.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Categoria;

import java.util.ArrayList;

public class CategoriaDAO extends BancoDAO{

    public CategoriaDAO(Context context){
        super(context);
    }

    /**
     * Copies the four fields into named column values and inserts one row. SQLiteDatabase.insert
     * reports a failure, such as a repeated id, by returning -1 rather than throwing; that result
     * is not used, so the caller is not told.
     */
    public void insereCategoria(Categoria categoria){

        SQLiteDatabase dbCategorias = getWritableDatabase();
        ContentValues dadosCategorias = new ContentValues();

        dadosCategorias.put("id_categoria", categoria.getId_categoria());
        dadosCategorias.put("nome_abreviado_categoria", categoria.getNome_abreviado_categoria());
        dadosCategorias.put("nome_categoria", categoria.getNome_categoria());
        dadosCategorias.put("cor_categoria", categoria.getCor_categoria());

        dbCategorias.insert("Categorias", null, dadosCategorias);

    }

    /**
     * The handle is closed right after the delete.
     */
    public void deletaTodasCategoria(){
        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Categorias", where, null);
        db.close();
    }

    /**
     * Builds one Categoria per row, in cursor order; an empty table gives an empty list, never
     * null.
     */
    public ArrayList<Categoria> consultaCategoria(){

        String sql = "SELECT * FROM Categorias;";
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        ArrayList<Categoria> categorias = new ArrayList<Categoria>();
        while (c.moveToNext()) {
            Categoria categoria = new Categoria();
            categoria.setId_categoria(c.getInt(c.getColumnIndex("id_categoria")));
            categoria.setNome_abreviado_categoria(
                    c.getString(c.getColumnIndex("nome_abreviado_categoria")));
            categoria.setNome_categoria(c.getString(c.getColumnIndex("nome_categoria")));
            categoria.setCor_categoria(c.getString(c.getColumnIndex("cor_categoria")));
            categorias.add(categoria);
        }
        c.close();

        return categorias;
    }

    /**
     * Only the name, short name and colour are selected, so id_categoria on the result is not read
     * from the table. If several rows matched, each pass overwrites the same object and the last
     * one wins. With no match, the fresh object comes back with nothing filled from the table.
     */
    public Categoria consultaCategoriaID(int id_categoria){

        String sql = "SELECT " +
                "nome_categoria, "+
                "nome_abreviado_categoria, "+
                "cor_categoria"+
                " FROM Categorias"+
                " WHERE id_categoria"+
                " = "+id_categoria+";";

        Cursor c = getReadableDatabase().rawQuery(sql, null);
        Categoria categoria = new Categoria();
        while (c.moveToNext()) {
            categoria.setNome_categoria(
                    c.getString(c.getColumnIndex("nome_categoria"))
            );
            categoria.setNome_abreviado_categoria(
                    c.getString(c.getColumnIndex("nome_abreviado_categoria"))
            );
            categoria.setCor_categoria(
                    c.getString(c.getColumnIndex("cor_categoria"))
            );
        }
        c.close();

        return categoria;
    }


}
