package br.com.evvavo.comunicapp.modelo;

public class UsuarioSenha {

    String texto_usuario_senha;

    public String getTexto_usuario_senha() {
        return texto_usuario_senha;
    }

    public void setTexto_usuario_senha(String texto_usuario_senha) {
        this.texto_usuario_senha = texto_usuario_senha;
    }
}
