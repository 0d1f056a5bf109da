/*
 * Stores and reads the local SQLite table Usuarios_comunicados, where each row joins a user id to
 * a notice id with receipt and read timestamps and an atualizado flag. Apart from deletion, rows
 * are found by the pair (comunicados_id_comunicado, usuarios_id_usuario).
 * consultaUsuarioComunicadoExistente decides whether insereUsuarioComunicado skips a pair and
 * whether atualizaUsuarioComunicadoSite updates or inserts. Rows that are read but not flagged
 * come back from consultaUsuarioComunicadoDesatualizado until atualizaAtualizadoUsuarioComunicado
 * sets their flag to 1.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.UsuarioComunicado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UsuarioComunicadoDAO extends BancoDAO {

    public UsuarioComunicadoDAO(Context context) {
        super(context);
    }

    /**
     * Writes every field of the argument except id_usuario_comunicado; if the pair is already
     * stored, nothing is written and the earlier row stays unchanged.
     */
    public void insereUsuarioComunicado(UsuarioComunicado usuarioComunicado) {

        SQLiteDatabase dbUsuariosComunicados = getWritableDatabase();
        ContentValues dadosUsuariosComunicados = new ContentValues();

        Boolean existeUsuarioComunicado = consultaUsuarioComunicadoExistente(usuarioComunicado.getComunicados_id_comunicado(), String.valueOf(usuarioComunicado.getUsuario_id_usuario()));

        if (!existeUsuarioComunicado) {

            dadosUsuariosComunicados.put("usuarios_id_usuario", usuarioComunicado.getUsuario_id_usuario());
            dadosUsuariosComunicados.put("comunicados_id_comunicado", usuarioComunicado.getComunicados_id_comunicado());
            dadosUsuariosComunicados.put("data_hora_recebimento_comunicado", usuarioComunicado.getData_hora_recebimento_comunicado());
            dadosUsuariosComunicados.put("data_hora_leitura_comunicado", usuarioComunicado.getData_hora_leitura_comunicado());
            dadosUsuariosComunicados.put("atualizado", usuarioComunicado.getAtualizado());

            dbUsuariosComunicados.insert("Usuarios_comunicados", null, dadosUsuariosComunicados);
            dbUsuariosComunicados.close();
        }
    }

    /**
     * Removes the row whose id_usuario_comunicado equals the argument; an unknown id deletes
     * nothing and raises no error.
     */
    public void deletaUsuarioComunicado(int id_usuario_comunicado) {
        String where = "id_usuario_comunicado = " + id_usuario_comunicado;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Usuarios_comunicados", where, null);
        db.close();
    }

    /**
     * Returns the row for the pair. If nothing matches, a new UsuarioComunicado with no fields set
     * comes back instead of null. If several rows match, the last one read overwrites the earlier
     * ones in the same object.
     */
    public UsuarioComunicado consultaUsuarioComunicadoID(int comunicados_id_comunicado, String usuarios_id_usuario) {

        String sql = "SELECT * FROM Usuarios_comunicados" +
                " WHERE comunicados_id_comunicado = " + comunicados_id_comunicado +
                " AND usuarios_id_usuario = ?;";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(usuarios_id_usuario)});

        UsuarioComunicado usuarioComunicado = new UsuarioComunicado();

        while (c.moveToNext()) {

            usuarioComunicado.setId_usuario_comunicado(c.getInt(c.getColumnIndex("id_usuario_comunicado")));
            usuarioComunicado.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuarioComunicado.setComunicados_id_comunicado(c.getInt(c.getColumnIndex("comunicados_id_comunicado")));
            usuarioComunicado.setData_hora_recebimento_comunicado(c.getString(c.getColumnIndex("data_hora_recebimento_comunicado")));
            usuarioComunicado.setData_hora_leitura_comunicado(c.getString(c.getColumnIndex("data_hora_leitura_comunicado")));
            usuarioComunicado.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));
        }

        c.close();

        return usuarioComunicado;
    }

    /**
     * Gives true when the query has at least one row, as reported by the first moveToNext call.
     */
    public Boolean consultaUsuarioComunicadoExistente(int comunicados_id_comunicado, String usuarios_id_usuario) {

        String sql = "SELECT * FROM Usuarios_comunicados " +
                "WHERE comunicados_id_comunicado = " + comunicados_id_comunicado +
                " AND usuarios_id_usuario = ?;";

        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(usuarios_id_usuario)});
        Boolean resultado = c.moveToNext();

        c.close();
        return resultado ? true : false;
    }

    /**
     * Stamps the matching rows with the current local time as yyyy-MM-dd HH:mm:ss and leaves the
     * atualizado flag as it is. That is why the rows then show up in
     * consultaUsuarioComunicadoDesatualizado.
     */
    public void atualizaDataHoraLeituraUsuarioComunicado(int comunicados_id_comunicado, String id_usuario){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        Date data_atual = cal.getTime();
        String data_hora_leitura_comunicado = dateFormat.format(data_atual);

        SQLiteDatabase dbUsuariosComunicados = getWritableDatabase();
        ContentValues dadosUsuariosComunicados = new ContentValues();

        dadosUsuariosComunicados.put("data_hora_leitura_comunicado", data_hora_leitura_comunicado);
        String where = "comunicados_id_comunicado = " + comunicados_id_comunicado + " AND usuarios_id_usuario = ?";
        dbUsuariosComunicados.update("Usuarios_comunicados", dadosUsuariosComunicados, where, new String[]{String.valueOf(id_usuario)});
        dbUsuariosComunicados.close();
    }

    /**
     * Sets only atualizado to 1 for the pair, which takes the row out of the unsynchronised list;
     * timestamps stay as they are.
     */
    public void atualizaAtualizadoUsuarioComunicado(int comunicados_id_comunicado, String id_usuario){

        SQLiteDatabase dbUsuariosComunicados = getWritableDatabase();
        ContentValues dadosUsuariosComunicados = new ContentValues();

        dadosUsuariosComunicados.put("atualizado", 1);
        String where = "comunicados_id_comunicado = " + comunicados_id_comunicado + " AND usuarios_id_usuario = ?";
        dbUsuariosComunicados.update("Usuarios_comunicados", dadosUsuariosComunicados, where, new String[]{String.valueOf(id_usuario)});
        dbUsuariosComunicados.close();
    }

    /**
     * Lists rows flagged 0 or NULL whose read timestamp differs from the placeholder string below.
     * A NULL read timestamp makes != yield NULL, so those rows are left out as well.
     * id_usuario_comunicado is not filled in the returned objects.
     */
    public ArrayList<UsuarioComunicado> consultaUsuarioComunicadoDesatualizado() {

        String data_hora_leitura_comunicado_vazia = "0000-00-00 00:00:00";

        String sql = "SELECT * FROM Usuarios_comunicados" +
                " WHERE (atualizado = 0 OR atualizado is null)" +
                " AND data_hora_leitura_comunicado != '" + data_hora_leitura_comunicado_vazia + "';";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        ArrayList<UsuarioComunicado> usuarioComunicados = new ArrayList<>();

        while (c.moveToNext()) {
            UsuarioComunicado usuarioComunicado = new UsuarioComunicado();
            usuarioComunicado.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuarioComunicado.setComunicados_id_comunicado(c.getInt(c.getColumnIndex("comunicados_id_comunicado")));
            usuarioComunicado.setData_hora_recebimento_comunicado(c.getString(c.getColumnIndex("data_hora_recebimento_comunicado")));
            usuarioComunicado.setData_hora_leitura_comunicado(c.getString(c.getColumnIndex("data_hora_leitura_comunicado")));
            usuarioComunicado.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

            usuarioComunicados.add(usuarioComunicado);
        }

        c.close();
        return usuarioComunicados;
    }

    /**
     * Applies an outside record. An existing pair gets its two timestamps and its flag
     * overwritten; a new pair goes to insereUsuarioComunicado.
     */
    public void atualizaUsuarioComunicadoSite(UsuarioComunicado usuarioComunicado){

        Boolean existeComunicado = consultaUsuarioComunicadoExistente(usuarioComunicado.getComunicados_id_comunicado(),
                String.valueOf(usuarioComunicado.getUsuario_id_usuario()));

        if(existeComunicado){

            SQLiteDatabase dbUsuariosComunicados = getWritableDatabase();
            ContentValues dadosUsuariosComunicados = new ContentValues();

            dadosUsuariosComunicados.put("data_hora_recebimento_comunicado", usuarioComunicado.getData_hora_recebimento_comunicado());
            dadosUsuariosComunicados.put("data_hora_leitura_comunicado", usuarioComunicado.getData_hora_leitura_comunicado());
            dadosUsuariosComunicados.put("atualizado", usuarioComunicado.getAtualizado());

            // Both ids are ints joined into the where text, so update gets no bind arguments.
            String where = "comunicados_id_comunicado = " + usuarioComunicado.getComunicados_id_comunicado() +
                    " AND usuarios_id_usuario = " + usuarioComunicado.getUsuario_id_usuario();
            dbUsuariosComunicados.update("Usuarios_comunicados", dadosUsuariosComunicados, where, null);
            dbUsuariosComunicados.close();

        } else {
            insereUsuarioComunicado(usuarioComunicado);
        }
    }

    /**
     * Counts rows received at or after the given timestamp, comparing two strftime results that
     * share one format, so text order matches time order. A stored value that strftime cannot
     * parse gives NULL and is not counted.
     */
    public int contaUsuarioComunicadoNovo(String data_hora_recebimento_comunicado) {
        int cont = 0;
        String sql = "SELECT * FROM Usuarios_comunicados " +
                "WHERE strftime('%Y-%m-%d %H:%M:%S', data_hora_recebimento_comunicado) >= strftime('%Y-%m-%d %H:%M:%S', ?);";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(data_hora_recebimento_comunicado)});

        // Each matching row adds one to the count.
        while (c.moveToNext()) {
            cont++;
        }

        c.close();
        db.close();

        return cont;
    }
}
