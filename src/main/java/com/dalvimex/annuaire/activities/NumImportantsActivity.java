/*
 * Shows a sectioned list of important phone numbers fetched from a web service, with a pinned
 * header and a banner ad, and dials the number the user taps. onCreate loads the ad, then setViews
 * wires the list and starts loadNumeros. In loadNumeros, a ProgressTraitment fills a temporary
 * list in onLoadStarted and builds the adapter from it in onLoadFinished. The adapter field is
 * assigned only on a non-empty result, and onItemClick reads it.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.adapter.ListNumImportantsAdapter;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.NumImportant;
import com.dalvimex.annuaire.utils.MyToast;
import com.dalvimex.annuaire.utils.ProgressTraitment;
import com.dalvimex.annuaire.webservices.DataParser;
import com.dalvimex.annuaire.widget.sectioned_listview.AmazingListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class NumImportantsActivity extends Activity implements AdapterView.OnItemClickListener
{

	private AmazingListView mListView;

	private Context context;
	private ListNumImportantsAdapter mAdapter;
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.num_important);

		// Runs after setContentView because it looks up the ad view in that layout; onDestroy
		// relies on moPubView being set here.
		loadMoPubAd();

		context = this;
		setViews();
	}

	private void setViews()
	{
		mListView = (AmazingListView) findViewById(R.id.my_section_lv);
		mListView.setOnItemClickListener(this);
		loadNumeros();
	}

	private void loadNumeros()
	{
		new ProgressTraitment(context) {

			// Filled by onLoadStarted and read by onLoadFinished; null marks a failed load, while
			// an empty list means no results.
			ArrayList<NumImportant> temArrayNums;

			@Override
			public void onLoadStarted()
			{
				temArrayNums = new DataParser().getNumImportants(getString(R.string.LINKGETNUMEROIMPORTANT));
			}

			@Override
			public void onLoadFinished()
			{
				Log.e("***loadNumImp**", "temArrayNums = " + temArrayNums);
				// Three outcomes: a non-empty list is grouped into sections, an empty list shows a
				// no-result toast, and null shows a loading-error toast.
				if (temArrayNums != null && temArrayNums.size() > 0)
				{
					List<Pair<String, List<NumImportant>>> arrayNumsSectioned = NumImportant.getListPairNumImportants(temArrayNums);
					// header
					mListView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.sectioned_lv_header, mListView, false));
					// adapter
					mAdapter = new ListNumImportantsAdapter(context, arrayNumsSectioned);
					// add adapter to list view.
					mListView.setAdapter(mAdapter);
				} else if (temArrayNums != null && temArrayNums.size() == 0)
					new MyToast(context, getString(R.string.no_result), Toast.LENGTH_SHORT);
				else
					new MyToast(context, getString(R.string.error_loading), Toast.LENGTH_SHORT);
			}
		}.DoTraitemnt("", "");
	}
	
	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));

		moPubView.loadAd();
	}

	@Override
	protected void onDestroy()
	{
		// Releases the ad view before the superclass teardown.
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes the screen if either static list from SplashScreen is empty; otherwise it records
		// an analytics view under this screen's name.
		if (Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS) || Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES))
			finish();
		else
			AccueilRechercheActivity.sendAndSaveViewAnalytics(this, "Numeros importants");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position indexes the adapter's items, and mAdapter is only set after a non-empty load.
		final String sTel = mAdapter.getItem(position).getTelNumImp();
		if (!Functions.isStringEmpty(sTel))
		{
			// The trimmed number becomes a tel: URI, and ACTION_CALL places the call directly
			// instead of opening the dialer.
			final Uri uri = Uri.parse("tel:" + sTel.trim());
			final Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(uri);
			startActivity(callIntent);
		}
		else
			new MyToast(context, getString(R.string.info_indispo), Toast.LENGTH_SHORT);
	}
}
