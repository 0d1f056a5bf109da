/*
 * Stores announcements received for a user and links them to that user. insereComunicado writes
 * the Comunicados row, then a receipt through UsuarioComunicadoDAO, then, for announcements that
 * ask about event attendance, a participation row through ComunicadoInteresseParticipacaoDAO. Each
 * step first checks whether its row already exists, so calling it again with the same announcement
 * and user adds no rows. The other methods delete an announcement by id, test whether one exists,
 * or read one.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.Comunicado;
import br.com.evvavo.comunicapp.modelo.ComunicadoInteresseParticipacao;
import br.com.evvavo.comunicapp.modelo.UsuarioComunicado;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ComunicadoDAO extends BancoDAO {

    /**
     * Kept so that insereComunicado can build the receipt and participation DAOs on the same
     * context.
     */
    Context context;
    public ComunicadoDAO(Context context){

        super(context);
        this.context = context;

    }

    /**
     * Stores the announcement only if its publication time is already past, once whatever the
     * number of users that receive it. The publication time must use "yyyy-MM-dd HH:mm:ss". id_usuario must be a
     * decimal integer string, because it goes through Integer.parseInt.
     */
    public void insereComunicado(Comunicado comunicado, String id_usuario){

        // Formats the receipt time written for the user below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Going through Calendar gives the same instant as new Date(). That single instant serves
        // both for the publication check and as the receipt time, so the two agree.
        Date data = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);

        Date data_atual = cal.getTime();

        DateFormat dataFormatPublicacao = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date data_publicacao_comunicado = null;
        // An unparsable publication time leaves data_publicacao_comunicado null; the stack trace
        // is printed and the method then stores nothing.
        try {
            data_publicacao_comunicado = dataFormatPublicacao.parse(comunicado.getData_hora_publicacao_comunicado());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // before is strict, so an announcement is stored only once its publication time is behind
        // the current instant. For example, one published a minute ahead of now is skipped
        // entirely: no announcement, receipt or participation row is stored on that call.
        if(data_publicacao_comunicado != null && data_publicacao_comunicado.before(data_atual)) {

            SQLiteDatabase dbComunicados = getWritableDatabase();
            ContentValues dadosComunicados = new ContentValues();

            dadosComunicados.put("id_comunicado", comunicado.getId_comunicado());
            dadosComunicados.put("categorias_id_categoria", comunicado.getCategorias_id_categoria());
            dadosComunicados.put("titulo_comunicado", comunicado.getTitulo_comunicado());
            dadosComunicados.put("texto_comunicado", comunicado.getTexto_comunicado());
            dadosComunicados.put("interesse_participacao_evento_comunicado",
                    comunicado.getInteresse_participacao_evento_comunicado());
            dadosComunicados.put("data_hora_publicacao_comunicado",
                    comunicado.getData_hora_publicacao_comunicado());

            // An announcement several stored users receive is kept once; each user still gets
            // a receipt below.
            if (!existeComunicado(comunicado.getId_comunicado())) dbComunicados.insert("Comunicados", null, dadosComunicados);

            // The ids are set before the receipt check so that the participation step below can
            // use them even when the receipt already exists.
            UsuarioComunicado usuarioComunicado = new UsuarioComunicado();
            usuarioComunicado.setUsuario_id_usuario(Integer.parseInt(id_usuario));
            usuarioComunicado.setComunicados_id_comunicado(comunicado.getId_comunicado());

            UsuarioComunicadoDAO usuarioComunicadoDAO = new UsuarioComunicadoDAO(context);

            Boolean existeUsuarioComunicado= usuarioComunicadoDAO.
                    consultaUsuarioComunicadoExistente(usuarioComunicado.getComunicados_id_comunicado(),
                            String.valueOf(usuarioComunicado.getUsuario_id_usuario()));

            if(!existeUsuarioComunicado) {

                String data_hora_recebimento_comunicado = dateFormat.format(data_atual);
                // This placeholder read time marks the receipt as unread; contaComunicadoNaoLido
                // counts exactly the receipts whose read time equals this string.
                String data_hora_leitura_comunicado = "0000-00-00 00:00:00";

                usuarioComunicado.setData_hora_recebimento_comunicado(data_hora_recebimento_comunicado);
                usuarioComunicado.setData_hora_leitura_comunicado(data_hora_leitura_comunicado);
                usuarioComunicado.setAtualizado(0);

                usuarioComunicadoDAO.insereUsuarioComunicado(usuarioComunicado);
            }

            // Closes the receipt helper before a separate helper is opened for the participation
            // row.
            usuarioComunicadoDAO.close();

            // Only an announcement whose attendance flag is exactly 1 gets a participation row;
            // any other value skips this step.
            if(comunicado.getInteresse_participacao_evento_comunicado() == 1){

                ComunicadoInteresseParticipacaoDAO comunicadoInteresseParticipacaoDAO =
                        new ComunicadoInteresseParticipacaoDAO(context);

                Boolean existeInteresseParticipacaoEvento = comunicadoInteresseParticipacaoDAO.
                        consultaInteresseParticipacaoEventoExistente(usuarioComunicado.getComunicados_id_comunicado(),
                                usuarioComunicado.getUsuario_id_usuario());

                if(!existeInteresseParticipacaoEvento){

                    // The new participation row starts with interest 0, this placeholder
                    // confirmation time and atualizado 0.
                    String data_hora_confirmacao_evento = "0000-00-00 00:00:00";

                    ComunicadoInteresseParticipacao comunicadoInteresseParticipacao =
                            new ComunicadoInteresseParticipacao();

                    comunicadoInteresseParticipacao.setId_comunicado(usuarioComunicado.getComunicados_id_comunicado());
                    comunicadoInteresseParticipacao.setId_usuario(usuarioComunicado.getUsuario_id_usuario());
                    comunicadoInteresseParticipacao.setTem_interesse_participacao_evento(0);
                    comunicadoInteresseParticipacao.setData_hora_confirmacao_evento(data_hora_confirmacao_evento);
                    comunicadoInteresseParticipacao.setAtualizado(0);

                    comunicadoInteresseParticipacaoDAO.
                            insereComunicadoInteresseParticipacao(comunicadoInteresseParticipacao);
                }
            }
        }
    }

    /**
     * Removes only the Comunicados row. Receipts and participation rows for that id are left in
     * place; participation rows have their own delete in ComunicadoInteresseParticipacaoDAO.
     */
    public void deletaComunicado(int id_comunicado){
        String where = "id_comunicado = "+id_comunicado;
        SQLiteDatabase db = getReadableDatabase();
        db.delete("Comunicados", where, null);
        db.close();
    }

    /**
     * moveToNext returns true as soon as one row exists, so the answer is whether any row has this
     * id.
     */
    public boolean existeComunicado(int id_comunicado){

        String sql = "SELECT * FROM Comunicados"+
                " WHERE id_comunicado="+id_comunicado+";";

        Cursor c = getReadableDatabase().rawQuery(sql, null);

        Boolean resultado = c.moveToNext();
        c.close();

        return resultado;
    }

    /**
     * SQLite matches table names without regard to case, so the lower-case name reads the same
     * Comunicados table. id_comunicado is not copied onto the result. With no match the fresh
     * object is returned; with several matches the last row wins.
     */
    public Comunicado consultaComunicado(int id_comunicado){

        String sql = "SELECT * FROM comunicados"+
                " WHERE id_comunicado"+
                " = "+id_comunicado+";";

        Cursor c = getReadableDatabase().rawQuery(sql, null);
        Comunicado comunicado = new Comunicado();
        while (c.moveToNext()) {

            comunicado.setTitulo_comunicado(c.getString(c.getColumnIndex("titulo_comunicado")));
            comunicado.setCategorias_id_categoria(c.getInt(c.getColumnIndex("categorias_id_categoria")));
            comunicado.setTexto_comunicado(c.getString(c.getColumnIndex("texto_comunicado")));
            comunicado.setInteresse_participacao_evento_comunicado(
                    c.getInt(c.getColumnIndex("interesse_participacao_evento_comunicado")));
            comunicado.setData_hora_publicacao_comunicado(
                    c.getString(c.getColumnIndex("data_hora_publicacao_comunicado")));
            comunicado.setAtualizado(c.getInt(c.getColumnIndex("atualizado")));

        }
        c.close();

        return comunicado;
    }
}
