/*
 * Carries one row of the view AVALIACAO_USUARIO_AVALIACAO_CATEGORIA: an evaluation's id, title and
 * publication time, a reading time, and the category's name, short name and color. It holds copies
 * of values only and keeps no link to an Avaliacao object; id_avaliacao is the only shared key,
 * and nothing checks it. Each instance is created empty and filled through the setters before its
 * getters are read.
 */
package br.com.evvavo.comunicapp.modelo;

/**
 * Variaveis para a ctualizacao da VIEW
 * AVALIACAO_USUARIO_AVALIACAO_CATEGORIA
 */
public class AvaliacaoUsuarioAvaliacaoCategoria {
    int id_avaliacao;
    /**
     * Both times stay as unparsed Strings, so a null or any text format is stored and returned
     * unchanged.
     */
    String data_hora_leitura_avaliacao;
    String data_hora_publicacao_avaliacao;
    String titulo_avaliacao;
    String nome_abreviado_categoria;
    /**
     * The color is kept as raw text with no check on its form.
     */
    String cor_categoria;
    String nome_categoria;

    /**
     * Construtor para a formacao da VIEW
     */
    public AvaliacaoUsuarioAvaliacaoCategoria(){
        // Self-assignments leave id_avaliacao at 0 and every String field null until the setters
        // are called.
        this.id_avaliacao = id_avaliacao;
        this.data_hora_leitura_avaliacao = data_hora_leitura_avaliacao;
        this.data_hora_publicacao_avaliacao = data_hora_publicacao_avaliacao;
        this.titulo_avaliacao = titulo_avaliacao;
        this.nome_abreviado_categoria = nome_abreviado_categoria;
        this.cor_categoria = cor_categoria;
        this.nome_categoria = nome_categoria;
    }

    /**
     * Getters e Setters paa tabele VIEW
     */
    public int getId_avaliacao() {
        return id_avaliacao;
    }

    public void setId_avaliacao(int id_avaliacao) {
        this.id_avaliacao = id_avaliacao;
    }

    public String getData_hora_leitura_avaliacao() {
        return data_hora_leitura_avaliacao;
    }

    public void setData_hora_leitura_avaliacao(String data_hora_leitura_avaliacao) {
        this.data_hora_leitura_avaliacao = data_hora_leitura_avaliacao;
    }

    public String getData_hora_publicacao_avaliacao() {
        return data_hora_publicacao_avaliacao;
    }

    public void setData_hora_publicacao_avaliacao(String data_hora_publicacao_avaliacao) {
        this.data_hora_publicacao_avaliacao = data_hora_publicacao_avaliacao;
    }

    public String getTitulo_avaliacao() {
        return titulo_avaliacao;
    }

    public void setTitulo_avaliacao(String titulo_avaliacao) {
        this.titulo_avaliacao = titulo_avaliacao;
    }

    public String getNome_abreviado_categoria() {
        return nome_abreviado_categoria;
    }

    public void setNome_abreviado_categoria(String nome_abreviado_categoria) {
        this.nome_abreviado_categoria = nome_abreviado_categoria;
    }

    public String getCor_categoria() {
        return cor_categoria;
    }

    public void setCor_categoria(String cor_categoria) {
        this.cor_categoria = cor_categoria;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public void setNome_categoria(String nome_categoria) {
        this.nome_categoria = nome_categoria;
    }
}
