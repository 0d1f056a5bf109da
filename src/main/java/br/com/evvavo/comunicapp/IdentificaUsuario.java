/*
 * Classifies a login string into a one-letter user type by its shape, after upper-casing it: P or
 * M followed only by digits gives P or M, all digits gives A, and anything else gives F. For
 * example "m42" gives M, "123" gives A, and "P" alone gives F.
 */
package br.com.evvavo.comunicapp;

import android.content.Context;

public class IdentificaUsuario {
    Context ctx;
    String usuario;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public IdentificaUsuario(Context ctx) {
        this.ctx = ctx;
        this.usuario = usuario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String identificaTipoDeUsuario(String usuario) {

        String tipo_usuario = "";

        // Null input throws here, and an empty string makes substring(0, 1) throw, so callers must
        // pass at least one character.
        String usuario_maiuscula = usuario.toUpperCase();

        // Pega só a primeira letra do usuario
        String usuario_maiuscula_primeira_letra = usuario_maiuscula.substring(0, 1);

        // Pega tudo menos a primeira letra do usuario
        String usuario_maiuscula_menos_primeira_letra = usuario_maiuscula.substring(1);

	
		if(usuario_maiuscula_primeira_letra.equals("P") && usuario_maiuscula_menos_primeira_letra.matches("[0-9]+")){
            tipo_usuario = "P";
        } else if (usuario_maiuscula_primeira_letra.equals("M") && usuario_maiuscula_menos_primeira_letra.matches("[0-9]+")){
            tipo_usuario = "M";
        } else if(usuario_maiuscula.matches("[0-9]+")){
			tipo_usuario = "A";
		} else {
            tipo_usuario = "F";
        }

        return tipo_usuario;
    }
}
