/*
 * Holds the app's cloud-messaging permission name as a string constant.
 */
package br.com.evvavo.comunicapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "br.com.evvavo.comunicapp.permission.C2D_MESSAGE";
    }
}
