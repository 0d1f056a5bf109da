/*
 * Holds one timetable lesson as five text values, each with a getter and a setter; there are no
 * checks or conversions, so the format of weekday, lesson and time is whatever the caller sets.
 */
package br.com.evvavo.comunicapp.modelo;

/**
 * One lesson of the class timetable.
 */
public class GradeHoraria {
    /**
     * Variaveis para a tabela GRADESHORARIAS
     */
    String dia_semana;
    /**
     * Kept as a String like the other fields, so no ordering or time arithmetic happens here.
     */
    String aula;
    String horario_aula;
    String professor;
    String disciplina;

    /**
     * Getters e Setters para a tabela GRADESHORARIAS
     */
    public String getDia_semana() {
        return dia_semana;
    }

    public void setDia_semana(String dia_semana) {
        this.dia_semana = dia_semana;
    }

    public String getAula() {
        return aula;
    }

    public void setAula(String aula) {
        this.aula = aula;
    }

    public String getHorario_aula() {
        return horario_aula;
    }

    public void setHorario_aula(String horario_aula) {
        this.horario_aula = horario_aula;
    }

    public String getProfessor() {
        return professor;
    }

    public void setProfessor(String professor) {
        this.professor = professor;
    }

    public String getDisciplina() {
        return disciplina;
    }

    public void setDisciplina(String disciplina) {
        this.disciplina = disciplina;
    }
}
