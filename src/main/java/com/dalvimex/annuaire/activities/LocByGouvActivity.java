/*
 * Shows the localities parsed from the bundled data.json asset, grouped by governorate in a
 * sectioned list with a pinned header. The same screen serves two menu entries: the boolean extra
 * codeIsVisible is passed to ListGouvLocCodeAdapter and also picks the analytics label. onCreate
 * reads the flag, and loadNumeros parses inside a ProgressTraitment, then groups the result with
 * getListPairGouvLocCode into pairs of a section title and its entries before binding. onResume
 * closes the screen when SplashScreen's static lists are empty.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.adapter.ListGouvLocCodeAdapter;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.GouvLocCode;
import com.dalvimex.annuaire.utils.MyToast;
import com.dalvimex.annuaire.utils.ProgressTraitment;
import com.dalvimex.annuaire.widget.sectioned_listview.AmazingListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class LocByGouvActivity extends Activity {

	private ListGouvLocCodeAdapter mAdapter;
	private AmazingListView mListView;
	private Context context;
	/**
	 * Read once from the intent and used both by the adapter and by the analytics label chosen in
	 * onResume.
	 */
	private boolean codeIsVisible;
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.num_important);
		loadMoPubAd();
		context = this;
		// Calls getExtras() without a null check, so the launching intent must carry extras; a
		// missing key defaults to false.
		codeIsVisible = getIntent().getExtras().getBoolean("codeIsVisible", false);
		setViews();
	}

	private void setViews() {
		mListView = (AmazingListView) findViewById(R.id.my_section_lv);
		loadNumeros();
	}

	private void loadNumeros() {
		new ProgressTraitment(context) {

			ArrayList<GouvLocCode> temArrayNums;

			@Override
			public void onLoadStarted() {
				temArrayNums = GouvLocCode.parseDataByGouv(Functions.loadJSONFromAsset("data.json", context));
			}

			@Override
			public void onLoadFinished() {
				Log.e("***loadNumImp**", "temArrayNums = " + temArrayNums);
				// An empty list shows no_result, and null shows error_loading; only a non-empty
				// result is grouped and bound.
				if (temArrayNums != null && temArrayNums.size() > 0) {
					List<Pair<String, List<GouvLocCode>>> arrayNumsSectioned = GouvLocCode
							.getListPairGouvLocCode(temArrayNums);
					// The header is inflated against the list with attachToRoot false, so it takes
					// the list's layout params while setPinnedHeaderView keeps it as the pinned
					// section header.
					mListView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.sectioned_lv_header,
							mListView, false));
					mAdapter = new ListGouvLocCodeAdapter(context, arrayNumsSectioned, codeIsVisible);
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
		if (Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS)
				|| Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES)) {
			finish();
			return;
		}
		// A true flag is logged as "Codes postaux" and a false one as "Localites par gouv.".
		AccueilRechercheActivity.sendAndSaveViewAnalytics(this, codeIsVisible ? "Codes postaux"
				: "Localites par gouv.");
	}
}
