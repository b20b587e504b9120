/*
 * Lists the country calling codes parsed from the bundled callingCode.json asset. onCreate loads
 * the banner ad, and setViews then turns off pull-to-refresh and starts loadNumeros. loadNumeros
 * parses inside a ProgressTraitment: onLoadStarted stores the result in the anonymous class's
 * field, and onLoadFinished reads it back to bind a ListPaysCodesAdapter or show a toast. onResume
 * closes the screen when SplashScreen's static lists are empty, and otherwise records an analytics
 * view.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.adapter.ListPaysCodesAdapter;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.GouvLocCode;
import com.dalvimex.annuaire.utils.MyToast;
import com.dalvimex.annuaire.utils.ProgressTraitment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class IndicatifsByPaysActivity extends Activity {

	private ListPaysCodesAdapter mAdapter;
	private PullToRefreshListView mListView;
	private Context context;
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultat_recherche);
		// The ad is loaded before context is assigned, which works because loadMoPubAd reads no
		// context field.
		loadMoPubAd();
		context = this;
		setViews();
	}

	private void setViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.my_list_view);
		// The list is built once from a local asset, so the pull gesture is turned off.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		loadNumeros();
	}

	private void loadNumeros() {
		new ProgressTraitment(context) {

			// This is shared between the two callbacks: null means parsing produced nothing, and
			// an empty list means the asset held no entries.
			ArrayList<GouvLocCode> temArrayNums;

			@Override
			public void onLoadStarted() {
				temArrayNums = GouvLocCode.parseDataByCountry(Functions.loadJSONFromAsset("callingCode.json", context));
			}

			@Override
			public void onLoadFinished() {
				Log.e("***loadNumeros", "temArrayNums = " + temArrayNums);
				// There are three outcomes: a non-empty list gets an adapter, an empty list shows
				// no_result, and null shows error_loading.
				if (temArrayNums != null && temArrayNums.size() > 0) {
					mAdapter = new ListPaysCodesAdapter(context, temArrayNums);
					mListView.setAdapter(mAdapter);
				} else if (temArrayNums != null && temArrayNums.size() == 0) {
					new MyToast(context, getString(R.string.no_result), Toast.LENGTH_SHORT);
				} else {
					new MyToast(context, getString(R.string.error_loading), Toast.LENGTH_SHORT);
				}
			}
		}.DoTraitemnt("", "");
	}

	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view, which loadMoPubAd created in onCreate.
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen when SplashScreen's static lists are empty, and the return skips the
		// analytics call.
		if (Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS)
				|| Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES)) {
			finish();
			return;
		}
		AccueilRechercheActivity.sendAndSaveViewAnalytics(this, "Indicatifs par pays");
	}
}
