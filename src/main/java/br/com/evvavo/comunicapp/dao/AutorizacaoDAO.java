/*
 * Keeps authorizations received for users in local tables: one Autorizacoes row per authorization
 * and one link row per user, written through UsuarioAutorizacaoDAO. insereAutorizacao parses the
 * publication time, stores the authorization once and then adds the user's link with the receipt
 * time set to now. The other methods delete, test for and read a single authorization by its
 * integer id, building the SQL text from that id.
 */
package br.com.evvavo.comunicapp.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Autorizacao;
import br.com.evvavo.comunicapp.modelo.UsuarioAutorizacao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AutorizacaoDAO extends  BancoDAO{
    Activity activity;
    /**
     * Kept so insereAutorizacao can create the UsuarioAutorizacaoDAO it needs.
     */
    Context context;
    public AutorizacaoDAO(Context context) {
        super(context);
        this.context = context;
    }

    public void insereAutorizacao(Autorizacao autorizacao, String id_usuario){
        // Formats the receipt time with the same pattern used to parse the publication time, so
        // both timestamps are stored in the same text form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        Date data_atual = cal.getTime();
        DateFormat dataFormatPublicacao = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data_publicacao_autorizacao = null;
        try {
            // A publication string that does not fit yyyy-MM-dd HH:mm:ss throws ParseException,
            // which is only printed; data_publicacao_autorizacao stays null, and the authorization
            // is neither stored nor linked.
            data_publicacao_autorizacao = dataFormatPublicacao.parse(autorizacao.getData_hora_publicacao_autorizacao());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stores an authorization only if its publication time is strictly before now, once for
        // all the users that receive it. A future one is skipped here and is stored only if it is offered
        // again after that time.
        if(data_publicacao_autorizacao != null && data_publicacao_autorizacao.before(data_atual)) {
            SQLiteDatabase dbAutorizacoes = getWritableDatabase();
            ContentValues dadosAutorizacoes = new ContentValues();
            dadosAutorizacoes.put("id_autorizacao", autorizacao.getId_autorizacao());
            dadosAutorizacoes.put("categorias_id_categoria", autorizacao.getCategorias_id_categoria());
            dadosAutorizacoes.put("titulo_autorizacao", autorizacao.getTitulo_autorizacao());
            dadosAutorizacoes.put("texto_autorizacao", autorizacao.getTexto_autorizacao());
            dadosAutorizacoes.put("data_hora_publicacao_autorizacao", autorizacao.getData_hora_publicacao_autorizacao());
            dadosAutorizacoes.put("data_hora_validade_autorizacao", autorizacao.getData_hora_validade_autorizacao());
            // existeAutorizacao guards only the Autorizacoes row. The user link below is still
            // checked and added, so a second user who receives the same id gets a link without a
            // duplicate authorization.
            if (!existeAutorizacao(autorizacao.getId_autorizacao())) dbAutorizacoes.insert("Autorizacoes", null, dadosAutorizacoes);


            UsuarioAutorizacao usuarioAutorizacao = new UsuarioAutorizacao();
            // id_usuario must be a decimal integer string, or parseInt throws
            // NumberFormatException; by then the Autorizacoes row may already have been inserted.
            usuarioAutorizacao.setUsuario_id_usuario(Integer.parseInt(id_usuario));
            usuarioAutorizacao.setAutorizacoes_id_autorizacao(autorizacao.getId_autorizacao());

            UsuarioAutorizacaoDAO usuarioAutorizacaoDAO = new UsuarioAutorizacaoDAO(context);
            // A link is created only once for each pair of user and authorization, so receiving
            // the same authorization again keeps the first receipt time.
            Boolean existeUsuarioAutorizacao = usuarioAutorizacaoDAO.consultaUsuarioAutorizacaoExistente(usuarioAutorizacao.getAutorizacoes_id_autorizacao(), String.valueOf(usuarioAutorizacao.getUsuario_id_usuario()));
            if (!existeUsuarioAutorizacao) {
                String data_hora_recebimento_autorizacao = dateFormat.format(data_atual);
                // A new link stores the fixed text shown for reading and acceptance times, with
                // aceite_autorizacao and atualizado both set to 0.
                String data_hora_leitura_autorizacao = "0000-00-00 00:00:00";
                String data_hora_aceite_autorizacao = "0000-00-00 00:00:00";

                usuarioAutorizacao.setData_hora_recebimento_autorizacao(data_hora_recebimento_autorizacao);
                usuarioAutorizacao.setData_hora_leitura_autorizacao(data_hora_leitura_autorizacao);
                usuarioAutorizacao.setData_hora_aceite_autorizacao(data_hora_aceite_autorizacao);
                usuarioAutorizacao.setAceite_autorizacao(0);
                usuarioAutorizacao.setAtualizado(0);

                usuarioAutorizacaoDAO.insereUsuarioAutorizacao(usuarioAutorizacao);

            }
            // The helper DAO is closed whether or not a link was inserted.
            usuarioAutorizacaoDAO.close();
        }
    }


    public void deletaAutorizacao(int id_autorizacao){
        // The id is an int, so joining it into the condition text always yields a plain number.
        String where = "id_autorizacao = "+id_autorizacao;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Autorizacoes", where, null);
        db.close();
    }

    public boolean existeAutorizacao(int id_autorizacao){
        String sql = "SELECT * FROM Autorizacoes WHERE id_autorizacao = "+ id_autorizacao+";";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        // True when at least one row has this id.
        Boolean resultado = c.moveToNext();
        c.close();
        return resultado;
    }

    public Autorizacao consultaAutorizacao(int id_autorizacao){
        String sql = "SELECT * FROM Autorizacoes WHERE id_autorizacao = "+id_autorizacao+";";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        // With no matching row the result is this new empty Autorizacao, never null; with several
        // rows, the last row's values win. id_autorizacao is not copied onto the result.
        Autorizacao autorizacao = new Autorizacao();
        while (c.moveToNext()){
            autorizacao.setTitulo_autorizacao(c.getString(c.getColumnIndex("titulo_autorizacao")));
            autorizacao.setCategorias_id_categoria(c.getInt(c.getColumnIndex("categorias_id_categoria")));
            autorizacao.setTexto_autorizacao(c.getString(c.getColumnIndex("texto_autorizacao")));
            autorizacao.setData_hora_publicacao_autorizacao(c.getString(c.getColumnIndex("data_hora_publicacao_autorizacao")));
            autorizacao.setData_hora_validade_autorizacao(c.getString(c.getColumnIndex("data_hora_validade_autorizacao")));
            autorizacao.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

        }
        c.close();
        return autorizacao;
    }

}
