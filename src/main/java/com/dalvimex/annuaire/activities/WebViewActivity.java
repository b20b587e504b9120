/*
 * Opens a full-screen WebView with JavaScript enabled and loads the URL passed in the "gcm_u"
 * intent extra. Without that extra, the view stays blank.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Affiche l'URL d'une notification push (extra "gcm_u", voir RedirectionMaster).
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		String url = getIntent().getStringExtra("gcm_u");
		if (url != null)
			webView.loadUrl(url);
	}
}
