/*
 * Runs a search from criteria passed in the launching Intent and shows the matching directory
 * entries page by page in a pull-to-refresh list. loadNumeros fetches the current page inside a
 * ProgressTraitment and, when it finishes, either replaces the list (page 1) or appends to it.
 * Pulling from the end calls onRefresh, which raises page and loads again. A page shorter than
 * NB_NUMS_IN_PAGE turns pulling off. Tapping a row opens DetailActivity with that entry.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.adapter.ListNumAnnuairesAdapter;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.NumAnnuaire;
import com.dalvimex.annuaire.utils.MyToast;
import com.dalvimex.annuaire.utils.ProgressTraitment;
import com.dalvimex.annuaire.webservices.DataParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class ResultSearchActivity extends Activity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView mListView;
	private Context context;
	private ListNumAnnuairesAdapter mAdapter;
	private ArrayList<NumAnnuaire> arrayNums;
	/**
	 * Search criteria read once from the Intent extras in setViews. The int ids fall back to -1
	 * when the extra is absent.
	 */
	private String numTel, raisonSociale, adresse;
	private int idGouv, idDelg, idLoc, idActivite, idSSActivite;
	private MoPubView moPubView;

	/**
	 * Expected page size: a full page of 30 means more may follow, and anything shorter is treated
	 * as the last page.
	 */
	private int NB_NUMS_IN_PAGE = 30;
	/**
	 * One-based page index, raised by onRefresh before each further load and lowered again when a
	 * load fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resultat_recherche);
		loadMoPubAd();
		context = this;
		setViews();
	}

	private void setViews() {
		mListView = (PullToRefreshListView) findViewById(R.id.my_list_view);
		mListView.setPullLabel(getString(R.string.my_pull_to_refresh_pull_label));
	    mListView.setReleaseLabel(getString(R.string.my_pull_to_refresh_release_label));
	    mListView.setRefreshingLabel(getString(R.string.my_pull_to_refresh_refreshing_label));
		mListView.setOnItemClickListener(this);

		// getExtras() is dereferenced directly, so this activity must be started with a Bundle of
		// extras.
		numTel = getIntent().getExtras().getString("numTel");
		raisonSociale = getIntent().getExtras().getString("raisonSociale");
		adresse = getIntent().getExtras().getString("adresse");
		idGouv = getIntent().getExtras().getInt("idGouv", -1);
		idDelg = getIntent().getExtras().getInt("idDelg", -1);
		idLoc = getIntent().getExtras().getInt("idLoc", -1);
		idActivite = getIntent().getExtras().getInt("idActivite", -1);
		idSSActivite = getIntent().getExtras().getInt("idSSActivite", -1);
		loadNumeros();
	}

	/**
	 * Fetches the page held in the page field, then merges the result into arrayNums and sets
	 * whether pulling for more is allowed.
	 */
	private void loadNumeros() {
		new ProgressTraitment(context) {

			// Hands the fetched page from onLoadStarted to onLoadFinished. A null value is treated
			// as a loading error.
			ArrayList<NumAnnuaire> temArrayNums;

			@Override
			public void onLoadStarted() {
				temArrayNums = new DataParser().getNumAnnuairesWithParams(
						getString(R.string.LINKGETSEARCH), numTel,
						raisonSociale, adresse, idGouv, idDelg, idLoc,
						idActivite, idSSActivite, page);
			}

			@Override
			public void onLoadFinished() {
				// Ends the refresh animation in every case, including errors, so the list never
				// stays stuck in the refreshing state.
				mListView.onRefreshComplete();

				if ((temArrayNums != null) && (temArrayNums.size() > 0)) {
					// A short page, for example 12 results when 30 are expected, means nothing
					// remains, so the listener is removed and pulling is disabled.
					if (temArrayNums.size() < NB_NUMS_IN_PAGE) {
						mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>)null);
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						mListView.setOnRefreshListener(ResultSearchActivity.this);
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}

					// Later pages are appended to the existing list and the adapter is notified.
					// Page 1 replaces the data and builds a new adapter.
					if (page != 1) {
						for (int i = 0; i < temArrayNums.size(); i++) {
							arrayNums.add(temArrayNums.get(i));
						}
						mAdapter.notifyDataSetChanged();
					} else {
						arrayNums = temArrayNums;
						mAdapter = new ListNumAnnuairesAdapter(context,
								arrayNums);
						mListView.setAdapter(mAdapter);

					}
				} else if ((temArrayNums != null)
						&& (temArrayNums.size() == 0)) {
					// An empty page 1 becomes the list so the no-result check below sees it. An
					// empty later page keeps the rows already loaded.
					if (page == 1) {
						arrayNums = temArrayNums;
					}
					mListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>)null);
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);

					// The no-result toast shows only when nothing was ever loaded. An empty third
					// page after two full pages stays silent.
					if ((arrayNums != null) && (arrayNums.size() == 0)) {
						new MyToast(context, getString(R.string.no_result),
								Toast.LENGTH_SHORT);
					}
				} else {
					// Rolls back the increment made by onRefresh so the next pull asks for the
					// same page again. For example, page 3 fails, page returns to 2, and the next
					// pull requests 3.
					if(page>1)
						page--;
					new MyToast(context, getString(R.string.error_loading),
							Toast.LENGTH_SHORT);
				}

			}

		}.DoTraitemnt("", "");
	}

	private int position_selected;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Turns the list position into an arrayNums index by subtracting one and clamping at 0.
		// Position 3 opens arrayNums[2], and position 0 also opens the first entry.
		position_selected = position > 0 ? position - 1 : 0;
		Intent intent = new Intent(context, DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("numToShow", arrayNums.get(position_selected));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadNumeros();
	}

	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onDestroy() {
		moPubView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the shared lists SplashScreen filled are empty, the screen closes itself instead of
		// reporting the view.
		if(Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS)
				|| Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES))
			finish();
		else
			AccueilRechercheActivity.sendAndSaveViewAnalytics(ResultSearchActivity.this, "Resultat Recherche");
	}
}
