package br.com.evvavo.comunicapp.modelo;

public class UsuarioAvaliacao {

    int id_usuario_avaliacao;
    int usuario_id_usuario;
    int avaliacoes_id_avaliacao;
    String data_hora_recebimento_avaliacao;
    String data_hora_leitura_avaliacao;
    String data_hora_confirmacao_avaliacao;
    String observacao_avaliacao;
    double nota_usuario_avaliacao;
    int atualizado;

    public UsuarioAvaliacao(){
        id_usuario_avaliacao = id_usuario_avaliacao;
        usuario_id_usuario = usuario_id_usuario;
        avaliacoes_id_avaliacao = avaliacoes_id_avaliacao;
        data_hora_recebimento_avaliacao = data_hora_recebimento_avaliacao;
        data_hora_leitura_avaliacao = data_hora_leitura_avaliacao;
        data_hora_confirmacao_avaliacao = data_hora_confirmacao_avaliacao;
        observacao_avaliacao = observacao_avaliacao;
        nota_usuario_avaliacao = nota_usuario_avaliacao;
        atualizado = atualizado;
    }

    public int getId_usuario_avaliacao() {
        return id_usuario_avaliacao;
    }

    public void setId_usuario_avaliacao(int id_usuario_avaliacao) {
        this.id_usuario_avaliacao = id_usuario_avaliacao;
    }

    public int getUsuario_id_usuario() {
        return usuario_id_usuario;
    }

    public void setUsuario_id_usuario(int usuario_id_usuario) {
        this.usuario_id_usuario = usuario_id_usuario;
    }

    public int getAvaliacoes_id_avaliacao() {
        return avaliacoes_id_avaliacao;
    }

    public void setAvaliacoes_id_avaliacao(int avaliacoes_id_avaliacao) {
        this.avaliacoes_id_avaliacao = avaliacoes_id_avaliacao;
    }

    public String getData_hora_recebimento_avaliacao() {
        return data_hora_recebimento_avaliacao;
    }

    public void setData_hora_recebimento_avaliacao(String data_hora_recebimento_avaliacao) {
        this.data_hora_recebimento_avaliacao = data_hora_recebimento_avaliacao;
    }

    public String getData_hora_leitura_avaliacao() {
        return data_hora_leitura_avaliacao;
    }

    public void setData_hora_leitura_avaliacao(String data_hora_leitura_avaliacao) {
        this.data_hora_leitura_avaliacao = data_hora_leitura_avaliacao;
    }

    public String getData_hora_confirmacao_avaliacao() {
        return data_hora_confirmacao_avaliacao;
    }

    public void setData_hora_confirmacao_avaliacao(String data_hora_confirmacao_avaliacao) {
        this.data_hora_confirmacao_avaliacao = data_hora_confirmacao_avaliacao;
    }

    public String getObservacao_avaliacao() {
        return observacao_avaliacao;
    }

    public void setObservacao_avaliacao(String observacao_avaliacao) {
        this.observacao_avaliacao = observacao_avaliacao;
    }

    public double getNota_usuario_avaliacao() {
        return nota_usuario_avaliacao;
    }

    public void setNota_usuario_avaliacao(double nota_usuario_avaliacao) {
        this.nota_usuario_avaliacao = nota_usuario_avaliacao;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }

}
