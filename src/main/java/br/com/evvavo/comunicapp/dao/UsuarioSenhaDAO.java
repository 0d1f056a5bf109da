/*
 * Stores text entries in the UsuariosSenhas table and reads them back, through the database helper
 * from BancoDAO. Entries are added one at a time, removed all at once and listed as a whole;
 * nothing here updates or looks up a single row.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.UsuarioSenha;

import java.util.ArrayList;

public class UsuarioSenhaDAO extends BancoDAO {

    public UsuarioSenhaDAO(Context context) {
        super(context);
    }

    /**
     * Inserts one row holding only the text of the given object.
     */
    public void insereUsuarioSenha(UsuarioSenha usuarioSenha){

        SQLiteDatabase dbUsuarioSenhas = getWritableDatabase();
        ContentValues dadosUsuarioSenhas = new ContentValues();
        dadosUsuarioSenhas.put("texto_usuario_senha", usuarioSenha.getTexto_usuario_senha());
        dbUsuarioSenhas.insert("UsuariosSenhas", null, dadosUsuarioSenhas);
        dbUsuarioSenhas.close();

    }

    /**
     * The empty where clause makes delete clear every row of UsuariosSenhas.
     */
    public void deletaTodosUsuarioSenha() {

        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("UsuariosSenhas", where, null);
        db.close();

    }

    /**
     * Returns one UsuarioSenha per row with only its text set, in the order SQLite returns them;
     * an empty table gives an empty list.
     */
    public ArrayList<UsuarioSenha> consultaTodosUsuarioSenha() {

        String sql = "SELECT * FROM UsuariosSenhas;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList<UsuarioSenha> usuarioSenhas = new ArrayList();
        UsuarioSenha usuarioSenha;

        while (c.moveToNext()) {

            usuarioSenha = new UsuarioSenha();
            usuarioSenha.setTexto_usuario_senha(c.getString(c.getColumnIndex("texto_usuario_senha")));

            usuarioSenhas.add(usuarioSenha);

        }
        c.close();
        return usuarioSenhas;

    }

}
