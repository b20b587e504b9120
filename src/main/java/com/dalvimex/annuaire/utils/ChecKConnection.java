/*
 * Tells whether the device has an active network that is connected, using the ConnectivityManager
 * of the context given at construction; no active network gives false.
 */
package com.dalvimex.annuaire.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChecKConnection {

	private Context context;

	public ChecKConnection(Context context) {
		this.context = context;
	}

	// true si l'appareil a un réseau actif et connecté
	public boolean verifierconnexion() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
