/*
 * Holds one row of the NOTIFICACAO table: an int id, an int nao_lidas count and a String token.
 * Setters store values unchanged, so a negative nao_lidas or a null token is accepted.
 */
package br.com.evvavo.comunicapp.modelo;

public class Notificacao {
    /**
     * Variaveis para tabela NOTIFICACAO
     */
    int id_notificacao;
    int nao_lidas;
    String token;

    /**
     * Self-assignments leave the ints at 0 and the token null.
     */
    public Notificacao(){
        this.id_notificacao = id_notificacao;
        this.nao_lidas = nao_lidas;
        this.token = token;
    }

    /**
     * Getters e Setters para a tabela NOTIFICACAO
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getId_notificacao() {
        return id_notificacao;
    }

    public void setId_notificacao(int id_notificacao) {
        this.id_notificacao = id_notificacao;
    }

    public int getNao_lidas() {
        return nao_lidas;
    }

    public void setNao_lidas(int nao_lidas) {
        this.nao_lidas = nao_lidas;
    }
}
