/*
 * Holds one row of the COMUNICADO table: the ids, interesse_participacao_evento_comunicado and
 * atualizado as int, and the title, text and publication time as String. It is built empty and
 * filled through the setters, each of which stores its argument without any check. The per-user
 * answer about participation lives in ComunicadoInteresseParticipacao, which shares only the
 * id_comunicado number with this class.
 */
package br.com.evvavo.comunicapp.modelo;

public class Comunicado {
    /**
     * Variaveis para tabela COMUNICADO
     */
    int id_comunicado;
    int categorias_id_categoria;
    String titulo_comunicado;
    String texto_comunicado;
    String data_hora_publicacao_comunicado;
    /**
     * Stored as a raw int; no range is enforced, so any value passed to the setter is kept.
     */
    int interesse_participacao_evento_comunicado;
    int atualizado;

    /**
     * Each line assigns a field to itself, so every int starts at 0 and every String at null.
     */
    public Comunicado(){
        this.id_comunicado = id_comunicado;
        this.categorias_id_categoria = categorias_id_categoria;
        this.titulo_comunicado = titulo_comunicado;
        this.texto_comunicado = texto_comunicado;
        this.data_hora_publicacao_comunicado = data_hora_publicacao_comunicado;
        // This field is also only assigned to itself, so it starts at 0 like the others.
        this.interesse_participacao_evento_comunicado=interesse_participacao_evento_comunicado;
        this.atualizado = atualizado;
    }

    /**
     * Getters e Setters para tabela COMUNICADO
     */

    public int getId_comunicado() {
        return id_comunicado;
    }

    public void setId_comunicado(int id_comunicado) {
        this.id_comunicado = id_comunicado;
    }

    public int getCategorias_id_categoria() {
        return categorias_id_categoria;
    }

    public void setCategorias_id_categoria(int categorias_id_categoria) {
        this.categorias_id_categoria = categorias_id_categoria;
    }

    public String getTitulo_comunicado() {
        return titulo_comunicado;
    }

    public void setTitulo_comunicado(String titulo_comunicado) {
        this.titulo_comunicado = titulo_comunicado;
    }

    public String getTexto_comunicado() {
        return texto_comunicado;
    }

    public void setTexto_comunicado(String texto_comunicado) {
        this.texto_comunicado = texto_comunicado;
    }

    public String getData_hora_publicacao_comunicado() {
        return data_hora_publicacao_comunicado;
    }

    public void setData_hora_publicacao_comunicado(String data_hora_publicacao_comunicado) {
        this.data_hora_publicacao_comunicado = data_hora_publicacao_comunicado;
    }

    public int getInteresse_participacao_evento_comunicado() {
        return interesse_participacao_evento_comunicado;
    }

    public void setInteresse_participacao_evento_comunicado(int interesse_participacao_evento_comunicado) {
        this.interesse_participacao_evento_comunicado = interesse_participacao_evento_comunicado;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }
}
