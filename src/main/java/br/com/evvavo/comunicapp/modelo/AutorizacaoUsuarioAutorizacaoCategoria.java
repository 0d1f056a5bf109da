/*
 * Carries one row of the view AUTORIZACAO_USUARIO_AUTORIZACAO_CATEGORIA, pairing an
 * authorization's id, title and publication time with a reading time and the category's name,
 * short name and color. The class has no reference to Autorizacao; the id_autorizacao number is
 * the only value the two share, and nothing here checks that it matches an existing row. Objects
 * start empty and are filled field by field through the setters, then read back through the
 * getters.
 */
package br.com.evvavo.comunicapp.modelo;

/**
 * Variaveis para a ctualizacao da VIEW
 * AUTORIZACAO_USUARIO_AUTORIZACAO_CATEGORIA
 */
public class AutorizacaoUsuarioAutorizacaoCategoria {

    int id_autorizacao;
    /**
     * Reading and publication times are plain Strings; no parsing or ordering is applied, and a
     * null passed to a setter is stored as is.
     */
    String data_hora_leitura_autorizacao;
    String data_hora_publicacao_autorizacao;
    String titulo_autorizacao;
    String nome_abreviado_categoria;
    /**
     * The color is opaque text here; nothing validates its form before storing or returning it.
     */
    String cor_categoria;
    String nome_categoria;

    /**
     * Construtor par aa formacao da VIEW
     */
    public AutorizacaoUsuarioAutorizacaoCategoria(){
        // These self-assignments change nothing, so a fresh object has id_autorizacao at 0 and all
        // six Strings at null.
        this.id_autorizacao = id_autorizacao;
        this.data_hora_leitura_autorizacao = data_hora_leitura_autorizacao;
        this.data_hora_publicacao_autorizacao = data_hora_publicacao_autorizacao;
        this.titulo_autorizacao = titulo_autorizacao;
        this.nome_abreviado_categoria = nome_abreviado_categoria;
        this.cor_categoria = cor_categoria;
        this.nome_categoria = nome_categoria;
    }

    /**
     * Getters e Setters paa tabele VIEW
     */
    public int getId_autorizacao() {
        return id_autorizacao;
    }

    public void setId_autorizacao(int id_autorizacao) {
        this.id_autorizacao = id_autorizacao;
    }

    public String getData_hora_leitura_autorizacao() {
        return data_hora_leitura_autorizacao;
    }

    public void setData_hora_leitura_autorizacao(String data_hora_leitura_autorizacao) {
        this.data_hora_leitura_autorizacao = data_hora_leitura_autorizacao;
    }

    public String getData_hora_publicacao_autorizacao() {
        return data_hora_publicacao_autorizacao;
    }

    public void setData_hora_publicacao_autorizacao(String data_hora_publicacao_autorizacao) {
        this.data_hora_publicacao_autorizacao = data_hora_publicacao_autorizacao;
    }

    public String getTitulo_autorizacao() {
        return titulo_autorizacao;
    }

    public void setTitulo_autorizacao(String titulo_autorizacao) {
        this.titulo_autorizacao = titulo_autorizacao;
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
