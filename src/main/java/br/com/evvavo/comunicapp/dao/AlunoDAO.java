/*
 * Saves and lists students, splitting each one over two tables: shared user fields go to Usuarios
 * and school fields go to Alunos. consultaAluno joins them back by matching
 * Usuarios.matricula_usuario with Alunos.matricula_aluno, running one extra query for each user
 * row.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Aluno;

import java.util.ArrayList;

public class AlunoDAO extends UsuarioDAO {

    public AlunoDAO(Context context) {
        super(context);
    }

    public void insereAluno(Aluno aluno){
        SQLiteDatabase dbUsuarios = getWritableDatabase();
        ContentValues dadosUsuarios = new ContentValues();
        // First insert: the user part, including tipo_usuario and the atual flag, goes into
        // Usuarios.
        dadosUsuarios.put("id_usuario", aluno.getId_usuario());
        dadosUsuarios.put("tipo_usuario", aluno.getTipo_usuario());
        dadosUsuarios.put("cpf_responsavel_usuario", aluno.getCpf_responsavel_usuario());
        dadosUsuarios.put("matricula_usuario", aluno.getMatricula_usuario());
        dadosUsuarios.put("id_coordenacao_usuario", aluno.getId_coordenacao_usuario());
        dadosUsuarios.put("id_serie_usuario", aluno.getId_serie_usuario());
        dadosUsuarios.put("id_turma_usuario", aluno.getId_turma_usuario());
        dadosUsuarios.put("nome_usuario", aluno.getNome_usuario());
        dadosUsuarios.put("atual", aluno.getAtual());
        dbUsuarios.insert("Usuarios", null, dadosUsuarios);

        SQLiteDatabase dbAlunos = getWritableDatabase();
        ContentValues dadosAlunos = new ContentValues();
        // Second insert: the enrollment number is the only value that ties this Alunos row to the
        // Usuarios row through matricula_usuario.
        dadosAlunos.put("matricula_aluno", aluno.getMatricula_aluno());
        dadosAlunos.put("serie_aluno", aluno.getSerie_aluno());
        dadosAlunos.put("turma_aluno", aluno.getTurma_aluno());
        dbAlunos.insert("Alunos", null, dadosAlunos);
    }

    public void deletaTodosAluno(){
        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Alunos", where, null);
        db.close();
    }

    public ArrayList<Aluno> consultaAluno(){
        // Reads every Usuarios row with no filter on tipo_usuario, so every user becomes an Aluno
        // in the result, and only id and name are copied from this table.
        String sql = "SELECT id_usuario, nome_usuario, matricula_usuario FROM Usuarios";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        ArrayList<Aluno> alunos = new ArrayList<>();
        while (c.moveToNext()){
            Aluno aluno = new Aluno();
            aluno.setId_usuario(c.getInt(c.getColumnIndex("id_usuario")));
            aluno.setNome_usuario(c.getString(c.getColumnIndex("nome_usuario")));

            String sql2 = "SELECT serie_aluno, turma_aluno FROM Alunos WHERE matricula_aluno = ?";
            SQLiteDatabase db2 = getReadableDatabase();
            // Looks up the school data by the user's enrollment number. For example, a user with
            // matricula_usuario 123 gets serie and turma from the first Alunos row whose
            // matricula_aluno is 123; with no such row those fields stay unset, but the user is
            // still added.
            Cursor c2 = db2.rawQuery(sql2, new String[]{String.valueOf(c.getString(c.getColumnIndex("matricula_usuario")))});

            if (c2.moveToNext()) {
                aluno.setSerie_aluno(c2.getString(c2.getColumnIndex("serie_aluno")));
                aluno.setTurma_aluno(c2.getString(c2.getColumnIndex("turma_aluno")));
            }
            // The inner cursor is closed on each pass, before the next user row is read.
            c2.close();
            alunos.add(aluno);
        }
        c.close();
        return alunos;
    }
}
