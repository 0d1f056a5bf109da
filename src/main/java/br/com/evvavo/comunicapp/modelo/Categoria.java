package br.com.evvavo.comunicapp.modelo;

/**
 * Message category with its short name and colour (hex digits without '#').
 */
public class Categoria {
    /**
     * Variaveis para a tabela CATEGORIA
     */
    int id_categoria;
    String nome_categoria;
    String nome_abreviado_categoria;
    String cor_categoria;

    /**
     * Getters e Setters para a tabela CATEGORIA
     */
    public int getId_categoria() {
        return id_categoria;
    }

    public void setId_categoria(int id_categoria) {
        this.id_categoria = id_categoria;
    }

    public String getNome_categoria() {
        return nome_categoria;
    }

    public void setNome_categoria(String nome_categoria) {
        this.nome_categoria = nome_categoria;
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
}
