/*
 * Usuario subtype that adds nothing and inherits every field and accessor.
 */
package br.com.evvavo.comunicapp.modelo;

public class Funcionario extends Usuario {
}
