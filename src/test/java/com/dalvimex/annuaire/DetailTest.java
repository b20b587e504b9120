/*
 * Robolectric tests for the listing detail screen, run against the web service that AppTest starts
 * before each test. detailOf follows the real path: home screen, name search, result list, a tap
 * on the first listing, then DetailActivity started from the intent that tap produced. The first
 * test checks the shown fields, the description in the WebView, the downloaded logo, the panel
 * toggle and the intent each contact button fires. The second checks that a listing with empty
 * fields hides its contact rows and fires no map intent.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.DetailActivity;
import com.dalvimex.annuaire.activities.ResultSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class DetailTest extends AppTest {

	/** Searches the name from home and taps the only result. */
	private DetailActivity detailOf(String name) {
		AccueilRechercheActivity home = home();
		((EditText) home.findViewById(R.id.editRaisonSociale)).setText(name);
		// The validate button is found by its label text anywhere in the home window.
		find(home.getWindow().getDecorView(), home.getString(R.string.valider)).performClick();
		ResultSearchActivity result = start(ResultSearchActivity.class, nextStarted(home));
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.my_list_view)).getRefreshableView();
		// The adapter is set only after the search response arrives on a worker thread, so the
		// test waits while the main looper runs.
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 0); // la ligne 0 est l'en-tête du pull-to-refresh
		Intent intent = nextStarted(result);
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		return start(DetailActivity.class, intent);
	}

	private static Intent clickFor(DetailActivity detail, int id) {
		click(detail, id);
		// getNextStartedActivity removes the intent it returns, so each call sees only what the
		// click just started, or null when nothing was started.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void detailShowsTheListingAndStartsEachContactIntent() {
		DetailActivity detail = detailOf("Pharmacie Lafayette");
		assertEquals("Pharmacie Lafayette", text(detail, R.id.raison_detail));
		assertEquals("Santé / Pharmacie", text(detail, R.id.activite_detail));
		assertEquals("Tunis / Bab Bhar / Lafayette", text(detail, R.id.gouvernorat_detail));
		assertTrue(shadowOf(detail.<WebView>findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Pharmacie de jour et de nuit au centre de Tunis."));
		ImageView logo = detail.findViewById(R.id.logo_detail);
		// The logo arrives through a pool thread and a runnable posted to the main thread, so the
		// test polls until the top-left pixel has the expected color, which shows the downloaded
		// image rather than a placeholder.
		waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF1E88E5); // bleu de logo.png

		// The contact tab shows part_contact and hides part_detail; the description tab at the end
		// reverses this.
		click(detail, R.id.btn_contact_detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.part_contact).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.part_detail).getVisibility());
		assertEquals("71780999", text(detail, R.id.txt_fax));

		Intent call = clickFor(detail, R.id.btn_tel);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:71101137", call.getDataString());
		// The email button starts a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent send = clickFor(detail, R.id.btn_email).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("contact@pharmacie-lafayette.tn", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Intent site = clickFor(detail, R.id.btn_site);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.pharmacie-lafayette.tn", site.getDataString());
		find(detail.findViewById(R.id.contact_adresse), detail.getString(R.string.voir_plan)).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Only the prefix is checked: the geo URI carries latitude then longitude after "q=", and
		// the rest of the query is not asserted.
		assertTrue(map.getDataString().startsWith("geo:0,0?q=36.8065,10.1815"));
		Intent add = clickFor(detail, R.id.btn_add_contact);
		assertEquals(Insert.ACTION, add.getAction());
		assertEquals("Pharmacie Lafayette", add.getStringExtra(Insert.NAME));
		assertEquals("71101137", add.getStringExtra(Insert.PHONE));
		assertEquals("Santé / Pharmacie", add.getStringExtra(Insert.COMPANY));

		click(detail, R.id.btn_desc_detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.part_detail).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.part_contact).getVisibility());
	}

	@Test
	public void listingWithoutDataHidesItsRowsAndHasNoMap() {
		DetailActivity detail = detailOf("Boulangerie Ezzahra"); // listing 34 : champs vides, sans lat/long
		// Each contact row, the address row included, is GONE when its field is empty.
		for (int id : new int[] { R.id.contact_tel, R.id.contact_email, R.id.contact_site, R.id.contact_fax, R.id.contact_adresse })
			assertEquals(View.GONE, detail.findViewById(id).getVisibility());
		assertTrue(shadowOf(detail.<WebView>findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains(detail.getString(R.string.no_description)));
		// Clicking the link of the hidden address row still runs its listener; with no coordinates
		// it must start nothing, so the next started activity is null.
		find(detail.findViewById(R.id.contact_adresse), detail.getString(R.string.voir_plan)).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
