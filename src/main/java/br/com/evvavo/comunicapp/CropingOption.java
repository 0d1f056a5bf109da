/*
 * Plain data holder grouping a display title, an icon and an Intent.
 */
package br.com.evvavo.comunicapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
