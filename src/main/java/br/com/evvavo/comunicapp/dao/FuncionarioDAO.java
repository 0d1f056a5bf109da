/*
 * Stores and reads a single staff user in the Usuarios table, reusing the user handling inherited
 * from UsuarioDAO. insereFuncionario calls the inherited deletaTodosUsuario before inserting, and
 * consultaFuncionario reads back at most one row.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Funcionario;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;

public class FuncionarioDAO extends UsuarioDAO {

    public FuncionarioDAO(Context context){
        super(context);
    }

    /**
     * deletaTodosUsuario has to run before the insert, because consultaFuncionario reads a single
     * row with LIMIT 1 and no ordering. The insert's return value is not checked.
     */
    public void insereFuncionario(Usuario usuario){

        deletaTodosUsuario();

        SQLiteDatabase dbUsuarios = getWritableDatabase();
        ContentValues dadosUsuarios = new ContentValues();

        dadosUsuarios.put("id_usuario", usuario.getId_usuario());
        dadosUsuarios.put("tipo_usuario", usuario.getTipo_usuario());
        dadosUsuarios.put("cpf_responsavel_usuario", usuario.getCpf_responsavel_usuario());
        dadosUsuarios.put("matricula_usuario", usuario.getMatricula_usuario());
        dadosUsuarios.put("id_coordenacao_usuario", usuario.getId_coordenacao_usuario());
        dadosUsuarios.put("id_serie_usuario", usuario.getId_serie_usuario());
        dadosUsuarios.put("id_turma_usuario", usuario.getId_turma_usuario());
        dadosUsuarios.put("nome_usuario", usuario.getNome_usuario());
        dadosUsuarios.put("atual", usuario.getAtual());

        dbUsuarios.insert("Usuarios", null, dadosUsuarios);

    }

    /**
     * LIMIT 1 with no ORDER BY means the list holds zero or one Funcionario. Only the id and name
     * are filled in.
     */
    public ArrayList<Funcionario> consultaFuncionario(){

        String sql = "SELECT * FROM Usuarios LIMIT 1;";
        Cursor c = getReadableDatabase().rawQuery(sql, null);
        ArrayList<Funcionario> funcionarios = new ArrayList<Funcionario>();
        while (c.moveToNext()) {
            Funcionario funcionario = new Funcionario();
            funcionario.setId_usuario(c.getInt(c.getColumnIndex("id_usuario")));
            funcionario.setNome_usuario(c.getString(c.getColumnIndex("nome_usuario")));
            funcionarios.add(funcionario);
        }
        c.close();

        return funcionarios;
    }

}
