/*
 * Keeps school calendar entries in the Calendarios table. Entries are inserted one at a time,
 * removed all at once, and read back either for a single date or in full. Write methods open and
 * close their own connection, while read methods close only their cursor.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Calendario;

import java.util.ArrayList;

public class CalendarioDAO extends BancoDAO {
    public CalendarioDAO(Context context) {
        super(context);
    }

    // Inserir Calendario
    public void insereCalendario(Calendario calendario){

        SQLiteDatabase dbCalendarios = getWritableDatabase();
        ContentValues dadosCalendarios = new ContentValues();

        dadosCalendarios.put("id_calendario", calendario.getId_calendario());
        dadosCalendarios.put("data", calendario.getData());
        dadosCalendarios.put("coordenacao", calendario.getCoordenacao());
        dadosCalendarios.put("texto", calendario.getTexto());
        // id_calendario is the primary key, so inserting an id that is already present fails
        // inside insert. insert returns -1 instead of throwing, and the existing row is kept
        // unchanged.
        dbCalendarios.insert("Calendarios", null, dadosCalendarios);
        dbCalendarios.close();
    }

    // Deletar Todos os Calendarios
    public void deletaTodosCalendario(){
        // An empty where clause places no condition, so every row in Calendarios is removed.
        String where = "";

        SQLiteDatabase db = getReadableDatabase();
        db.delete("Calendarios", where, null);
        db.close();
    }

    // Consultar Calendario
    public ArrayList<Calendario> consultaCalendario(String data) {
        // This is an exact text comparison, so the argument must use the same format as the stored
        // data value. A null argument becomes the string "null" through String.valueOf.
        String sql = "SELECT * FROM Calendarios WHERE data = ?;";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(data)});
        ArrayList <Calendario> calendarios = new ArrayList<>();

        while(c.moveToNext()){
            Calendario calendario = new Calendario();
            calendario.setId_calendario(c.getInt(c.getColumnIndex("id_calendario")));
            calendario.setData(c.getString(c.getColumnIndex("data")));
            calendario.setCoordenacao(c.getString(c.getColumnIndex("coordenacao")));
            calendario.setTexto(c.getString(c.getColumnIndex("texto")));
            calendarios.add(calendario);
        }
        c.close();

        return calendarios;

    }

    // Consultar Todos os Calendarios
    public ArrayList<Calendario> consultaTodosCalendario() {
        // Rows come back in SQLite's natural order, without any sorting by date.
        String sql = "SELECT * FROM Calendarios;";
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        ArrayList <Calendario> calendarios = new ArrayList<>();

        while(c.moveToNext()){
            Calendario calendario = new Calendario();
            calendario.setId_calendario(c.getInt(c.getColumnIndex("id_calendario")));
            calendario.setData(c.getString(c.getColumnIndex("data")));
            calendario.setCoordenacao(c.getString(c.getColumnIndex("coordenacao")));
            calendario.setTexto(c.getString(c.getColumnIndex("texto")));
            calendarios.add(calendario);
        }
        c.close();

        return calendarios;
    }
}
