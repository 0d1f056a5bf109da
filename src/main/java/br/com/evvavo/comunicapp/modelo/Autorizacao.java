/*
 * Holds one row of the AUTORIZACAO table as a mutable bean: the ids and atualizado as int, and the
 * title, text and two date-times as String. Callers build it with the no-argument constructor and
 * then fill it through the setters, because the constructor puts nothing in. Every setter stores
 * what it is given without any check, so null text, negative ids or a validade earlier than the
 * publicacao are all accepted as they come.
 */
package br.com.evvavo.comunicapp.modelo;

public class Autorizacao {
    /**
     * Variaveis para tabela AUTORIZACAO
     */
    int id_autorizacao;
    /**
     * Fields have package access, so any class in this package can read or write them directly
     * without going through the accessors.
     */
    int categorias_id_categoria;
    String titulo_autorizacao;
    String texto_autorizacao;
    /**
     * Both date-times are kept as raw text; nothing parses or checks a format, so comparing or
     * ordering them depends entirely on what the caller stored.
     */
    String data_hora_publicacao_autorizacao;
    String data_hora_validade_autorizacao;
    int atualizado;

    /**
     * Each line assigns a field to itself, so a new object has 0 in every int field and null in
     * every String field until the setters run.
     */
    public Autorizacao(){
        this.id_autorizacao = id_autorizacao;
        this.categorias_id_categoria = categorias_id_categoria;
        this.titulo_autorizacao = titulo_autorizacao;
        this.texto_autorizacao = texto_autorizacao;
        this.data_hora_publicacao_autorizacao = data_hora_publicacao_autorizacao;
        this.data_hora_validade_autorizacao = data_hora_validade_autorizacao;
        this.atualizado = atualizado;
    }

    /**
     * Getters e Setters para tabela AUTORIZACAO
     */
    public int getId_autorizacao() {
        return id_autorizacao;
    }

    public void setId_autorizacao(int id_autorizacao) {
        this.id_autorizacao = id_autorizacao;
    }

    public int getCategorias_id_categoria() {
        return categorias_id_categoria;
    }

    public void setCategorias_id_categoria(int categorias_id_categoria) {
        this.categorias_id_categoria = categorias_id_categoria;
    }

    public String getTitulo_autorizacao() {
        return titulo_autorizacao;
    }

    public void setTitulo_autorizacao(String titulo_autorizacao) {
        this.titulo_autorizacao = titulo_autorizacao;
    }

    public String getTexto_autorizacao() {
        return texto_autorizacao;
    }

    public void setTexto_autorizacao(String texto_autorizacao) {
        this.texto_autorizacao = texto_autorizacao;
    }

    public String getData_hora_publicacao_autorizacao() {
        return data_hora_publicacao_autorizacao;
    }

    public void setData_hora_publicacao_autorizacao(String data_hora_publicacao_autorizacao) {
        this.data_hora_publicacao_autorizacao = data_hora_publicacao_autorizacao;
    }

    public String getData_hora_validade_autorizacao() {
        return data_hora_validade_autorizacao;
    }

    public void setData_hora_validade_autorizacao(String data_hora_validade_autorizacao) {
        this.data_hora_validade_autorizacao = data_hora_validade_autorizacao;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }
}
