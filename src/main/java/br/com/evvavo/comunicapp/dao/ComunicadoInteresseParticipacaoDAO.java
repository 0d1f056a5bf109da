/*
 * Keeps one row per announcement and user in Comunicados_interesses_participacoes. Each row
 * records whether the user is interested in taking part in the event, together with a confirmation
 * time. ComunicadoDAO.insereComunicado inserts these rows after checking
 * consultaInteresseParticipacaoEventoExistente. Rows can also be read back, deleted for one
 * announcement, or deleted all at once.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.ComunicadoInteresseParticipacao;

public class ComunicadoInteresseParticipacaoDAO extends BancoDAO {

    public ComunicadoInteresseParticipacaoDAO(Context context){
        super(context);
    }

    /**
     * Writes the five fields as one row and does no existence check itself, so callers test
     * consultaInteresseParticipacaoEventoExistente first, as insereComunicado does. The -1 that
     * insert returns on failure is not examined.
     */
    public void insereComunicadoInteresseParticipacao(
            ComunicadoInteresseParticipacao comunicadoInteresseParticipacao){

        SQLiteDatabase dbComunicadosInteressesParticipacoes = getWritableDatabase();
        ContentValues dadosComunicadosInteressesParticipacoes = new ContentValues();

        dadosComunicadosInteressesParticipacoes.put("id_comunicado",
                comunicadoInteresseParticipacao.getId_comunicado());
        dadosComunicadosInteressesParticipacoes.put("id_usuario",
                comunicadoInteresseParticipacao.getId_usuario());
        dadosComunicadosInteressesParticipacoes.put("tem_interesse_participacao_evento",
                comunicadoInteresseParticipacao.getTem_interesse_participacao_evento());
        dadosComunicadosInteressesParticipacoes.put("data_hora_confirmacao_evento",
                comunicadoInteresseParticipacao.getData_hora_confirmacao_evento());
        dadosComunicadosInteressesParticipacoes.put("atualizado",
                comunicadoInteresseParticipacao.getAtualizado());

        dbComunicadosInteressesParticipacoes.insert("Comunicados_interesses_participacoes",
                null, dadosComunicadosInteressesParticipacoes);

    }

    /**
     * The handle is closed right after the delete.
     */
    public void deletaTodosComunicadosInteressesParticipacao(){
        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Comunicados_interesses_participacoes", where, null);
        db.close();
    }

    /**
     * Deletes the rows of every user for that announcement, then closes the handle.
     */
    public void deletaComunicadosInteressesParticipacao(int id_comunicado){
        String where = "id_comunicado = "+id_comunicado;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Comunicados_interesses_participacoes", where, null);
        db.close();
    }

    /**
     * True when at least one row matches the announcement and user pair. The ternary returns the
     * same value as resultado.
     */
    public Boolean consultaInteresseParticipacaoEventoExistente(int id_comunicado, int id_usuario){

        String sql = "SELECT * FROM Comunicados_interesses_participacoes"+
                " WHERE id_comunicado"+
                " = "+id_comunicado+" AND id_usuario"+
                " = "+id_usuario+";";

        Cursor c = getReadableDatabase().rawQuery(sql, null);
        Boolean resultado = c.moveToNext();
        c.close();

        return resultado ? true:false;
    }

    /**
     * Fills only the interest flag and the confirmation time; neither id is copied onto the
     * result. Without a match the fresh object is returned; with several matches the last row
     * wins.
     */
    public ComunicadoInteresseParticipacao consultaComunicadoInteresseParticipacao(int id_comunicado, int id_usuario){

        String sql = "SELECT * FROM Comunicados_interesses_participacoes"+
                " WHERE id_comunicado"+
                " = "+id_comunicado+" AND id_usuario"+
                " = "+id_usuario+";";

        Cursor c = getReadableDatabase().rawQuery(sql, null);
        ComunicadoInteresseParticipacao comunicadoInteresseParticipacao = new ComunicadoInteresseParticipacao();
        while (c.moveToNext()) {
            comunicadoInteresseParticipacao.setTem_interesse_participacao_evento(
                    c.getInt(c.getColumnIndex("tem_interesse_participacao_evento"))
            );
            comunicadoInteresseParticipacao.setData_hora_confirmacao_evento(
                    c.getString(c.getColumnIndex("data_hora_confirmacao_evento"))
            );
        }
        c.close();

        return comunicadoInteresseParticipacao;
    }

}
