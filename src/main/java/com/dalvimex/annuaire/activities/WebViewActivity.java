package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Affiche l'URL d'une notification push (extra "gcm_u", voir RedirectionMaster).
 */
public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Les liens et redirections restent dans la WebView.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		loadUrl(getIntent());
	}

	// RedirectionMaster ouvre l'activité en SINGLE_TOP : une nouvelle notification arrive ici.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadUrl(intent);
	}

	private void loadUrl(Intent intent) {
		String url = intent.getStringExtra("gcm_u");
		if (url != null)
			webView.loadUrl(url);
	}
}
