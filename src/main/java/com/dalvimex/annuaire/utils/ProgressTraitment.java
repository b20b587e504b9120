package com.dalvimex.annuaire.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvimex.annuaire.R;

// THIS IS AN ABSTRACT CLASS
public abstract class ProgressTraitment {

	private Context mContext;
	private Dialog mProgressDialog;

	public ProgressTraitment(Context context) {
		this.mContext = context;
	}

	/**
	 * Affiche la boîte de progression, lance onLoadStarted sur un thread de travail, puis
	 * onLoadFinished sur le thread UI après la fermeture de la boîte. title et message ne sont pas
	 * affichés (le layout n'a pas de texte).
	 */
	public void DoTraitemnt(String title, String message) {
		mProgressDialog = new Dialog(mContext, R.style.progress_dialog);
		mProgressDialog.setContentView(R.layout.progress_dialog);
		mProgressDialog.setCancelable(false);
		if (!((Activity) mContext).isFinishing())
			mProgressDialog.show();

		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				onLoadStarted();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!((Activity) mContext).isFinishing())
							mProgressDialog.dismiss();
						onLoadFinished();
					}
				});
			}
		}).start();
	}

	public abstract void onLoadStarted();

	public abstract void onLoadFinished();
}
