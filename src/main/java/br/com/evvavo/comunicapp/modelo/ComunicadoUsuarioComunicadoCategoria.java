/*
 * Carries one row of the view COMUNICADO_USUARIO_COMUNICADO_CATEGORIA: a notice's id, title and
 * publication time, a reading time, and the category's name, short name and color. It keeps no
 * reference to Comunicado; id_comunicado is the only shared key, and nothing checks it. Instances
 * start empty and are filled through the setters, which accept any value, including null.
 */
package br.com.evvavo.comunicapp.modelo;

public class ComunicadoUsuarioComunicadoCategoria {

    //VARIAVEIS DA VIEW COMUNICADO_USUARIO_COMUNICADO_CATEGORIA
    int id_comunicado;
    /**
     * The reading and publication times are plain Strings with no parsing, so their format is
     * whatever was stored.
     */
    String data_hora_leitura_comunicado;
    String titulo_comunicado;
    String nome_abreviado_categoria;
    /**
     * The color is opaque text; its form is never checked.
     */
    String cor_categoria;
    String nome_categoria;
    String data_hora_publicacao_comunicado;

    /**
     * Each field is assigned to itself, so id_comunicado starts at 0 and all six Strings start
     * null.
     */
    public ComunicadoUsuarioComunicadoCategoria(){
        this.id_comunicado = id_comunicado;
        this.data_hora_leitura_comunicado = data_hora_leitura_comunicado;
        this.titulo_comunicado = titulo_comunicado;
        this.nome_abreviado_categoria = nome_abreviado_categoria;
        this.cor_categoria = cor_categoria;
        this.nome_categoria = nome_categoria;
        this.data_hora_publicacao_comunicado = data_hora_publicacao_comunicado;
    }

    public int getId_comunicado() {
        return id_comunicado;
    }

    public void setId_comunicado(int id_comunicado) {
        this.id_comunicado = id_comunicado;
    }

    public String getData_hora_leitura_comunicado() {
        return data_hora_leitura_comunicado;
    }

    public void setData_hora_leitura_comunicado(String data_hora_leitura_comunicado) {
        this.data_hora_leitura_comunicado = data_hora_leitura_comunicado;
    }

    public String getTitulo_comunicado() {
        return titulo_comunicado;
    }

    public void setTitulo_comunicado(String titulo_comunicado) {
        this.titulo_comunicado = titulo_comunicado;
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

    public String getData_hora_publicacao_comunicado() {
        return data_hora_publicacao_comunicado;
    }

    public void setData_hora_publicacao_comunicado(String data_hora_publicacao_comunicado) {
        this.data_hora_publicacao_comunicado = data_hora_publicacao_comunicado;
    }
}
