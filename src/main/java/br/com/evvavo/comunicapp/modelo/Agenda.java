package br.com.evvavo.comunicapp.modelo;

/**
 * Class agenda entry, one row a day of the event.
 */
public class Agenda {
    /**
     * Variaveis para a tabela AGENDA
     */
    int id_agenda;
    String data;
    String titulo;
    String descricao;

    /**
     * Getters e Setters para a tabela AGENDA
     */
    public int getId_agenda() {
        return id_agenda;
    }

    public void setId_agenda(int id_agenda) {
        this.id_agenda = id_agenda;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
