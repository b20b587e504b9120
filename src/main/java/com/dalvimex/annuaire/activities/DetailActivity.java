/*
 * Shows one directory entry that arrives in the launching intent's extras under "numToShow".
 * onCreate loads a banner ad, reads the entry, and then either fills the screen through setViews
 * or closes when no entry came through. setViews writes the header texts, renders the description
 * in a WebView through bindWebView, and reveals a contact row only for each field that holds a
 * value. The public handlers each take the clicked View and turn those same fields into call,
 * mail, browser, map and new-contact intents, while switchDescriptionContact swaps the description
 * and contact panels. onResume closes the screen when SplashScreen's static lists are empty, and
 * otherwise records a screen view.
 */
package com.dalvimex.annuaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.NumAnnuaire;
import com.dalvimex.annuaire.utils.BitmapManager;
import com.mopub.mobileads.MoPubView;

public class DetailActivity extends Activity {

	/**
	 * The entry on display, set once in onCreate and read by every click handler, so those
	 * handlers depend on onCreate having found it.
	 */
	private NumAnnuaire numToShow;
	private Context context;
	/**
	 * Looked up from the inflated layout in loadMoPubAd and released in onDestroy.
	 */
	private MoPubView moPubView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_num_annuaire);
		context = this;
		// Must follow setContentView, because loadMoPubAd finds the ad view in the inflated
		// layout; it also runs before the extras check, so onDestroy always has a view to destroy.
		loadMoPubAd();
		Bundle extras = getIntent().getExtras();
		// recuperer le model a afficher
		numToShow = (NumAnnuaire) extras.getSerializable("numToShow");
		if (numToShow != null) {
			setViews();
		} else {
			finish();
		}

	}

	private void setViews() {
		// The add-contact button is shown for every entry, whichever of its fields are filled.
		findViewById(R.id.btn_add_contact).setVisibility(View.VISIBLE);
		// The thumbnail URL is the BASE_URL_Thumb string with the logo name appended, and the
		// dimension resources are cast to int, which drops fractional pixels.
		if (!Functions.isStringEmpty(numToShow.getLogoAnnuaire())) {
			BitmapManager.INSTANCE.loadBitmap(
					context.getString(R.string.BASE_URL_Thumb) + numToShow.getLogoAnnuaire(), ((ImageView) findViewById(R.id.logo_detail)),
					(int) this.context.getResources().getDimension(R.dimen.width_img),
					(int) this.context.getResources().getDimension(R.dimen.height_img));
		}
		// Header fields need more than one character, so a one-character value is treated like an
		// empty one and the view is left unchanged.
		if (!Functions.isStringEmpty(numToShow.getRaisonAnnuaire()) && numToShow.getRaisonAnnuaire().length() > 1) {
			((TextView) findViewById(R.id.raison_detail)).setText(numToShow.getRaisonAnnuaire());
		}
		// Builds "activity / sub-activity", for example "A / B"; the sub-activity is added only
		// when it also has more than one character.
		if (!Functions.isStringEmpty(numToShow.getActiviteNameAnnuaire()) && numToShow.getActiviteNameAnnuaire().length() > 1) {
			String str = numToShow.getActiviteNameAnnuaire();
			if (!Functions.isStringEmpty(numToShow.getSsactiviteNameAnnuaire())
					&& numToShow.getSsactiviteNameAnnuaire().length() > 1) {
				str = str + " / " + numToShow.getSsactiviteNameAnnuaire();
			}
			((TextView) findViewById(R.id.activite_detail)).setText(str);
		}
		// The parts nest: the delegation is appended only after a governorate, and the locality
		// only after a delegation, so a locality with no delegation never appears; a full line
		// reads "G / D / L".
		if (!Functions.isStringEmpty(numToShow.getGouvNameAnnuaire()) && numToShow.getGouvNameAnnuaire().length() > 1) {
			String str = numToShow.getGouvNameAnnuaire();
			if (!Functions.isStringEmpty(numToShow.getDelgNameAnnuaire())
					&& numToShow.getDelgNameAnnuaire().length() > 1) {
				str = str + " / " + numToShow.getDelgNameAnnuaire();
				if (!Functions.isStringEmpty(numToShow.getLocNameAnnuaire())
						&& numToShow.getLocNameAnnuaire().length() > 1) {
					str = str + " / " + numToShow.getLocNameAnnuaire();
				}
			}
			((TextView) findViewById(R.id.gouvernorat_detail)).setText(str);
		}
		// Falls back to the no_description string, so the WebView always receives some content.
		if (!Functions.isStringEmpty(numToShow.getDescriptionAnnuaire())
				&& numToShow.getDescriptionAnnuaire().length() > 1) {
			bindWebView(numToShow.getDescriptionAnnuaire());
		} else {
			bindWebView(getString(R.string.no_description));
		}

		// Unlike the header fields, a contact row only needs a non-empty value, so a single
		// character is enough to reveal it.
		if (!Functions.isStringEmpty(numToShow.getAdresseAnnuaire())) {
			((TextView) findViewById(R.id.txt_adresse)).setText(numToShow.getAdresseAnnuaire());
			findViewById(R.id.contact_adresse).setVisibility(View.VISIBLE);
		}
		if (!Functions.isStringEmpty(numToShow.getTelAnnuaire())) {
			((TextView) findViewById(R.id.txt_tel)).setText(numToShow.getTelAnnuaire());
			// The call, mail and site buttons get a two-drawable background from
			// Functions.setSelector; the fax and address rows get none here.
			findViewById(R.id.btn_tel).setBackgroundDrawable(Functions.setSelector(R.drawable.btn_tel_s1,
					R.drawable.btn_tel_s2, context));
			findViewById(R.id.contact_tel).setVisibility(View.VISIBLE);
		}
		if (!Functions.isStringEmpty(numToShow.getFaxAnnuaire())) {
			((TextView) findViewById(R.id.txt_fax)).setText(numToShow.getFaxAnnuaire());
			findViewById(R.id.contact_fax).setVisibility(View.VISIBLE);
		}
		if (!Functions.isStringEmpty(numToShow.getEmailAnnuaire())) {
			((TextView) findViewById(R.id.txt_email)).setText(numToShow.getEmailAnnuaire());
			findViewById(R.id.btn_email).setBackgroundDrawable(Functions.setSelector(R.drawable.btn_mail_s1,
					R.drawable.btn_mail_s2, context));
			findViewById(R.id.contact_email).setVisibility(View.VISIBLE);
		}
		if (!Functions.isStringEmpty(numToShow.getSitewebAnnuaire())) {
			((TextView) findViewById(R.id.txt_site)).setText(numToShow.getSitewebAnnuaire());
			findViewById(R.id.btn_site).setBackgroundDrawable(Functions.setSelector(R.drawable.btn_site_s1,
					R.drawable.btn_site_s2, context));
			findViewById(R.id.contact_site).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses a panel from the clicked view's id and changes the layout_btn_parts background to
	 * mark the active tab; any other id is ignored.
	 */
	public void switchDescriptionContact(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_detail:
			findViewById(R.id.layout_btn_parts).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_contact));
			findViewById(R.id.part_detail).setVisibility(View.GONE);
			findViewById(R.id.part_contact).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_desc_detail:
			findViewById(R.id.layout_btn_parts).setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_des));
			findViewById(R.id.part_contact).setVisibility(View.GONE);
			findViewById(R.id.part_detail).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void click_tel(View v) {
		// The trimmed phone number becomes a tel: URI, and ACTION_CALL places the call directly
		// instead of opening the dialer.
		Uri number = Uri.parse("tel:" + numToShow.getTelAnnuaire().trim());
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(number);
		startActivity(callIntent);
	}

	public void click_email(View v) {
		Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
		// The generic octet-stream type lets the chooser list any app that accepts a send intent,
		// and the address goes in as a one-element EXTRA_EMAIL array.
		sendMailIntent.setType("application/octet-stream");
		sendMailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { numToShow.getEmailAnnuaire().trim() });
		startActivity(Intent.createChooser(sendMailIntent, "Envoyer un e-mail avec:"));
	}

	public void click_site(View v) {
		Intent siteWebIntent = new Intent(Intent.ACTION_VIEW);
		String site = numToShow.getSitewebAnnuaire().trim();
		siteWebIntent.setData(Uri.parse(site.contains("://") ? site : "http://" + site));
		startActivity(siteWebIntent);
	}

	public void click_ad(View v) {
		// Coordinates of exactly 0,0 are treated as unset and the tap does nothing; otherwise a
		// geo query such as "geo:0,0?q=36.8,10.1 (Name)" pins the point with the entry's name as
		// its label.
		if (numToShow.getLatitudeAnnuaire() != 0 || numToShow.getLongitudeAnnuaire() != 0) {
			Intent gMaps = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
					+ numToShow.getLatitudeAnnuaire() + "," + numToShow.getLongitudeAnnuaire() + " ("
					+ numToShow.getRaisonAnnuaire() + ")"));
			startActivity(gMaps);
		}
	}

	public void addNumToContact(View v) {
		// Opens the contacts insert screen prefilled. The phone is always put, while the other
		// extras are added only when non-empty; the company joins activity and sub-activity
		// without the length rule used on screen, and the website goes into the notes.
		Intent intent = new Intent(Intents.Insert.ACTION);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(Insert.PHONE, numToShow.getTelAnnuaire());
		if (!Functions.isStringEmpty(numToShow.getActiviteNameAnnuaire())) {
			String str = numToShow.getActiviteNameAnnuaire();
			if (!Functions.isStringEmpty(numToShow.getSsactiviteNameAnnuaire())) {
				str = str + " / " + numToShow.getSsactiviteNameAnnuaire();
			}
			intent.putExtra(Insert.COMPANY, str);
		}
		if (!Functions.isStringEmpty(numToShow.getRaisonAnnuaire())) {
			intent.putExtra(Insert.NAME, numToShow.getRaisonAnnuaire());
		}
		if (!Functions.isStringEmpty(numToShow.getEmailAnnuaire())) {
			intent.putExtra(Insert.EMAIL, numToShow.getEmailAnnuaire());
		}
		if (!Functions.isStringEmpty(numToShow.getAdresseAnnuaire())) {
			intent.putExtra(Insert.POSTAL, numToShow.getAdresseAnnuaire());
		}
		if (!Functions.isStringEmpty(numToShow.getSitewebAnnuaire())) {
			intent.putExtra(Insert.NOTES, numToShow.getSitewebAnnuaire());
		}
		startActivity(intent);
	}

	/**
	 * Wraps the description, inserted as raw HTML, in an XHTML page with transparent backgrounds
	 * and 16px justified text. The inline script's size functions step by 2 and clamp to 12..24
	 * px, so enlarging from 22 gives 24, and enlarging again stays at 24.
	 */
	public void bindWebView(String description) {
		String dataToLoad = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
				+ "<HTML xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ " <HEAD>"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
				+ "<script type=\"text/javascript\">"
				+ "var currentSize = 16;"
				+ "var minSize = 12;"
				+ "var maxSize = 24;"
				+ "function AgrandirTaille() {currentSize += 2;currentSize = (currentSize<minSize) ? minSize : ((currentSize>maxSize) ? maxSize : currentSize);document.getElementById(\"content\").style.fontSize = currentSize+'px';"
				+ "}function ReduireTaille() {currentSize = currentSize-2;currentSize = (currentSize<minSize) ? minSize : ((currentSize>maxSize) ? maxSize : currentSize);document.getElementById(\"content\").style.fontSize = currentSize+'px';"
				+ "}"
				+ "function androidResponse() { window.cpjs.sendToAndroid(\"I am being sent to Android.\");}"
				+ "</script>"
				+ "<STYLE type=\"text/css\">"
				+ "html { background:transparent !important; background-color:transparent !important; }"
				+ "BODY { margin:0; padding:0; background:transparent !important; background-color:transparent !important;}"
				+ "p { text-align : justify; font-size:16px; background:transparent !important; background-color:transparent !important;}"
				+ ".conteneur_liste {max-width :100%;"
				+ "position: relative;"
				+ "float: left;"
				+ "height: auto;"
				+ "font-family:Arial, Helvetica, sans-serif;"
				+ "font-size: 16px;"
				+ "text-align: justify;"
				+ "padding:5px;"
				+ "bottommargin: 0; background:transparent !important; background-color:transparent !important; }"
				+ ".conteneur_liste img {max-width : 97%;position:relative;target;float:left;height:auto;padding-left:5px;padding-bottom:10px;margin:0;background:transparent !important; background-color:transparent !important;}"
				+ ".auteur {height:auto;text-align:right;color:black;font-family:bold;padding-bottom:10px;background:transparent !important; background-color:transparent !important;}" + "</STYLE>" + "</HEAD>"
				+ "<BODY>" +

				"<div class=\"conteneur_liste\" >" +

				"<p id=\"content\">" + description + "<br>  </div> " +

				"</BODY> " + "</HTML>";
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.setScrollContainer(false);
		// The white color is set on the WebView itself, and it shows through the page's
		// transparent CSS backgrounds.
		wv.setBackgroundColor(Color.WHITE);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(false);
		// With a null base URL, the page is loaded straight from the string, decoded as UTF-8 to
		// match its meta charset.
		wv.loadDataWithBaseURL(null, dataToLoad, "text/html", "UTF-8", null);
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
		// If either static list held by SplashScreen is empty, the screen closes, and the return
		// skips the analytics call.
		if (Functions.isArrayEmpty(SplashScreen.LIST_GOUVERNORATS)
				|| Functions.isArrayEmpty(SplashScreen.LIST_ACTIVITES)) {
			finish();
			return;
		}
		// Records the view under the label "Details numero" through AccueilRechercheActivity's
		// static helper.
		AccueilRechercheActivity.sendAndSaveViewAnalytics(this, "Details numero");
	}
}
