/*
 * Usuario subtype whose empty constructor still runs Usuario() first.
 */
package br.com.evvavo.comunicapp.modelo;

public class Pai extends Usuario {
	public Pai(){	
	}
}
