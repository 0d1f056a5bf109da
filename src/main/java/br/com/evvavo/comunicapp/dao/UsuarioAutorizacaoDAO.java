/*
 * Manages the Usuarios_autorizacoes table, where each row links a user id to an authorization id
 * and holds received, read and accepted timestamps, an acceptance flag and an atualizado flag.
 * Rows are identified by the pair of authorization id and user id.
 * consultaUsuarioAutorizacaoExistente checks that pair first, so the insert and the
 * insert-or-update paths never add a second row for it. A read time is stamped with the current
 * clock. consultaUsuarioAutorizacaoDesatualizado lists read rows whose atualizado flag is 0 or
 * null, and atualizaAtualizadoUsuarioAutorizacao sets the flag to 1, which removes those rows from
 * that list.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.UsuarioAutorizacao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UsuarioAutorizacaoDAO extends BancoDAO{
    //Construtor da classe
    public UsuarioAutorizacaoDAO(Context context) {
        super(context);
    }

    //Método para inserir uma autorização para um usuário
    public void insereUsuarioAutorizacao(UsuarioAutorizacao usuarioAutorizacao) {
        SQLiteDatabase dbUsuariosAutorizacoes = getWritableDatabase();
        ContentValues dadosUsuariosAutorizacoes = new ContentValues();

        // The user id is turned into a String because the lookup passes it as a bound argument for
        // the ? placeholder.
        Boolean existeUsuarioAutorizacao = consultaUsuarioAutorizacaoExistente(
                usuarioAutorizacao.getAutorizacoes_id_autorizacao(), String.valueOf(usuarioAutorizacao.getUsuario_id_usuario()));

        if(!existeUsuarioAutorizacao) {
            dadosUsuariosAutorizacoes.put("usuarios_id_usuario", usuarioAutorizacao.getUsuario_id_usuario());
            dadosUsuariosAutorizacoes.put("autorizacoes_id_autorizacao", usuarioAutorizacao.getAutorizacoes_id_autorizacao());
            dadosUsuariosAutorizacoes.put("data_hora_recebimento_autorizacao", usuarioAutorizacao.getData_hora_recebimento_autorizacao());
            dadosUsuariosAutorizacoes.put("data_hora_leitura_autorizacao", usuarioAutorizacao.getData_hora_leitura_autorizacao());
            dadosUsuariosAutorizacoes.put("data_hora_aceite_autorizacao", usuarioAutorizacao.getData_hora_aceite_autorizacao());
            dadosUsuariosAutorizacoes.put("aceite_autorizacao", usuarioAutorizacao.getAceite_autorizacao());
            dadosUsuariosAutorizacoes.put("atualizado", usuarioAutorizacao.getAtualizado());

            dbUsuariosAutorizacoes.insert("Usuarios_autorizacoes", null, dadosUsuariosAutorizacoes);
            dbUsuariosAutorizacoes.close();
        }
    }

    //Método para deletar uma autorização para um usuário
    public void deletaUsuarioAutorizacao(int id_usuario_autorizacao) {

        // The int row id is concatenated into the condition. If no row has that id, nothing is
        // deleted.
        String where = "id_usuario_autorizacao = " + id_usuario_autorizacao;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Usuarios_autorizacoes", where, null);
        db.close();
    }

    //Método para consultar todas as autorizações dos usuários
    public ArrayList<UsuarioAutorizacao> consultaUsuarioAutorizacao() {
        // Returns every row in the order SQLite yields them, with all columns copied into the
        // objects. The list is empty when the table is empty.
        String sqlUsuariosAutorizacoes = "SELECT * FROM Usuarios_autorizacoes;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlUsuariosAutorizacoes, null);
        ArrayList<UsuarioAutorizacao> usuariosAutorizacoesArrayList = new ArrayList<>();
        while (c.moveToNext()){
            UsuarioAutorizacao usuariosAutorizacoes = new UsuarioAutorizacao();

            usuariosAutorizacoes.setId_usuario_autorizacao(c.getInt(c.getColumnIndex("id_usuario_autorizacao")));
            usuariosAutorizacoes.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuariosAutorizacoes.setAutorizacoes_id_autorizacao(c.getInt(c.getColumnIndex("autorizacoes_id_autorizacao")));
            usuariosAutorizacoes.setData_hora_recebimento_autorizacao(c.getString(c.getColumnIndex("data_hora_recebimento_autorizacao")));
            usuariosAutorizacoes.setData_hora_leitura_autorizacao(c.getString(c.getColumnIndex("data_hora_leitura_autorizacao")));
            usuariosAutorizacoes.setData_hora_aceite_autorizacao(c.getString(c.getColumnIndex("data_hora_aceite_autorizacao")));
            usuariosAutorizacoes.setAceite_autorizacao(c.getInt(c.getColumnIndex("aceite_autorizacao")));
            usuariosAutorizacoes.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

            usuariosAutorizacoesArrayList.add(usuariosAutorizacoes);
        }
        c.close();
        return usuariosAutorizacoesArrayList;
    }

    //Método para consultar uma autorização para um usuário com uma condição específica
    public UsuarioAutorizacao consultaUsuarioAutorizacaoID(int autorizacoes_id_autorizacao, String usuarios_id_usuario) {
        // The authorization id is an int and is placed directly in the SQL, while the user id goes
        // through the ? placeholder as a bound string.
        String sqlUsuariosAutorizacoes = "SELECT * FROM Usuarios_autorizacoes WHERE autorizacoes_id_autorizacao = " + autorizacoes_id_autorizacao
                + " AND usuarios_id_usuario = ?;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlUsuariosAutorizacoes, new String[]{String.valueOf(usuarios_id_usuario)});
        UsuarioAutorizacao usuariosAutorizacoes = new UsuarioAutorizacao();
        while (c.moveToNext()){
            usuariosAutorizacoes.setId_usuario_autorizacao(c.getInt(c.getColumnIndex("id_usuario_autorizacao")));
            usuariosAutorizacoes.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuariosAutorizacoes.setAutorizacoes_id_autorizacao(c.getInt(c.getColumnIndex("autorizacoes_id_autorizacao")));
            usuariosAutorizacoes.setData_hora_recebimento_autorizacao(c.getString(c.getColumnIndex("data_hora_recebimento_autorizacao")));
            usuariosAutorizacoes.setData_hora_leitura_autorizacao(c.getString(c.getColumnIndex("data_hora_leitura_autorizacao")));
            usuariosAutorizacoes.setData_hora_aceite_autorizacao(c.getString(c.getColumnIndex("data_hora_aceite_autorizacao")));
            usuariosAutorizacoes.setAceite_autorizacao(c.getInt(c.getColumnIndex("aceite_autorizacao")));
            usuariosAutorizacoes.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));
        }
        c.close();
        return usuariosAutorizacoes;
    }

    //Método para consultar uma autorização existente para um usuário
    public Boolean consultaUsuarioAutorizacaoExistente(int autorizacoes_id_autorizacao, String usuarios_id_usuario) {
        String sqlAutorizacao = "SELECT * FROM Usuarios_autorizacoes WHERE autorizacoes_id_autorizacao = " + autorizacoes_id_autorizacao
                + " AND usuarios_id_usuario = ?;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlAutorizacao, new String[]{String.valueOf(usuarios_id_usuario)});
        Boolean possuiUsuarioAutorizacao = c.moveToNext();
        c.close();
        return possuiUsuarioAutorizacao ? true : false;
    }

    //Método para atualizar a data e a hora de leitura de uma autorização de um usuário
    public void atualizaDataHoraLeituraUsuarioAutorizacao(int autorizacoes_id_autorizacao, String id_usuario) {
        // This pattern matches the text form of the unread sentinel and the strftime pattern used
        // by contaUsuarioAutorizacaoNovo, so the stamped values can be compared as text and parsed
        // by strftime.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date data = new Date();
        // Passing the date through the Calendar gives back the same instant as data, and the
        // format step renders that instant in the formatter's default time zone.
        Calendar cal = Calendar.getInstance();

        cal.setTime(data);
        Date data_atual = cal.getTime();
        String data_hora_leitura_autorizacao = dateFormat.format(data_atual);

        SQLiteDatabase dbUsuariosAutorizacoes = getWritableDatabase();
        ContentValues dadosUsuariosAutorizacoes = new ContentValues();

        dadosUsuariosAutorizacoes.put("data_hora_leitura_autorizacao", data_hora_leitura_autorizacao);

        // Every row matching both the authorization id and the user id gets the new read time. If
        // there is no such row, the update changes nothing.
        String whereClause = "autorizacoes_id_autorizacao = " + autorizacoes_id_autorizacao + " AND usuarios_id_usuario = ?";
        dbUsuariosAutorizacoes.update("Usuarios_autorizacoes", dadosUsuariosAutorizacoes, whereClause, new String[]{String.valueOf(id_usuario)});

        dbUsuariosAutorizacoes.close();
    }

    //Método para marcar como atualizada (atualizado = 1) uma autorização de um usuário
    public void atualizaAtualizadoUsuarioAutorizacao(int autorizacoes_id_autorizacao, String id_usuario) {
        SQLiteDatabase dbUsuariosAutorizacoes = getWritableDatabase();
        ContentValues dadosUsuariosAutorizacoes = new ContentValues();

        // After this, the row no longer meets the condition atualizado = 0 OR atualizado is null,
        // so consultaUsuarioAutorizacaoDesatualizado stops returning it.
        dadosUsuariosAutorizacoes.put("atualizado", 1);

        String whereClause = "autorizacoes_id_autorizacao = " + autorizacoes_id_autorizacao + " AND usuarios_id_usuario = ?";
        dbUsuariosAutorizacoes.update("Usuarios_autorizacoes", dadosUsuariosAutorizacoes, whereClause, new String[]{String.valueOf(id_usuario)});

        dbUsuariosAutorizacoes.close();
    }

    //Método para consultar as autorizações lidas e ainda não atualizadas
    public ArrayList<UsuarioAutorizacao> consultaUsuarioAutorizacaoDesatualizado() {
        // A read time equal to this text marks an authorization that has not been read, and such
        // rows are excluded below.
        String data_hora_leitura_autorizacao_vazia = "0000-00-00 00:00:00";

        // Because of SQL's NULL rules, a null atualizado counts as not updated. A row whose
        // data_hora_leitura_autorizacao is NULL, however, makes the != test NULL, so that row is
        // left out just like one holding the sentinel.
        String sqlUsuariosAutorizacoesDesatualizado =
                "SELECT * FROM Usuarios_autorizacoes WHERE (atualizado = 0 OR atualizado is null) AND data_hora_leitura_autorizacao != '"
                        + data_hora_leitura_autorizacao_vazia + "';";

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlUsuariosAutorizacoesDesatualizado, null);
        ArrayList<UsuarioAutorizacao> usuariosAutorizacoesArrayList = new ArrayList<>();
        while (c.moveToNext()){
            UsuarioAutorizacao usuariosAutorizacoes = new UsuarioAutorizacao();

            usuariosAutorizacoes.setId_usuario_autorizacao(c.getInt(c.getColumnIndex("id_usuario_autorizacao")));
            usuariosAutorizacoes.setUsuario_id_usuario(c.getInt(c.getColumnIndex("usuarios_id_usuario")));
            usuariosAutorizacoes.setAutorizacoes_id_autorizacao(c.getInt(c.getColumnIndex("autorizacoes_id_autorizacao")));
            usuariosAutorizacoes.setData_hora_recebimento_autorizacao(c.getString(c.getColumnIndex("data_hora_recebimento_autorizacao")));
            usuariosAutorizacoes.setData_hora_leitura_autorizacao(c.getString(c.getColumnIndex("data_hora_leitura_autorizacao")));
            usuariosAutorizacoes.setData_hora_aceite_autorizacao(c.getString(c.getColumnIndex("data_hora_aceite_autorizacao")));
            usuariosAutorizacoes.setAceite_autorizacao(c.getInt(c.getColumnIndex("aceite_autorizacao")));
            usuariosAutorizacoes.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

            usuariosAutorizacoesArrayList.add(usuariosAutorizacoes);
        }
        c.close();
        return usuariosAutorizacoesArrayList;
    }

    //Método para atualizar uma autorização do usuário ou inseri-la caso ainda não exista
    public void atualizaUsuarioAutorizacaoSite(UsuarioAutorizacao usuarioAutorizacao) {
        Boolean existeAutorizacao = consultaUsuarioAutorizacaoExistente(usuarioAutorizacao.getAutorizacoes_id_autorizacao(),
                String.valueOf(usuarioAutorizacao.getUsuario_id_usuario()));
        if (existeAutorizacao) {
            SQLiteDatabase dbUsuariosAutorizacoes = getWritableDatabase();
            ContentValues dadosUsuariosAutorizacoes = new ContentValues();

            dadosUsuariosAutorizacoes.put("data_hora_recebimento_autorizacao", usuarioAutorizacao.getData_hora_recebimento_autorizacao());
            dadosUsuariosAutorizacoes.put("data_hora_leitura_autorizacao", usuarioAutorizacao.getData_hora_leitura_autorizacao());
            dadosUsuariosAutorizacoes.put("data_hora_aceite_autorizacao", usuarioAutorizacao.getData_hora_aceite_autorizacao());
            dadosUsuariosAutorizacoes.put("aceite_autorizacao", usuarioAutorizacao.getAceite_autorizacao());
            dadosUsuariosAutorizacoes.put("atualizado", usuarioAutorizacao.getAtualizado());

            // Both ids are ints read from the object and concatenated, so this update uses no
            // bound arguments.
            String whereClause = "autorizacoes_id_autorizacao = " + usuarioAutorizacao.getAutorizacoes_id_autorizacao() +
                    " AND usuarios_id_usuario = " + usuarioAutorizacao.getUsuario_id_usuario();

            dbUsuariosAutorizacoes.update("Usuarios_autorizacoes", dadosUsuariosAutorizacoes, whereClause, null);

            dbUsuariosAutorizacoes.close();
        } else {
            // insereUsuarioAutorizacao runs the existence check again before it writes anything.
            insereUsuarioAutorizacao(usuarioAutorizacao);
        }
    }

    //Método para contar as autorizações recebidas a partir de uma data e hora
    public int contaUsuarioAutorizacaoNovo(String data_hora_recebimento_autorizacao_atualiza) {
        // strftime rewrites both the stored value and the argument into the same text form, so >=
        // compares them as times. If either value cannot be parsed, strftime yields NULL, the
        // comparison is not true and that row is not counted.
        String sqlUsuariosAutorizacoes = "SELECT * FROM Usuarios_autorizacoes WHERE " +
                "strftime('%Y-%m-%d %H:%M:%S', data_hora_recebimento_autorizacao) >= strftime('%Y-%m-%d %H:%M:%S', ?);";
        // The result is the number of rows the cursor steps through, so it is 0 when nothing
        // matches or when the argument cannot be parsed.
        int cont = 0;

        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlUsuariosAutorizacoes, new String[]{String.valueOf(data_hora_recebimento_autorizacao_atualiza)});
        while (c.moveToNext()){
            cont++;
        }
        c.close();

        db.close();
        return cont;
    }
}
