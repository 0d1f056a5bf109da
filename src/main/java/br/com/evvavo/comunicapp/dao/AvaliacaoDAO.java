/*
 * Stores and reads evaluations (Avaliacoes), and when storing one it also creates the user's link
 * row in Usuarios_avaliacoes through UsuarioAvaliacaoDAO. insereAvaliacao is the entry point. It
 * accepts an evaluation only once its publication time has passed, writes the evaluation row if
 * existeAvaliacao finds none, and then adds the user link if that user does not have one yet.
 * Timestamps are kept as text in the form yyyy-MM-dd HH:mm:ss. The placeholder '0000-00-00
 * 00:00:00' marks a reading or confirmation that has not happened yet.
 */
package br.com.evvavo.comunicapp.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Avaliacao;
import br.com.evvavo.comunicapp.modelo.UsuarioAvaliacao;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AvaliacaoDAO extends BancoDAO {
    Activity activity;
    /**
     * Kept so that insereAvaliacao can open a UsuarioAvaliacaoDAO on the same context.
     */
    Context context;

    // Constructor
    public AvaliacaoDAO(Context context) {
        super(context);
        this.context = context;
    }

    // Inserir Avaliação
    public void insereAvaliacao(Avaliacao avaliacao, String id_usuario) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data = new Date();
        // Passing the current Date through Calendar yields the same instant, which is used both
        // for the publication check and as the reception time.
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        Date data_atual = cal.getTime();

        // Data de Publicação da Avaliação
        Date data_publicacao_avaliacao = null;
        DateFormat dataFormatPublicacao = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // If the publication time cannot be parsed, data_publicacao_avaliacao stays null, and
            // the check below then skips the whole insert.
            data_publicacao_avaliacao = dataFormatPublicacao.parse(avaliacao.getData_hora_publicacao_avaliacao());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // before is strict, so an evaluation whose publication time equals or follows the present
        // moment is not stored by this call at all.
        if ( data_publicacao_avaliacao != null && data_publicacao_avaliacao.before(data_atual)){
            // Avaliacao Inserir tabela Avaliações
            SQLiteDatabase dbAvaliacoes = getWritableDatabase();
            ContentValues dadosAvaliacoes = new ContentValues();
            dadosAvaliacoes.put("id_avaliacao", avaliacao.getId_avaliacao());
            dadosAvaliacoes.put("categorias_id_categoria", avaliacao.getCategorias_id_categoria());
            dadosAvaliacoes.put("titulo_avaliacao", avaliacao.getTitulo_avaliacao());
            dadosAvaliacoes.put("texto_avaliacao", avaliacao.getTexto_avaliacao());
            dadosAvaliacoes.put("data_hora_publicacao_avaliacao", avaliacao.getData_hora_publicacao_avaliacao());
            dadosAvaliacoes.put("data_hora_limite_avaliacao", avaliacao.getData_hora_limite_avaliacao());
            // Checking first keeps a repeated call from adding a second row with the same primary
            // key. The link row below is still handled when the evaluation already exists.
            if (!existeAvaliacao(avaliacao.getId_avaliacao())) dbAvaliacoes.insert("Avaliacoes", null, dadosAvaliacoes);

            // UsuarioAvaliacao Inserir tabela Usuarios_avaliacoes
            UsuarioAvaliacao usuarioAvaliacao = new UsuarioAvaliacao();
            // Integer.parseInt throws NumberFormatException when id_usuario is not a number. By
            // that point the evaluation row may already have been written.
            usuarioAvaliacao.setUsuario_id_usuario(Integer.parseInt(id_usuario));
            usuarioAvaliacao.setAvaliacoes_id_avaliacao(avaliacao.getId_avaliacao());

            UsuarioAvaliacaoDAO usuarioAvaliacaoDAO = new UsuarioAvaliacaoDAO(context);

            Boolean existeUsuarioAvaliacao = usuarioAvaliacaoDAO.consultaUsuarioAvaliacaoExistente(usuarioAvaliacao.getAvaliacoes_id_avaliacao(), String.valueOf(usuarioAvaliacao.getUsuario_id_usuario()));

            // A new link starts with reception set to now, reading and confirmation set to the
            // placeholder, an empty observation and atualizado 0.
            if ( ! existeUsuarioAvaliacao){

                String data_hora_recebimento_avaliacao = dateFormat.format(data_atual);
                String data_hora_leitura_avaliacao = "0000-00-00 00:00:00";
                String data_hora_confirmacao_avaliacao = "0000-00-00 00:00:00";

                usuarioAvaliacao.setData_hora_recebimento_avaliacao(data_hora_recebimento_avaliacao);
                usuarioAvaliacao.setData_hora_leitura_avaliacao(data_hora_leitura_avaliacao);
                usuarioAvaliacao.setData_hora_confirmacao_avaliacao(data_hora_confirmacao_avaliacao);
                usuarioAvaliacao.setObservacao_avaliacao("");
                usuarioAvaliacao.setAtualizado(0);

                usuarioAvaliacaoDAO.insereUsuarioAvaliacao(usuarioAvaliacao);
            }

            // Closes the helper opened for the link table, whether or not a row was added.
            usuarioAvaliacaoDAO.close();
        }
    }

    // Deletar Avaliação
    public void deletaAvaliacao(int id_avaliacao) {
        // Removes only the evaluation row. Link rows in Usuarios_avaliacoes that point to it are
        // left in place.
        String where = "id_avaliacao = " + id_avaliacao;

        SQLiteDatabase db = getReadableDatabase();
        db.delete("Avaliacoes", where, null);
        db.close();
    }

    public boolean existeAvaliacao(int id_avaliacao) {

        String sql = "SELECT * FROM Avaliacoes WHERE id_avaliacao = " + id_avaliacao + ";";
        Cursor c = getReadableDatabase().rawQuery(sql, null);

        // True when the query returns at least one row.
        Boolean resultado = c.moveToNext();

        c.close();

        return resultado;

    }

    // Consultar Avaliação
    public Avaliacao consultaAvaliacao(int id_avaliacao){
        String sql = "SELECT * FROM avaliacoes WHERE id_avaliacao = " + id_avaliacao + ";";
        Cursor c = getReadableDatabase().rawQuery(sql, null);

        // When the id is not found, an empty Avaliacao comes back with its fields at their
        // defaults. The id itself is not copied into the result in either case.
        Avaliacao avaliacao = new Avaliacao();

        while(c.moveToNext()){
            avaliacao.setTitulo_avaliacao(c.getString(c.getColumnIndex("titulo_avaliacao")));
            avaliacao.setCategorias_id_categoria(c.getInt(c.getColumnIndex("categorias_id_categoria")));
            avaliacao.setTexto_avaliacao(c.getString(c.getColumnIndex("texto_avaliacao")));
            avaliacao.setData_hora_publicacao_avaliacao(c.getString(c.getColumnIndex("data_hora_publicacao_avaliacao")));
            avaliacao.setData_hora_limite_avaliacao(c.getString(c.getColumnIndex("data_hora_limite_avaliacao")));
            avaliacao.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));
        }

        c.close();

        return avaliacao;
    }
}
