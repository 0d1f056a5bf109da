package br.com.evvavo.comunicapp.modelo;

public class UsuarioAutorizacao {

    int id_usuario_autorizacao;
    int usuario_id_usuario;
    int autorizacoes_id_autorizacao;
    int aceite_autorizacao;
    String data_hora_recebimento_autorizacao;
    String data_hora_leitura_autorizacao;
    String data_hora_aceite_autorizacao;
    int atualizado;

    public UsuarioAutorizacao(){

        this.id_usuario_autorizacao = id_usuario_autorizacao;
        this.usuario_id_usuario = usuario_id_usuario;
        this.autorizacoes_id_autorizacao = autorizacoes_id_autorizacao;
        this.aceite_autorizacao = aceite_autorizacao;
        this.data_hora_recebimento_autorizacao = data_hora_recebimento_autorizacao;
        this.data_hora_leitura_autorizacao = data_hora_leitura_autorizacao;
        this.data_hora_aceite_autorizacao = data_hora_aceite_autorizacao;
        this.atualizado = atualizado;
    }

    public int getId_usuario_autorizacao() {
        return id_usuario_autorizacao;
    }

    public void setId_usuario_autorizacao(int id_usuario_autorizacao) {
        this.id_usuario_autorizacao = id_usuario_autorizacao;
    }

    public int getUsuario_id_usuario() {
        return usuario_id_usuario;
    }

    public void setUsuario_id_usuario(int usuario_id_usuario) {
        this.usuario_id_usuario = usuario_id_usuario;
    }

    public int getAutorizacoes_id_autorizacao() {
        return autorizacoes_id_autorizacao;
    }

    public void setAutorizacoes_id_autorizacao(int autorizacoes_id_autorizacao) {
        this.autorizacoes_id_autorizacao = autorizacoes_id_autorizacao;
    }

    public int getAceite_autorizacao() {
        return aceite_autorizacao;
    }

    public void setAceite_autorizacao(int aceite_autorizacao) {
        this.aceite_autorizacao = aceite_autorizacao;
    }

    public String getData_hora_recebimento_autorizacao() {
        return data_hora_recebimento_autorizacao;
    }

    public void setData_hora_recebimento_autorizacao(String data_hora_recebimento_autorizacao) {
        this.data_hora_recebimento_autorizacao = data_hora_recebimento_autorizacao;
    }

    public String getData_hora_leitura_autorizacao() {
        return data_hora_leitura_autorizacao;
    }

    public void setData_hora_leitura_autorizacao(String data_hora_leitura_autorizacao) {
        this.data_hora_leitura_autorizacao = data_hora_leitura_autorizacao;
    }

    public String getData_hora_aceite_autorizacao() {
        return data_hora_aceite_autorizacao;
    }

    public void setData_hora_aceite_autorizacao(String data_hora_aceite_autorizacao) {
        this.data_hora_aceite_autorizacao = data_hora_aceite_autorizacao;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }

}
