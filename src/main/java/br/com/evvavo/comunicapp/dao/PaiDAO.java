/*
 * Writes user rows into the shared Usuarios table and reads one back, using the database helper
 * inherited from UsuarioDAO. inserePai stores every field of a Usuario, while consultaPai returns
 * a list of Pai objects filled only with the id and the name.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Pai;
import br.com.evvavo.comunicapp.modelo.Usuario;

import java.util.ArrayList;

public class PaiDAO extends UsuarioDAO {
    //Construtor da classe
    public PaiDAO(Context context) {
        super(context);
    }

    //Método para inserir um pai no banco de dados
    public void inserePai(Usuario usuario) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues dados = new ContentValues();

        dados.put("id_usuario", usuario.getId_usuario());
        dados.put("tipo_usuario", usuario.getTipo_usuario());
        dados.put("cpf_responsavel_usuario", usuario.getCpf_responsavel_usuario());
        dados.put("matricula_usuario", usuario.getMatricula_usuario());
        dados.put("id_coordenacao_usuario", usuario.getId_coordenacao_usuario());
        dados.put("id_serie_usuario", usuario.getId_serie_usuario());
        dados.put("id_turma_usuario", usuario.getId_turma_usuario());
        dados.put("nome_usuario", usuario.getNome_usuario());
        dados.put("atual", usuario.getAtual());

        db.insert("Usuarios", null, dados);
    }

    //Método para consultar pai no banco de dados
    public ArrayList<Pai> consultaPai() {
        // No WHERE or ORDER BY is applied, so LIMIT 1 yields the first row SQLite returns, of any
        // tipo_usuario. The resulting list therefore has zero or one element.
        String sqlPai = "SELECT * FROM Usuarios LIMIT 1;";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sqlPai, null);
        ArrayList<Pai> paiArrayList = new ArrayList<Pai>();
        while (c.moveToNext()){
            Pai pai = new Pai();

            pai.setId_usuario(c.getInt(c.getColumnIndex("id_usuario")));
            pai.setNome_usuario(c.getString(c.getColumnIndex("nome_usuario")));
            paiArrayList.add(pai);
        }
        c.close();
        return paiArrayList;
    }
}
