package com.dalvimex.annuaire.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	// Le constructeur affiche le texte aussitôt.
	public MyToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
