/*
 * Plain holder with public title, icon and Intent fields, all null until assigned.
 */
package br.com.evvavo.comunicapp.modelo;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
