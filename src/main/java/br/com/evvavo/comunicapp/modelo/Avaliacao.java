/*
 * Holds one row of the AVALIACAO table: the ids and atualizado as int, and the title, text,
 * publication time and limit time as String. An instance starts empty from the no-argument
 * constructor and is filled through the setters, which store each value unchanged with no
 * validation. No method ties the fields together, so a limite before the publicacao, or a category
 * id with no matching category, is kept just as given.
 */
package br.com.evvavo.comunicapp.modelo;

public class Avaliacao {
    /**
     * Variaveis para a tabela AVALIACAO
     */
    int id_avaliacao;
    /**
     * Package access lets other classes in this package set fields directly, skipping the setters.
     */
    int categorias_id_categoria;
    String titulo_avaliacao;
    String texto_avaliacao;
    String data_hora_publicacao_avaliacao;
    /**
     * The limit is independent text; nothing compares it with the publication time or checks its
     * format.
     */
    String data_hora_limite_avaliacao;
    int atualizado;

    /**
     * Every field is assigned to itself, leaving ints at 0 and Strings at null on a new object.
     */
    public Avaliacao(){
        this.id_avaliacao = id_avaliacao;
        this.categorias_id_categoria = categorias_id_categoria;
        this.titulo_avaliacao = titulo_avaliacao;
        this.texto_avaliacao = texto_avaliacao;
        this.data_hora_publicacao_avaliacao = data_hora_publicacao_avaliacao;
        this.data_hora_limite_avaliacao = data_hora_limite_avaliacao;
        this.atualizado = atualizado;
    }

    /**
     * Getters e Setters para a tabela AVALIACAO
     */
    public int getId_avaliacao() {
        return id_avaliacao;
    }

    public void setId_avaliacao(int id_avaliacao) {
        this.id_avaliacao = id_avaliacao;
    }

    public int getCategorias_id_categoria() {
        return categorias_id_categoria;
    }

    public void setCategorias_id_categoria(int categorias_id_categoria) {
        this.categorias_id_categoria = categorias_id_categoria;
    }

    public String getTitulo_avaliacao() {
        return titulo_avaliacao;
    }

    public void setTitulo_avaliacao(String titulo_avaliacao) {
        this.titulo_avaliacao = titulo_avaliacao;
    }

    public String getTexto_avaliacao() {
        return texto_avaliacao;
    }

    public void setTexto_avaliacao(String texto_avaliacao) {
        this.texto_avaliacao = texto_avaliacao;
    }

    public String getData_hora_publicacao_avaliacao() {
        return data_hora_publicacao_avaliacao;
    }

    public void setData_hora_publicacao_avaliacao(String data_hora_publicacao_avaliacao) {
        this.data_hora_publicacao_avaliacao = data_hora_publicacao_avaliacao;
    }

    public String getData_hora_limite_avaliacao() {
        return data_hora_limite_avaliacao;
    }

    public void setData_hora_limite_avaliacao(String data_hora_limite_avaliacao) {
        this.data_hora_limite_avaliacao = data_hora_limite_avaliacao;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }
}
