/*
 * Holds one row of COMUNICADO_INTERESSE_PARTICIPACAO, linking an id_comunicado and an id_usuario
 * with an interest value, a confirmation time and atualizado. Nothing here prevents two objects
 * from holding the same pair of ids. Each setter stores its argument unchanged.
 */
package br.com.evvavo.comunicapp.modelo;

public class ComunicadoInteresseParticipacao {
    /**
     * Varaiveis para tabela COMUNICADO_INTERESSE_PARTICIPACAO
     */
    int id_comunicado;
    int id_usuario;
    /**
     * A plain int with no enforced range.
     */
    int tem_interesse_participacao_evento;
    String data_hora_confirmacao_evento;
    int atualizado;

    /**
     * The self-assignments leave the ints at 0 and the confirmation time null.
     */
    public ComunicadoInteresseParticipacao(){
        this.id_comunicado = id_comunicado;
        this.id_usuario = id_usuario;
        this.tem_interesse_participacao_evento = tem_interesse_participacao_evento;
        this.data_hora_confirmacao_evento = data_hora_confirmacao_evento;
        this.atualizado = atualizado;
    }

    /**
     * Getters e setters para tabela COMUNICADO_INTERESSE_PARTICIPACAO
     */
    public int getId_comunicado() {
        return id_comunicado;
    }

    public void setId_comunicado(int id_comunicado) {
        this.id_comunicado = id_comunicado;
    }

    public int getId_usuario() {
        return id_usuario;
    }

    public void setId_usuario(int id_usuario) {
        this.id_usuario = id_usuario;
    }

    public int getTem_interesse_participacao_evento() {
        return tem_interesse_participacao_evento;
    }

    public void setTem_interesse_participacao_evento(int tem_interesse_participacao_evento) {
        this.tem_interesse_participacao_evento = tem_interesse_participacao_evento;
    }

    public String getData_hora_confirmacao_evento() {
        return data_hora_confirmacao_evento;
    }

    public void setData_hora_confirmacao_evento(String data_hora_confirmacao_evento) {
        this.data_hora_confirmacao_evento = data_hora_confirmacao_evento;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }
}
