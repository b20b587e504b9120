/*
 * Shows a splash screen while a worker thread checks connectivity and downloads two reference
 * lists and a contact count. The results are stored in static fields that other screens read. The
 * outcome is then posted back to the UI thread. On failure or empty lists, the background changes
 * to a no-connection image and the splash stays open. On success, it starts
 * AccueilRechercheActivity with the count and loads an interstitial ad. The splash finishes only
 * from the interstitial callbacks.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.Properties;
import com.dalvimex.annuaire.utils.ChecKConnection;
import com.dalvimex.annuaire.webservices.DataParser;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;

public class SplashScreen extends Activity implements
		MoPubInterstitial.InterstitialAdListener {

	private Context context;
	/**
	 * Shared with other activities, which treat an empty or missing list as a reason to close.
	 */
	public static ArrayList<Properties> LIST_GOUVERNORATS;
	public static ArrayList<Properties> LIST_ACTIVITES;
	private MoPubInterstitial mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		context = this;

		// Created in onCreate, so runnables posted to it run on the UI thread where views can be
		// touched.
		final Handler uiThreadCallback = new Handler();

		Thread thread = new Thread() {
			boolean noConnection = false;
			// Stays 0 when there is no connection, but it is only passed on in the success branch.
			int countContacts = 0;

			@Override
			public void run() {
				Looper.prepare();
				if (new ChecKConnection(SplashScreen.this).verifierconnexion()) {
					LIST_GOUVERNORATS = new DataParser()
							.getGouvernorat(context.getResources().getString(R.string.LINKGETGOUVS));
					
					LIST_ACTIVITES = new DataParser().getActivite(context
							.getResources().getString(R.string.LINKGETACTIVITE));
					
					countContacts = new DataParser().getCountContacts(context.getResources().getString(R.string.LINKCOUNTCONTACTS));
				} else {
					noConnection = true;
					try {
						// Without a connection, waits two seconds before the no-connection image
						// replaces the splash.
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				uiThreadCallback.post(new Runnable() {

					@Override
					public void run() {
						// Also fails when the network was reachable but either list came back
						// empty, so the next activity never starts without both lists.
						if (noConnection
								|| Functions.isArrayEmpty(LIST_GOUVERNORATS)
								|| Functions.isArrayEmpty(LIST_ACTIVITES))
							findViewById(R.id.layout_splash)
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.pas_connexion));
						else {
							Intent intent = new Intent(SplashScreen.this,
									AccueilRechercheActivity.class);
							intent.putExtra("countContacts", countContacts);
							startActivity(intent);
							// The interstitial is requested after the next activity starts. The
							// splash remains in the back stack until an interstitial callback
							// finishes it.
							loadInterstitialAd();
						}
					}
				});
			}
		};

		thread.start();
	}

	private void loadInterstitialAd() {
		mInterstitial = new MoPubInterstitial(SplashScreen.this,
				getString(R.string.adunit_full_id));
		mInterstitial.setInterstitialAdListener(SplashScreen.this);
		mInterstitial.load();
	}

	@Override
	protected void onDestroy() {
		if (mInterstitial != null)
			mInterstitial.destroy();
		super.onDestroy();
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// Shows the ad only if it is ready. Otherwise the splash closes at once. Failure and
		// dismissal also close it.
		if (interstitial.isReady())
			mInterstitial.show();
		else
			finish();
	}
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		finish();
	}
	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	}
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		finish();
	}
}
