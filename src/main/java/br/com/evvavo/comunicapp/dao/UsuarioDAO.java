/*
 * Reads and changes the local SQLite data about the device's users, through the database helper it
 * inherits from BancoDAO. The Usuarios table holds the signed-in users of the device, and the flag
 * atual marks the one whose content is shown: atualizaUsuarioAtual moves that flag and
 * consultaUsuarioAtual reads it back. Logging out empties the user table along with the content
 * and link tables. deletaMensagensLidas walks the three link tables and passes each flagged item
 * to the DAO for its kind. Each method opens its own database handle, and the only state shared
 * between calls is the stored context.
 */
package br.com.evvavo.comunicapp.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;

public class UsuarioDAO extends BancoDAO {

    /**
     * Kept so that deletaMensagensLidas can build the ComunicadoDAO, AvaliacaoDAO and
     * AutorizacaoDAO it passes rows to.
     */
    private Context context;
    private Activity activity;

    public UsuarioDAO(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns true when Usuarios has at least one row, because moveToNext succeeds only on the
     * first row of a non-empty result; an empty table gives false.
     */
    public boolean existeUsuario() {

        String sql = "SELECT * FROM Usuarios;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        Boolean resultado = c.moveToNext();
        c.close();
        return resultado;

    }

    /**
     * Removes the row whose id_usuario equals id; an id with no matching row deletes nothing.
     */
    public void deletaUsuario(int id) {

        String where = "id_usuario=" + id;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Usuarios", where, null);
        db.close();

    }

    /**
     * An empty where clause makes SQLiteDatabase.delete remove every row of Usuarios, leaving the
     * table itself in place.
     */
    public void deletaTodosUsuario() {

        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Usuarios", where, null);
        db.close();

    }

    /**
     * Empties ten tables one after another, each through its own handle from getReadableDatabase.
     * The deletes are separate statements with no transaction, so a failure partway leaves the
     * tables already handled empty and the rest untouched. Usuarios goes first, so existeUsuario
     * reports false afterwards.
     */
    public void deslogaUsuario() {

        String where = "";

        SQLiteDatabase dbUsuarios = getReadableDatabase();
        dbUsuarios.delete("Usuarios", where, null);
        dbUsuarios.close();

        SQLiteDatabase dbAlunos = getReadableDatabase();
        dbAlunos.delete("Alunos", where, null);
        dbAlunos.close();

        SQLiteDatabase dbComunicados = getReadableDatabase();
        dbComunicados.delete("Comunicados", where, null);
        dbComunicados.close();

        SQLiteDatabase dbUsuariosComunicados = getReadableDatabase();
        dbUsuariosComunicados.delete("Usuarios_comunicados", where, null);
        dbUsuariosComunicados.close();

        SQLiteDatabase dbComunicadosParticipacoesEventos = getReadableDatabase();
        dbComunicadosParticipacoesEventos.delete("Comunicados_interesses_participacoes", where, null);
        dbComunicadosParticipacoesEventos.close();

        SQLiteDatabase dbAvaliacoes = getReadableDatabase();
        dbAvaliacoes.delete("Avaliacoes", where, null);
        dbAvaliacoes.close();

        SQLiteDatabase dbUsuariosAvaliacoes = getReadableDatabase();
        dbUsuariosAvaliacoes.delete("Usuarios_avaliacoes", where, null);
        dbUsuariosAvaliacoes.close();

        SQLiteDatabase dbAutorizacoes = getReadableDatabase();
        dbAutorizacoes.delete("Autorizacoes", where, null);
        dbAutorizacoes.close();

        SQLiteDatabase dbUsuariosAutorizacoes = getReadableDatabase();
        dbUsuariosAutorizacoes.delete("Usuarios_autorizacoes", where, null);
        dbUsuariosAutorizacoes.close();

        SQLiteDatabase dbNotificacoes = getReadableDatabase();
        dbNotificacoes.delete("Notificacoes", where, null);
        dbNotificacoes.close();

    }

    /**
     * Collects the rows flagged atualizado = 1 in each of the three link tables and passes each
     * row's item id to the matching DAO's delete method: comunicados first, then avaliacoes, then
     * autorizacoes.
     */
    public void deletaMensagensLidas() {

        String sqlUsuariosComunicados = "SELECT id_usuario_comunicado, comunicados_id_comunicado FROM Usuarios_comunicados WHERE atualizado = 1;";
        SQLiteDatabase dbUsuariosComunicados = getReadableDatabase();
        Cursor cUsuariosComunicados = dbUsuariosComunicados.rawQuery(sqlUsuariosComunicados, null);
        while (cUsuariosComunicados.moveToNext()) {
            // A new DAO is built for every matching row, using the context saved by the
            // constructor.
            ComunicadoDAO comunicadoDAO = new ComunicadoDAO(this.context);
            comunicadoDAO.deletaComunicado(cUsuariosComunicados.getInt(cUsuariosComunicados.getColumnIndex("comunicados_id_comunicado")));
        }
        cUsuariosComunicados.close();

        String sqlUsuariosAvaliacoes = "SELECT id_usuario_avaliacao, avaliacoes_id_avaliacao FROM Usuarios_avaliacoes WHERE atualizado = 1;";
        SQLiteDatabase dbUsuariosAvaliacoes = getReadableDatabase();
        Cursor cUsuariosAvaliacoes = dbUsuariosAvaliacoes.rawQuery(sqlUsuariosAvaliacoes, null);
        while (cUsuariosAvaliacoes.moveToNext()) {
            AvaliacaoDAO avaliacaoDAO = new AvaliacaoDAO(this.context);
            avaliacaoDAO.deletaAvaliacao(cUsuariosAvaliacoes.getInt(cUsuariosAvaliacoes.getColumnIndex("avaliacoes_id_avaliacao")));
        }
        cUsuariosAvaliacoes.close();

        String sqlUsuariosAutorizacoes = "SELECT id_usuario_autorizacao, autorizacoes_id_autorizacao FROM Usuarios_autorizacoes WHERE atualizado = 1;";
        SQLiteDatabase dbUsuariosAutorizacoes = getReadableDatabase();
        Cursor cUsuariosAutorizacoes = dbUsuariosAutorizacoes.rawQuery(sqlUsuariosAutorizacoes, null);
        while (cUsuariosAutorizacoes.moveToNext()) {
            AutorizacaoDAO autorizacaoDAO = new AutorizacaoDAO(this.context);
            autorizacaoDAO.deletaAutorizacao(cUsuariosAutorizacoes.getInt(cUsuariosAutorizacoes.getColumnIndex("autorizacoes_id_autorizacao")));
        }
        cUsuariosAutorizacoes.close();

    }

    /**
     * LIMIT 1 without ORDER BY reads whichever row SQLite returns first; with no rows the method
     * returns the empty string it starts with.
     */
    public String consultaTipoUsuario() {

        String tipo_usuario = "";
        String sql = "SELECT tipo_usuario FROM Usuarios LIMIT 1;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToNext()) {
            tipo_usuario = c.getString(c.getColumnIndex("tipo_usuario"));
        }
        c.close();
        return tipo_usuario;

    }

