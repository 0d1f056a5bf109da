/*
 * Extends Usuario with three String fields for ALUNO_ALU, so an Aluno carries all the inherited
 * Usuario data plus its own matricula, serie and turma values, each read and written through plain
 * getters and setters with no checks.
 */
package br.com.evvavo.comunicapp.modelo;

public class Aluno extends Usuario{
    /**
     * Variaveis para tabela ALUNO_ALU
     */
    String matricula_aluno;
    String serie_aluno;
    String turma_aluno;

    /**
     * Usuario() runs first implicitly; each line here then assigns a field its own value, so all
     * three Strings start null.
     */
    public Aluno(){
        this.matricula_aluno = matricula_aluno;
        this.serie_aluno = serie_aluno;
        this.turma_aluno = turma_aluno;
    }

    /**
     * Getters e Setters para tabela ALUNO_ALU
     */
    public String getMatricula_aluno() {
        return matricula_aluno;
    }

    public void setMatricula_aluno(String matricula_aluno) {
        this.matricula_aluno = matricula_aluno;
    }

    public String getSerie_aluno() {
        return serie_aluno;
    }

    public void setSerie_aluno(String serie_aluno) {
        this.serie_aluno = serie_aluno;
    }

    public String getTurma_aluno() {
        return turma_aluno;
    }

    public void setTurma_aluno(String turma_aluno) {
        this.turma_aluno = turma_aluno;
    }
}
