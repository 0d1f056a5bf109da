package br.com.evvavo.comunicapp.modelo;

public class UsuarioComunicado {

    int id_usuario_comunicado;
    int usuario_id_usuario;
    int comunicados_id_comunicado;
    String data_hora_recebimento_comunicado;
    String data_hora_leitura_comunicado;
    int atualizado;

    public UsuarioComunicado(){
        this.id_usuario_comunicado = id_usuario_comunicado;
        this.usuario_id_usuario = usuario_id_usuario;
        this.comunicados_id_comunicado = comunicados_id_comunicado;
        this.data_hora_recebimento_comunicado = data_hora_recebimento_comunicado;
        this.data_hora_leitura_comunicado = data_hora_leitura_comunicado;
        this.atualizado = atualizado;
    }

    public int getId_usuario_comunicado() {
        return id_usuario_comunicado;
    }

    public void setId_usuario_comunicado(int id_usuario_comunicado) {
        this.id_usuario_comunicado = id_usuario_comunicado;
    }

    public int getUsuario_id_usuario() {
        return usuario_id_usuario;
    }

    public void setUsuario_id_usuario(int usuario_id_usuario) {
        this.usuario_id_usuario = usuario_id_usuario;
    }

    public int getComunicados_id_comunicado() {
        return comunicados_id_comunicado;
    }

    public void setComunicados_id_comunicado(int comunicados_id_comunicado) {
        this.comunicados_id_comunicado = comunicados_id_comunicado;
    }

    public String getData_hora_recebimento_comunicado() {
        return data_hora_recebimento_comunicado;
    }

    public void setData_hora_recebimento_comunicado(String data_hora_recebimento_comunicado) {
        this.data_hora_recebimento_comunicado = data_hora_recebimento_comunicado;
    }

    public String getData_hora_leitura_comunicado() {
        return data_hora_leitura_comunicado;
    }

    public void setData_hora_leitura_comunicado(String data_hora_leitura_comunicado) {
        this.data_hora_leitura_comunicado = data_hora_leitura_comunicado;
    }

    public int getAtualizado() {
        return atualizado;
    }

    public void setAtualizado(int atualizado) {
        this.atualizado = atualizado;
    }

}
