/*
 * Stores and reads agenda entries in the Agendas table of the database opened through BancoDAO.
 * insereAgenda writes one row per Agenda, and the two queries rebuild Agenda objects from every
 * matching row.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Agenda;

import java.util.ArrayList;

public class AgendaDAO extends BancoDAO {

    public AgendaDAO(Context context) {
        super(context);
    }

    public void insereAgenda(Agenda agenda){
        SQLiteDatabase dbAgendas = getWritableDatabase();
        ContentValues dadosAgendas = new ContentValues();
        // Copies the four fields into columns of the same names; the id is taken from the Agenda
        // object and passed in explicitly.
        dadosAgendas.put("id_agenda", agenda.getId_agenda());
        dadosAgendas.put("data", agenda.getData());
        dadosAgendas.put("titulo", agenda.getTitulo());
        dadosAgendas.put("descricao", agenda.getDescricao());
        dbAgendas.insert("Agendas", null, dadosAgendas);
        dbAgendas.close();
    }

    public void deletaTodosAgenda(){
        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Agendas", where, null);
        db.close();
    }

    public ArrayList<Agenda> consultaAgenda(String data){
        String sql = "SELECT * FROM Agendas WHERE data = ?;";
        SQLiteDatabase db = getReadableDatabase();
        // Matches the date text exactly and binds it as a parameter. String.valueOf turns a null
        // date into the text "null", so a null argument matches only rows that hold that text.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(data)});
        ArrayList<Agenda> agendas = new ArrayList<>();
        // Columns are read by name, so their order in the table does not matter; an empty result
        // gives an empty list, never null.
        while (c.moveToNext()){
            Agenda agenda = new Agenda();
            agenda.setId_agenda(c.getInt(c.getColumnIndex("id_agenda")));
            agenda.setData(c.getString(c.getColumnIndex("data")));
            agenda.setTitulo(c.getString(c.getColumnIndex("titulo")));
            agenda.setDescricao(c.getString(c.getColumnIndex("descricao")));
            agendas.add(agenda);
        }
        c.close();
        return agendas;
    }

    public ArrayList<Agenda> consultaTodosAgenda(){
        // Same row mapping as consultaAgenda but with no filter, in the order SQLite returns the
        // rows.
        String sql = "SELECT * FROM Agendas;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList<Agenda> agendas = new ArrayList<>();
        while (c.moveToNext()){
            Agenda agenda = new Agenda();
            agenda.setId_agenda(c.getInt(c.getColumnIndex("id_agenda")));
            agenda.setData(c.getString(c.getColumnIndex("data")));
            agenda.setTitulo(c.getString(c.getColumnIndex("titulo")));
            agenda.setDescricao(c.getString(c.getColumnIndex("descricao")));
            agendas.add(agenda);
        }
        c.close();
        return agendas;
    }
}
