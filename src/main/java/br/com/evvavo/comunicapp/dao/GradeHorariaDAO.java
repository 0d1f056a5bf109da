/*
 * Keeps a class timetable in GradesHorarias, one row per lesson, holding the weekday, lesson,
 * time, teacher and subject. Rows are inserted one at a time and can all be deleted. They are read
 * back either for a single weekday or all together.
 */
package br.com.evvavo.comunicapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evvavo.comunicapp.modelo.GradeHoraria;

import java.util.ArrayList;

public class GradeHorariaDAO extends BancoDAO {

    public GradeHorariaDAO(Context context){

        super(context);

    }

    /**
     * Unlike the other inserts in these DAOs, this one closes the handle right after writing, so
     * each call reopens it through getWritableDatabase. The -1 that insert returns on failure is
     * not examined.
     */
    public void insereGradeHoraria(GradeHoraria gradeHoraria){

        SQLiteDatabase dbGradesHorarias = getWritableDatabase();
        ContentValues dadosGradesHorarias = new ContentValues();

        dadosGradesHorarias.put("dia_semana",
                gradeHoraria.getDia_semana());
        dadosGradesHorarias.put("aula",
                gradeHoraria.getAula());
        dadosGradesHorarias.put("horario_aula",
                gradeHoraria.getHorario_aula());
        dadosGradesHorarias.put("professor",
                gradeHoraria.getProfessor());
        dadosGradesHorarias.put("disciplina",
                gradeHoraria.getDisciplina());

        dbGradesHorarias.insert("GradesHorarias", null,
                dadosGradesHorarias);

        dbGradesHorarias.close();

    }

    /**
     * The handle is closed right after the delete.
     */
    public void deletaTodosGradeHoraria(){
        String where = "";
        SQLiteDatabase db = getReadableDatabase();
        db.delete("GradesHorarias", where, null);
        db.close();
    }

    /**
     * dia_semana is not set on the results, because every row returned has the requested day.
     * String.valueOf turns a null day into the text "null", so a null argument matches rows
     * holding that text instead of being bound as null. Without ORDER BY, rows come back in
     * whatever order SQLite returns them.
     */
    public ArrayList<GradeHoraria> consultaGradeHoraria(String dia_semana){

        String sql = "SELECT * FROM GradesHorarias"+
                " WHERE dia_semana = ?;";

        // the day is bound as an argument instead of being concatenated into the SQL
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(dia_semana)});
        ArrayList<GradeHoraria> gradeHorarias = new ArrayList<GradeHoraria>();
        while (c.moveToNext()) {
            GradeHoraria gradeHoraria = new GradeHoraria();
            gradeHoraria.setAula(c.getString(c.getColumnIndex("aula")));
            gradeHoraria.setHorario_aula(c.getString(c.getColumnIndex("horario_aula")));
            gradeHoraria.setProfessor(c.getString(c.getColumnIndex("professor")));
            gradeHoraria.setDisciplina(c.getString(c.getColumnIndex("disciplina")));
            gradeHorarias.add(gradeHoraria);
        }
        c.close();

        return gradeHorarias;
    }

    /**
     * Like the per-day query but also fills dia_semana, so the caller can tell which day each
     * lesson belongs to.
     */
    public ArrayList<GradeHoraria> consultaTodosGradeHoraria(){

        String sql = "SELECT * FROM GradesHorarias;";

        Cursor c = getReadableDatabase().rawQuery(sql, null);
        ArrayList<GradeHoraria> gradeHorarias = new ArrayList<GradeHoraria>();
        while (c.moveToNext()) {
            GradeHoraria gradeHoraria = new GradeHoraria();
            gradeHoraria.setDia_semana(c.getString(c.getColumnIndex("dia_semana")));
            gradeHoraria.setAula(c.getString(c.getColumnIndex("aula")));
            gradeHoraria.setHorario_aula(c.getString(c.getColumnIndex("horario_aula")));
            gradeHoraria.setProfessor(c.getString(c.getColumnIndex("professor")));
            gradeHoraria.setDisciplina(c.getString(c.getColumnIndex("disciplina")));
            gradeHorarias.add(gradeHoraria);
        }
        c.close();

        return gradeHorarias;
    }

}
