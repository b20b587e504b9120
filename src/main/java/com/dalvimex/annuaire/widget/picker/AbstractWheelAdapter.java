package com.dalvimex.annuaire.widget.picker;

import android.content.Context;

/**
 * Source des items d'un WheelView : le texte de chaque item et leur nombre.
 */
public abstract class AbstractWheelAdapter {

	private int textSize;

	public AbstractWheelAdapter(Context context) {
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	// Taille du texte en sp ; 0 garde celle par defaut du picker.
	public void setTextSize(int sp) {
		this.textSize = sp;
	}

	public int getTextSize() {
		return textSize;
	}
}
