/*
 * Stores and reads the local SQLite table Usuarios_avaliacoes, where each row joins a user id to
 * an evaluation id. Each row also holds receipt, read and confirmation timestamps, a note, a score
 * and an atualizado flag. Apart from deletion, every lookup and update finds a row by the pair
 * (avaliacoes_id_avaliacao, usuarios_id_usuario). consultaUsuarioAvaliacaoExistente is the shared
 * check: insereUsuarioAvaliacao uses it to skip pairs already stored, and
 * atualizaUsuarioAvaliacaoSite uses it to choose between update and insert.
 * consultaUsuarioAvaliacaoDesatualizado lists rows that have been read but not yet flagged;
 * atualizaAtualizadoUsuarioAvaliacao stores the answer and sets the flag to 1, which removes the
 * row from that list.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.UsuarioAvaliacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UsuarioAvaliacaoDAO extends BancoDAO {

    /**
     * The context goes to BancoDAO, which supplies the database handles used by every method here.
     */
    public UsuarioAvaliacaoDAO(Context context) {
        super(context);
    }

    /**
     * Builds one row from every field of the argument except id_usuario_avaliacao, which is never
     * written. If a row for the same evaluation and user already exists, nothing is written, so
     * repeated calls with the same pair keep the first row unchanged.
     */
    public void insereUsuarioAvaliacao(UsuarioAvaliacao usuarioAvaliacao) {

        SQLiteDatabase dbUsuariosAvaliaccoes = getWritableDatabase();
        ContentValues dadosUsuariosAvaliacoes = new ContentValues();

        // The user id is turned into a String because the existence check binds it as a query
        // argument.
        Boolean existeUsuarioAvaliacao = consultaUsuarioAvaliacaoExistente(usuarioAvaliacao.getAvaliacoes_id_avaliacao(), String.valueOf(usuarioAvaliacao.getUsuario_id_usuario()));

        if (!existeUsuarioAvaliacao) {

            dadosUsuariosAvaliacoes.put("usuarios_id_usuario", usuarioAvaliacao.getUsuario_id_usuario());
            dadosUsuariosAvaliacoes.put("avaliacoes_id_avaliacao", usuarioAvaliacao.getAvaliacoes_id_avaliacao());
            dadosUsuariosAvaliacoes.put("data_hora_recebimento_avaliacao", usuarioAvaliacao.getData_hora_recebimento_avaliacao());
            dadosUsuariosAvaliacoes.put("data_hora_leitura_avaliacao", usuarioAvaliacao.getData_hora_leitura_avaliacao());
            dadosUsuariosAvaliacoes.put("data_hora_confirmacao_avaliacao", usuarioAvaliacao.getData_hora_confirmacao_avaliacao());
            dadosUsuariosAvaliacoes.put("observacao_avaliacao", usuarioAvaliacao.getObservacao_avaliacao());
            dadosUsuariosAvaliacoes.put("nota_usuario_avaliacao", usuarioAvaliacao.getNota_usuario_avaliacao());
            dadosUsuariosAvaliacoes.put("atualizado", usuarioAvaliacao.getAtualizado());

            dbUsuariosAvaliaccoes.insert("Usuarios_avaliacoes", null, dadosUsuariosAvaliacoes);
            dbUsuariosAvaliaccoes.close();
        }
    }

    /**
     * Removes the row whose id_usuario_avaliacao equals the argument; an id that matches no row
     * deletes nothing and raises no error.
     */
    public void deletaUsuarioAvaliacao(int id_usuario_avaliacao) {
        String where = "id_usuario_avaliacao = " + id_usuario_avaliacao;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Usuarios_avaliacoes", where, null);
        db.close();
    }

    /**
     * Reads every row into a new object, in the order SQLite returns them; an empty table gives an
     * empty list, never null.
     */
    public ArrayList<UsuarioAvaliacao> consultaUsuarioAvaliacao() {
        String sql = "SELECT * FROM Usuarios_avaliacoes;";
        Cursor c = getReadableDatabase().rawQuery(sql, null);

        ArrayList<UsuarioAvaliacao> usuarioAvaliacoes = new ArrayList<>();

        while (c.moveToNext()) {
            UsuarioAvaliacao usuarioAvaliacao = new UsuarioAvaliacao();
            usuarioAvaliacao.setId_usuario_avaliacao(c.getInt(c.getColumnIndex("id_usuario_avaliacao")));
            usuarioAvaliacao.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuarioAvaliacao.setAvaliacoes_id_avaliacao(c.getInt(c.getColumnIndex("avaliacoes_id_avaliacao")));
            usuarioAvaliacao.setData_hora_recebimento_avaliacao(c.getString(c.getColumnIndex("data_hora_recebimento_avaliacao")));
            usuarioAvaliacao.setData_hora_leitura_avaliacao(c.getString(c.getColumnIndex("data_hora_leitura_avaliacao")));
            usuarioAvaliacao.setData_hora_confirmacao_avaliacao(c.getString(c.getColumnIndex("data_hora_confirmacao_avaliacao")));
            usuarioAvaliacao.setObservacao_avaliacao(c.getString(c.getColumnIndex("observacao_avaliacao")));
            // Cursor getDouble and getInt read a NULL column as 0, so a missing score or flag
            // comes back as 0.
            usuarioAvaliacao.setNota_usuario_avaliacao(c.getDouble(c.getColumnIndex("nota_usuario_avaliacao")));
            usuarioAvaliacao.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

            usuarioAvaliacoes.add(usuarioAvaliacao);
        }

        c.close();
        return usuarioAvaliacoes;
    }

    /**
     * Returns the row for the given evaluation and user. When nothing matches, a fresh
     * UsuarioAvaliacao with no fields set is returned, not null. When several rows share the pair,
     * each pass overwrites the same object, so the values of the last row remain.
     */
    public UsuarioAvaliacao consultaUsuarioAvaliacaoID(int avaliacoes_id_avaliacao, String usuarios_id_usuario) {

        String sql = "SELECT * FROM Usuarios_avaliacoes" +
                " WHERE avaliacoes_id_avaliacao = " + avaliacoes_id_avaliacao +
                " AND usuarios_id_usuario = ?;";
        // The user id is bound through the ? placeholder, while the int evaluation id is joined
        // into the SQL text.
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(usuarios_id_usuario)});

        UsuarioAvaliacao usuarioAvaliacao = new UsuarioAvaliacao();

        while (c.moveToNext()) {

            usuarioAvaliacao.setId_usuario_avaliacao(c.getInt(c.getColumnIndex("id_usuario_avaliacao")));
            usuarioAvaliacao.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuarioAvaliacao.setAvaliacoes_id_avaliacao(c.getInt(c.getColumnIndex("avaliacoes_id_avaliacao")));
            usuarioAvaliacao.setData_hora_recebimento_avaliacao(c.getString(c.getColumnIndex("data_hora_recebimento_avaliacao")));
            usuarioAvaliacao.setData_hora_leitura_avaliacao(c.getString(c.getColumnIndex("data_hora_leitura_avaliacao")));
            usuarioAvaliacao.setData_hora_confirmacao_avaliacao(c.getString(c.getColumnIndex("data_hora_confirmacao_avaliacao")));
            usuarioAvaliacao.setObservacao_avaliacao(c.getString(c.getColumnIndex("observacao_avaliacao")));
            usuarioAvaliacao.setNota_usuario_avaliacao(c.getDouble(c.getColumnIndex("nota_usuario_avaliacao")));
            usuarioAvaliacao.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));
        }

        c.close();

        return usuarioAvaliacao;
    }

    /**
     * Gives true when at least one row matches the pair; the first moveToNext call reports whether
     * the result has any row.
     */
    public Boolean consultaUsuarioAvaliacaoExistente(int avaliacoes_id_avaliacao, String usuarios_id_usuario) {

        String sql = "SELECT * FROM Usuarios_avaliacoes" +
                " WHERE avaliacoes_id_avaliacao = " + avaliacoes_id_avaliacao +
                " AND usuarios_id_usuario = ?;";

        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(usuarios_id_usuario)});
        Boolean resultado = c.moveToNext();

        c.close();
        return resultado ? true : false;
    }

    /**
     * Sets the read timestamp of the matching rows to the device's current local time as
     * yyyy-MM-dd HH:mm:ss. That 19-character text sorts in time order when compared as a string.
     * Other columns, including atualizado, are left as they are, and a pair with no row changes
     * nothing.
     */
    public void atualizaDataHoraLeituraUsuarioAvaliacao(int avaliacoes_id_avaliacao, String id_usuario){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date();
        // The Calendar round trip gives back the same instant as data, so data_atual is simply the
        // current time.
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        Date data_atual = cal.getTime();
        String data_hora_leitura_avaliacao = dateFormat.format(data_atual);

        SQLiteDatabase dbUsuariosAvaliacoes = getWritableDatabase();
        ContentValues dadosUsuariosAvaliacoes = new ContentValues();

        dadosUsuariosAvaliacoes.put("data_hora_leitura_avaliacao", data_hora_leitura_avaliacao);
        String where = "avaliacoes_id_avaliacao = " + avaliacoes_id_avaliacao + " AND usuarios_id_usuario = ?";
        dbUsuariosAvaliacoes.update("Usuarios_avaliacoes", dadosUsuariosAvaliacoes, where, new String[]{String.valueOf(id_usuario)});
        dbUsuariosAvaliacoes.close();
    }

    /**
     * Records the user's answer for the pair: score, note and confirmation time exactly as the
     * caller passes them, with atualizado forced to 1. That flag keeps
     * consultaUsuarioAvaliacaoDesatualizado from returning the row again.
     */
    public void atualizaAtualizadoUsuarioAvaliacao(int avaliacoes_id_avaliacao, String id_usuario, double nota_usuario_avaliacao, String observacao_avaliacao, String data_hora_confirmacao_avaliacao){

        SQLiteDatabase dbUsuariosAvaliacoes = getWritableDatabase();
        ContentValues dadosUsuariosAvaliacoes = new ContentValues();

        dadosUsuariosAvaliacoes.put("nota_usuario_avaliacao", nota_usuario_avaliacao);
        dadosUsuariosAvaliacoes.put("observacao_avaliacao", observacao_avaliacao);
        dadosUsuariosAvaliacoes.put("data_hora_confirmacao_avaliacao", data_hora_confirmacao_avaliacao);
        dadosUsuariosAvaliacoes.put("atualizado", 1);

        String where = "avaliacoes_id_avaliacao = " + avaliacoes_id_avaliacao + " AND usuarios_id_usuario = ?";
        dbUsuariosAvaliacoes.update("Usuarios_avaliacoes", dadosUsuariosAvaliacoes, where, new String[]{String.valueOf(id_usuario)});
        dbUsuariosAvaliacoes.close();
    }

    /**
     * Lists rows whose flag is 0 or NULL and whose read timestamp differs from the placeholder
     * string below. In SQL, != against NULL yields NULL, so rows with no read timestamp at all are
     * left out too. The objects built here leave id_usuario_avaliacao unset.
     */
    public ArrayList<UsuarioAvaliacao> consultaUsuarioAvaliacaoDesatualizado() {

        String data_hora_leitura_avaliacao_vazia = "0000-00-00 00:00:00";

        String sql = "SELECT * FROM Usuarios_avaliacoes" +
                " WHERE (atualizado = 0 OR atualizado is null)" +
                " AND data_hora_leitura_avaliacao != '" + data_hora_leitura_avaliacao_vazia + "';";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        ArrayList<UsuarioAvaliacao> usuarioAvaliacoes = new ArrayList<>();

        while (c.moveToNext()) {
            UsuarioAvaliacao usuarioAvaliacao = new UsuarioAvaliacao();
            usuarioAvaliacao.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuarioAvaliacao.setAvaliacoes_id_avaliacao(c.getInt(c.getColumnIndex("avaliacoes_id_avaliacao")));
            usuarioAvaliacao.setData_hora_recebimento_avaliacao(c.getString(c.getColumnIndex("data_hora_recebimento_avaliacao")));
            usuarioAvaliacao.setData_hora_leitura_avaliacao(c.getString(c.getColumnIndex("data_hora_leitura_avaliacao")));
            usuarioAvaliacao.setData_hora_confirmacao_avaliacao(c.getString(c.getColumnIndex("data_hora_confirmacao_avaliacao")));
            usuarioAvaliacao.setObservacao_avaliacao(c.getString(c.getColumnIndex("observacao_avaliacao")));
            usuarioAvaliacao.setNota_usuario_avaliacao(c.getDouble(c.getColumnIndex("nota_usuario_avaliacao")));
            usuarioAvaliacao.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

            usuarioAvaliacoes.add(usuarioAvaliacao);
        }

        c.close();
        return usuarioAvaliacoes;
    }


    /**
     * Applies a record from outside. If the pair exists, its six data columns are overwritten and
     * the key columns stay as they are. Otherwise the record goes to insereUsuarioAvaliacao, which
     * runs the existence check again before inserting.
     */
    public void atualizaUsuarioAvaliacaoSite(UsuarioAvaliacao usuarioAvaliacao){

        Boolean existeAvaliacao = consultaUsuarioAvaliacaoExistente(usuarioAvaliacao.getAvaliacoes_id_avaliacao(),
                String.valueOf(usuarioAvaliacao.getUsuario_id_usuario()));

        if(existeAvaliacao){

            SQLiteDatabase dbUsuariosAvaliacoes = getWritableDatabase();
            ContentValues dadosUsuariosAvaliacoes = new ContentValues();

            dadosUsuariosAvaliacoes.put("data_hora_recebimento_avaliacao", usuarioAvaliacao.getData_hora_recebimento_avaliacao());
            dadosUsuariosAvaliacoes.put("data_hora_leitura_avaliacao", usuarioAvaliacao.getData_hora_leitura_avaliacao());
            dadosUsuariosAvaliacoes.put("data_hora_confirmacao_avaliacao", usuarioAvaliacao.getData_hora_confirmacao_avaliacao());
            dadosUsuariosAvaliacoes.put("observacao_avaliacao", usuarioAvaliacao.getObservacao_avaliacao());
            dadosUsuariosAvaliacoes.put("nota_usuario_avaliacao", usuarioAvaliacao.getNota_usuario_avaliacao());
            dadosUsuariosAvaliacoes.put("atualizado", usuarioAvaliacao.getAtualizado());

            // Both ids are ints joined into the where text, so update gets no bind arguments.
            String where = "avaliacoes_id_avaliacao = " + usuarioAvaliacao.getAvaliacoes_id_avaliacao() +
                            " AND usuarios_id_usuario = " + usuarioAvaliacao.getUsuario_id_usuario();
            dbUsuariosAvaliacoes.update("Usuarios_avaliacoes", dadosUsuariosAvaliacoes, where, null);
            dbUsuariosAvaliacoes.close();

        } else {
            insereUsuarioAvaliacao(usuarioAvaliacao);
        }
    }

    /**
     * Counts rows whose receipt timestamp is at or after the given one. Both sides pass through
     * strftime with the same pattern, so text order matches time order. For example, with a cutoff
     * of 10:00:00 on a given day, a row at 10:00:05 that day counts and one at 09:59:59 does not.
     * A stored value that strftime cannot parse yields NULL, and that row is not counted.
     */
    public int contaUsuarioAvaliacaoNovo(String data_hora_recebimento_avaliacao) {
        int cont = 0;
        String sql = "SELECT * FROM Usuarios_avaliacoes " +
                "WHERE strftime('%Y-%m-%d %H:%M:%S', data_hora_recebimento_avaliacao) >= strftime('%Y-%m-%d %H:%M:%S', ?);";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(data_hora_recebimento_avaliacao)});
        // The count comes from stepping through every matching row, one increment per row.
        while (c.moveToNext()) {
            cont++;
        }
        c.close();
        db.close();

        return cont;
    }
}
