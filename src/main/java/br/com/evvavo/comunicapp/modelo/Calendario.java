/*
 * Holds one row of the CALENDARIO table, with an int id and the date, coordenacao and text all
 * kept as Strings that are set and read back unchanged.
 */
package br.com.evvavo.comunicapp.modelo;

public class Calendario {
    /**
     * Variaveis para a tabela CALENDARIO
     */
    int id_calendario;
    String data;
    String coordenacao;
    String texto;

    /**
     * Assigns each field its own value, so a new entry has id 0 and null Strings.
     */
    public Calendario(){
        this.id_calendario = id_calendario;
        this.data = data;
        this.coordenacao = coordenacao;
        this.texto = texto;
    }

    /**
     * Getters e Setters para a tabela CALENDARIO
     */
    public int getId_calendario() {
        return id_calendario;
    }

    public void setId_calendario(int id_calendario) {
        this.id_calendario = id_calendario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCoordenacao() {
        return coordenacao;
    }

    public void setCoordenacao(String coordenacao) {
        this.coordenacao = coordenacao;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
