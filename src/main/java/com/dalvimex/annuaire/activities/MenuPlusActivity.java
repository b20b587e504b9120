/*
 * A secondary menu of five buttons. setViews gives each button a two-drawable background and
 * registers the activity as its click listener, and onClick then dispatches on the view id.
 * btn_acc finishes this screen, while btn_code and btn_localites both open LocByGouvActivity and
 * differ only in the codeIsVisible extra. The other two buttons open NumImportantsActivity and
 * IndicatifsByPaysActivity. A banner ad is loaded on create and destroyed with the activity, and
 * onResume closes the screen when SplashScreen's static lists are empty.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.mopub.mobileads.MoPubView;

public class MenuPlusActivity extends Activity implements View.OnClickListener {

	private Context context;
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_plus);
		context = this;
		loadMoPubAd();
		setViews();
	}

	private void setViews() {
		Button btnAcc = (Button) findViewById(R.id.btn_acc);
		// Each button gets a background from Functions.setSelector built from its s1 and s2
		// drawables, and the activity itself handles all five clicks.
		btnAcc.setBackgroundDrawable(Functions.setSelector(R.drawable.btn_acc_s1, R.drawable.btn_acc_s2, context));
		btnAcc.setOnClickListener(this);

		Button btnNumUtiles = (Button) findViewById(R.id.btn_num_utiles);
		btnNumUtiles.setBackgroundDrawable(Functions.setSelector(R.drawable.btn_num_utiles_s1,
				R.drawable.btn_num_utiles_s2, context));
		btnNumUtiles.setOnClickListener(this);

		Button btnIndicatifs = (Button) findViewById(R.id.btn_indicatifs);
		btnIndicatifs.setBackgroundDrawable(Functions.setSelector(R.drawable.btn_indicatifs_s1,
				R.drawable.btn_indicatifs_s2, context));
		btnIndicatifs.setOnClickListener(this);

		Button btnCode = (Button) findViewById(R.id.btn_code);
		btnCode.setBackgroundDrawable(Functions.setSelector(R.drawable.btn_code_s1, R.drawable.btn_code_s2, context));
		btnCode.setOnClickListener(this);

		Button btnLocalites = (Button) findViewById(R.id.btn_localites);
		btnLocalites.setBackgroundDrawable(Functions.setSelector(R.drawable.btn_localites_s1,
				R.drawable.btn_localites_s2, context));
		btnLocalites.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_acc:
			// Finishing returns to whichever activity launched this menu instead of starting a new
			// one.
			finish();
			break;
		// The braces give each case its own scope, so the local Intent i can be declared again in
		// the next case.
		case R.id.btn_code: {
			Intent i = new Intent(context, LocByGouvActivity.class);
			// True makes LocByGouvActivity show codes and record the "Codes postaux" label.
			i.putExtra("codeIsVisible", true);
			startActivity(i);
			break;
		}
		case R.id.btn_num_utiles: {
			Intent i = new Intent(context, NumImportantsActivity.class);
			startActivity(i);
			break;
		}
		case R.id.btn_localites: {
			Intent i = new Intent(context, LocByGouvActivity.class);
			// False gives the plain localities view; it matches LocByGouvActivity's default when
			// the extra is missing.
			i.putExtra("codeIsVisible", false);
			startActivity(i);
			break;
		}
		case R.id.btn_indicatifs: {
			Intent i = new Intent(context, IndicatifsByPaysActivity.class);
			startActivity(i);
			break;
		}

		// Any other id is ignored.
		default:
			break;
		}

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
		// When SplashScreen's static lists are empty, the menu closes and the return skips
		// recording the "Menu plus" view.
		if (Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS)
				|| Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES)) {
			finish();
			return;
		}
		AccueilRechercheActivity.sendAndSaveViewAnalytics(this, "Menu plus");
	}
}
