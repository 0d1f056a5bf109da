/*
 * Keeps a count of unread notifications in the Notificacoes table. incrementaNotificacao raises
 * it, consultaNotificacoes reads it and zeraNotificacao resets it. The first two work only on the
 * first row the query returns. That row is created on the first increment, so until then the table
 * is empty and the count reads as 0.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Notificacao;

public class NotificacaoDAO extends BancoDAO {
    //Construtor da classe
    public NotificacaoDAO(Context context) {
        super(context);
    }

    //Método para incrementar a quantidade de notificações não lidas no banco de dados local
    public void incrementaNotificacao() {
        Notificacao notificacao;
        String sqlNotificacao = "SELECT * FROM Notificacoes;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlNotificacao, null);
        // When a row exists, its count is read, raised by one and written back, so for example
        // nao_lidas 3 becomes 4. When the table is empty, a new row is inserted with nao_lidas set
        // to 1.
        if(c.moveToNext()) {
            notificacao = new Notificacao();
            notificacao.setId_notificacao(c.getInt(c.getColumnIndex("id_notificacao")));
            notificacao.setNao_lidas(c.getInt(c.getColumnIndex("nao_lidas")) + 1);

            SQLiteDatabase dbNotificacoes = getWritableDatabase();
            ContentValues dadosNotificacoes = new ContentValues();

            dadosNotificacoes.put("nao_lidas", notificacao.getNao_lidas());

            // The id was read from the same row, so the update targets the row whose count was
            // just read.
            String whereClause = "id_notificacao = " + notificacao.getId_notificacao();
            dbNotificacoes.update("Notificacoes", dadosNotificacoes, whereClause, null);

            dbNotificacoes.close();
        } else {
            notificacao = new Notificacao();
            notificacao.setNao_lidas(1);

            SQLiteDatabase dbNotificacoes = getWritableDatabase();
            ContentValues dadosNotificacoes = new ContentValues();

            dadosNotificacoes.put("nao_lidas", notificacao.getNao_lidas());

            dbNotificacoes.insert("Notificacoes", null, dadosNotificacoes);
        }
        c.close();
    }

    //Método para consultar a quantidade de notificações existentes no banco de dados local
    public int consultaNotificacoes(){
        // Stays 0 when the table has no rows, which is the case before the first increment.
        int nao_lidas = 0;
        String sqlNotificacao = "SELECT * FROM Notificacoes;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlNotificacao, null);
        if(c.moveToNext()) {
            Notificacao notificacao = new Notificacao();
            notificacao.setNao_lidas(c.getInt(c.getColumnIndex("nao_lidas")));
            nao_lidas = notificacao.getNao_lidas();
        }
        c.close();
        return nao_lidas;
    }

    //Método para zerar a quantidade de notificações no banco de dados local
    public void zeraNotificacao(){
        SQLiteDatabase dbNotificacoes = getWritableDatabase();
        ContentValues dadosNotificacoes = new ContentValues();

        dadosNotificacoes.put("nao_lidas", 0);

        // With an empty where clause, SQLiteDatabase.update adds no WHERE, so every row in
        // Notificacoes is set to 0. On an empty table nothing is updated and no row is created.
        String whereClause = "";
        dbNotificacoes.update("Notificacoes", dadosNotificacoes, whereClause, null);

        dbNotificacoes.close();
    }
}
