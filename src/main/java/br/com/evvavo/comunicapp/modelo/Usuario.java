/*
 * Base bean for the USUARIO_USU table, extended by Aluno, Funcionario, Mae and Pai, which inherit
 * its nine fields and their accessors. The fields have package access, so these subclasses and any
 * other class in this package can touch them directly. Nothing ties tipo_usuario to the subclass
 * actually created, so any object can hold any tipo text. Values are filled one at a time through
 * the setters, none of which checks its argument.
 */
package br.com.evvavo.comunicapp.modelo;

public class Usuario {
    /**
     * Variaveis para tabela USUARIO_USU
     */
    int id_usuario;
    /**
     * Free text with no check against the concrete subclass or a fixed set of values.
     */
    String tipo_usuario;
    String cpf_responsavel_usuario;
    String matricula_usuario;
    /**
     * The coordenacao, serie and turma ids are plain ints that start at 0, and no setter checks
     * them.
     */
    int id_coordenacao_usuario;
    int id_serie_usuario;
    int id_turma_usuario;
    String nome_usuario;
    /**
     * An int that starts at 0, with no range enforced by its setter.
     */
    int atual;

    /**
     * Contrutor para a formacao de tabela USUARIO_USU
     */
    public Usuario(){
        // Each line assigns a field to itself, so a new Usuario, or any subclass that calls this
        // constructor, starts with every int at 0 and every String null.
        this.id_usuario = id_usuario;
        this.tipo_usuario = tipo_usuario;
        this.cpf_responsavel_usuario = cpf_responsavel_usuario;
        this.matricula_usuario = matricula_usuario;
        this.id_coordenacao_usuario = id_coordenacao_usuario;
        this.id_serie_usuario = id_serie_usuario;
        this.id_turma_usuario = id_turma_usuario;
        this.nome_usuario = nome_usuario;
        this.atual = atual;
    }

    /**
     * Getters e Setters para tabela USUARIO_USU
     */

    public int getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(int id_usuario) {
        this.id_usuario = id_usuario;
    }

    public String getTipo_usuario() {
        return tipo_usuario;
    }

    public void setTipo_usuario(String tipo_usuario) {
        this.tipo_usuario = tipo_usuario;
    }

    public String getCpf_responsavel_usuario() {
        return cpf_responsavel_usuario;
    }

    public void setCpf_responsavel_usuario(String cpf_responsavel_usuario) {
        this.cpf_responsavel_usuario = cpf_responsavel_usuario;
    }

    public String getMatricula_usuario() {
        return matricula_usuario;
    }

    public void setMatricula_usuario(String matricula_usuario) {
        this.matricula_usuario = matricula_usuario;
    }

    public int getId_coordenacao_usuario() {
        return id_coordenacao_usuario;
    }

    public void setId_coordenacao_usuario(int id_coordenacao_usuario) {
        this.id_coordenacao_usuario = id_coordenacao_usuario;
    }

    public int getId_serie_usuario() {
        return id_serie_usuario;
    }

    public void setId_serie_usuario(int id_serie_usuario) {
        this.id_serie_usuario = id_serie_usuario;
    }

    public int getId_turma_usuario() {
        return id_turma_usuario;
    }

    public void setId_turma_usuario(int id_turma_usuario) {
        this.id_turma_usuario = id_turma_usuario;
    }

    public String getNome_usuario() {
        return nome_usuario;
    }

    public void setNome_usuario(String nome_usuario) {
        this.nome_usuario = nome_usuario;
    }

    public int getAtual() {
        return atual;
    }

    public void setAtual(int atual) {
        this.atual = atual;
    }
}