    /**
     * Same pattern as consultaTipoUsuario: the first row's name, or an empty string when Usuarios
     * is empty.
     */
    public String consultaNomeUsuario() {

        String nome_usuario = "";
        String sql = "SELECT nome_usuario FROM Usuarios LIMIT 1;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToNext()) {
            nome_usuario = c.getString(c.getColumnIndex("nome_usuario"));
        }
        c.close();
        return nome_usuario;

    }

    /**
     * The id is bound through the ? placeholder rather than joined into the SQL; an unknown id
     * leaves the result as an empty string.
     */
    public String consultaMatriculaUsuarioID(String id_usuario) {

        String matricula_usuario = "";
        String sql = "SELECT matricula_usuario FROM Usuarios WHERE id_usuario = ?;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id_usuario)});
        if (c.moveToNext()) {
            matricula_usuario = c.getString(c.getColumnIndex("matricula_usuario"));
        }
        c.close();
        return matricula_usuario;

    }

    /**
     * Builds one Usuario per row, copying eight columns; SQLite matches table names without regard
     * to case, so usuarios reaches the Usuarios table. An empty table yields an empty list, never
     * null.
     */
    public ArrayList<Usuario> consultaTodosUsuario() {

        String sql = "SELECT * FROM usuarios;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList<Usuario> usuarios = new ArrayList();
        Usuario usuario;

        while (c.moveToNext()) {

            usuario = new Usuario();
            usuario.setId_usuario(c.getInt(c.getColumnIndex("id_usuario")));
            usuario.setTipo_usuario(c.getString(c.getColumnIndex("tipo_usuario")));
            usuario.setNome_usuario(c.getString(c.getColumnIndex("nome_usuario")));
            usuario.setCpf_responsavel_usuario(c.getString(c.getColumnIndex("cpf_responsavel_usuario")));
            usuario.setMatricula_usuario(c.getString(c.getColumnIndex("matricula_usuario")));
            usuario.setId_coordenacao_usuario(c.getInt(c.getColumnIndex("id_coordenacao_usuario")));
            usuario.setId_serie_usuario(c.getInt(c.getColumnIndex("id_serie_usuario")));
            usuario.setId_turma_usuario(c.getInt(c.getColumnIndex("id_turma_usuario")));

            usuarios.add(usuario);

        }
        c.close();
        return usuarios;

    }

    /**
     * Returns the users flagged atual = 1 with only the id filled in. After atualizaUsuarioAtual
     * that list holds one entry when the id exists, or none otherwise.
     */
    public ArrayList<Usuario> consultaUsuarioAtual() {

        String sql = "SELECT id_usuario FROM Usuarios WHERE atual = 1;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList<Usuario> usuarios = new ArrayList();
        Usuario usuario;

        while (c.moveToNext()) {

            usuario = new Usuario();
            usuario.setId_usuario(c.getInt(c.getColumnIndex("id_usuario")));

            usuarios.add(usuario);

        }
        c.close();
        return usuarios;

    }

    /**
     * Looks up the name for an id and returns an empty string when no row matches.
     */
    public String consultaNomeUsuarioID(int id_usuario) {

        String nome_usuario = "";
        String sql = "SELECT nome_usuario FROM Usuarios WHERE id_usuario = " + id_usuario + ";";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToNext()) {
            nome_usuario = c.getString(c.getColumnIndex("nome_usuario"));
        }
        c.close();
        return nome_usuario;

    }

    /**
     * Runs in two steps whose order matters: every row is first set to atual = 0 (the empty where
     * clause reaches all rows), then only the chosen id is set to 1, so at most one user stays
     * current. For id 7 the end state is atual = 1 on row 7 and 0 on every other row.
     */
    public void atualizaUsuarioAtual(int id_usuario) {

        //Desativa o usuário atual do aparelho para trocar pelo novo selecionado
        SQLiteDatabase dbUsuariosAntigos = getWritableDatabase();
        ContentValues dadosUsuariosAntigos = new ContentValues();
        dadosUsuariosAntigos.put("atual", 0);
        dbUsuariosAntigos.update("Usuarios", dadosUsuariosAntigos, "", null);
        dbUsuariosAntigos.close();

        //Ativa o usuario atual do aparelho para substituir o antigo
        SQLiteDatabase dbUsuarios = getWritableDatabase();
        ContentValues dadosUsuarios = new ContentValues();
        dadosUsuarios.put("atual", 1);
        String where = "id_usuario = " + id_usuario;
        dbUsuarios.update("Usuarios", dadosUsuarios, where, null);
        dbUsuarios.close();

    }

}
