/*
 * Tests publishing a listing through PublierActivity to the local web service, then finding it by
 * a search from home. The form is filled by typing into the text fields and by turning the wheels
 * of picker dialogs. A picker may load its list first, so pick waits for a new dialog that
 * contains a wheel. failedTry stops the server, checks that a publish attempt fails while the form
 * stays open, then starts a new server on the default port in the server field. last() reads what
 * was published from the server's listings.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.PublierActivity;
import com.dalvimex.annuaire.activities.ResultSearchActivity;
import com.dalvimex.annuaire.webservices.PublierImageUploader;
import com.dalvimex.annuaire.widget.picker.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import webservice.AnnuaireWebService;

public class PublishTest extends AppTest {
	/**
	 * Used both as the name typed into the form and as the search text that must find the
	 * published listing.
	 */
	private static final String NAME = "Boulangerie Zéphyr";

	@Test
	public void publishedListingIsFoundBySearch() {
		AccueilRechercheActivity home = home();
		PublierActivity p = publier(home);
		// Going back to an earlier parent, or a new governorate, reloads the child list
		for (int[] ids : new int[][] { { R.id.editActivite, R.id.editSousActivite },
				{ R.id.editGouvernorat, R.id.editDelegation }, { R.id.editDelegation, R.id.editLocalite } })
			for (int[] step : new int[][] { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 0, 0 }, { 1, 0 } })
				pick(p, ids[step[0]], step[1]);
		// The loop leaves governorate 1 selected, so fill's pick of governorate 0 is a change of
		// governorate, and its delegation and localité lists must reload before fill picks them.
		pick(p, R.id.editGouvernorat, 1);
		fill(p);
		// Position 0 of the publish pickers is a real entry: the first activity, governorate...
		assertEquals("Santé", text(p, R.id.editActivite));
		valider(p);
		waitFor(p::isFinishing);
		assertEquals(p.getString(R.string.success_publish), ShadowToast.getTextOfLatestToast());
		// Position 0 of each picker gives id 1 for all five ids below, and the logo is empty
		// because no photo was chosen.
		JSONObject l = last(server);
		assertEquals(NAME, l.optString("raison_social"));
		assertEquals("71234567", l.optString("tel1"));
		assertEquals("", l.optString("logo"));
		for (String id : new String[] { "activite_id", "sousactivite_id", "gouvernorat_id", "delegation_id", "localite_id" })
			assertEquals(id, 1, l.optInt(id));

		((EditText) home.findViewById(R.id.editRaisonSociale)).setText(NAME);
		// The search button is found by its label text, like the other buttons here.
		find(home.getWindow().getDecorView(), home.getString(R.string.valider)).performClick();
		ResultSearchActivity result = start(ResultSearchActivity.class, nextStarted(home));
		ListView list = ((PullToRefreshListView) result.findViewById(R.id.my_list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		// Counting the rows that show the name checks that the listing was published exactly once
		// and that the search returns it.
		int shown = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (find(list.getAdapter().getView(i, null, list), NAME) != null)
				shown++;
		assertEquals(1, shown);
	}

	@Test
	public void photoIsPreviewedRemovableAndPublishedAsLogo() throws Exception {
		// Mounted external storage is needed for the temporary photo file that pickPhoto writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] png = Files.readAllBytes(Paths.get("stubs/webservice/logo.png"));
		AccueilRechercheActivity home = home();
		PublierActivity p = publier(home);
		ImageView img = p.findViewById(R.id.imgPublication);
		pickPhoto(p, png);
		// After the pick, the preview no longer shows the default image and the photo button turns
		// into a remove button.
		assertNotEquals(R.drawable.img_defaut, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(p.getString(R.string.supprimer), text(p, R.id.btnChoisirPhoto));
		fill(p);
		// A failed publish must keep the chosen photo. Clicking the button then removes it, resets
		// the preview and the button label, and the listing is published with an empty logo.
		failedTry(p);
		click(p, R.id.btnChoisirPhoto);
		assertEquals(R.drawable.img_defaut, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(p.getString(R.string.telecharger), text(p, R.id.btnChoisirPhoto));
		valider(p);
		waitFor(p::isFinishing);
		assertEquals("", last(server).optString("logo"));

		// Second pass: the photo survives the failed try and is uploaded. The logo name it gets,
		// appended to the thumbnail base URL, must serve back exactly the same PNG bytes.
		p = publier(home);
		pickPhoto(p, png);
		fill(p);
		failedTry(p);
		valider(p);
		waitFor(p::isFinishing);
		String logo = last(server).optString("logo");
		assertFalse(logo.isEmpty());
		assertArrayEquals(png, new URL(p.getString(R.string.BASE_URL_Thumb) + logo).openStream().readAllBytes());
	}

	@Test
	public void invalidFormShowsEveryFailedRuleAndRefusedPublicationKeepsForm() throws Exception {
		PublierActivity p = publier(home());
		// Keeps the first server, since a later failedTry replaces the field. Its listing count
		// must not change, which shows that nothing was published through it.
		AnnuaireWebService stopped = server;
		int before = stopped.listings().size();
		valider(p);
		// With an empty form, every required-field message appears in one dialog, together with
		// incor_fax for the empty fax.
		String shown = dialogText();
		for (int rule : new int[] { R.string.obli_raison, R.string.obli_tel, R.string.obli_email, R.string.incor_fax,
				R.string.obli_adr, R.string.obli_des, R.string.obli_acti, R.string.obli_ss_acti, R.string.obli_gouv,
				R.string.obli_del, R.string.obli_loc })
			assertTrue(rule + "", shown.contains(p.getString(rule)));
		clickDialogButton(p.getString(R.string.ok));

		fill(p);
		// A 7-digit phone, an email without an at sign and a 4-digit fax each fail their format
		// rule, while the filled name no longer triggers obli_raison.
		type(p, R.id.editTel, "7123456");
		type(p, R.id.editEmail, "contact.tn");
		type(p, R.id.editFax, "7123");
		valider(p);
		shown = dialogText();
		for (int rule : new int[] { R.string.incor_tel, R.string.incor_email, R.string.incor_fax })
			assertTrue(rule + "", shown.contains(p.getString(rule)));
		assertFalse(shown.contains(p.getString(R.string.obli_raison)));
		clickDialogButton(p.getString(R.string.ok));

		fill(p);
		// After a failed publish, the typed name and the picked activity must still be in the
		// form.
		failedTry(p);
		assertEquals(NAME, text(p, R.id.editRaisonSociale));
		assertEquals("Santé", text(p, R.id.editActivite));
		assertEquals(before, stopped.listings().size());
	}

	private static PublierActivity publier(AccueilRechercheActivity home) {
		// The publish button is found by its label and must start PublierActivity.
		find(home.getWindow().getDecorView(), home.getString(R.string.publier)).performClick();
		Intent intent = nextStarted(home);
		assertEquals(PublierActivity.class.getName(), intent.getComponent().getClassName());
		return start(PublierActivity.class, intent);
	}

	/** Types every field and takes position 0 in each picker, waiting for the lists it loads. */
	private static void fill(PublierActivity p) {
		type(p, R.id.editRaisonSociale, NAME);
		type(p, R.id.editTel, "71234567");
		type(p, R.id.editEmail, "contact@zephyr.tn");
		type(p, R.id.editFax, "71234568");
		type(p, R.id.editAdresse, "5 rue de Marseille");
		type(p, R.id.editSite, "http://zephyr.tn");
		type(p, R.id.editDescription, "Pain et viennoiseries");
		for (int id : new int[] { R.id.editActivite, R.id.editSousActivite, R.id.editGouvernorat, R.id.editDelegation,
				R.id.editLocalite })
			pick(p, id, 0);
	}

	/** Opens the picker, loading its list if needed, turns the wheel to the item and validates. */
	private static void pick(PublierActivity p, int id, int item) {
		// Until the new picker dialog is shown, the latest dialog is the one from the previous
		// pick, so the wait must see a different dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		click(p, id);
		// The wheel only exists once the dialog shows its list, which may first be loaded from the
		// server.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.wheel) != null);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(item);
		clickDialogButton(p.getString(R.string.valider));
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void valider(PublierActivity p) {
		find(p.getWindow().getDecorView(), p.getString(R.string.valider)).performClick();
	}

	/** Album under the photo button; the picker answers with this image in the temporary file. */
	private static void pickPhoto(PublierActivity p, byte[] image) throws Exception {
		click(p, R.id.btnChoisirPhoto);
		clickDialogButton(p.getString(R.string.album));
		// Choosing the album starts an activity for a result. The image is written to the
		// temporary file that PublierImageUploader names, and then a RESULT_OK answer is returned
		// with an empty intent.
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		File file = new File(Environment.getExternalStorageDirectory(), PublierImageUploader.TEMP_PHOTO_FILE);
		Files.write(file.toPath(), image);
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent());
	}

	/** Valider while the web service is down: the form stays; then the service is back. */
	private void failedTry(PublierActivity p) throws Exception {
		server.stop();
		valider(p);
		// Waiting for the error toast shows that the attempt has finished before the form is
		// checked.
		waitFor(() -> p.getString(R.string.error_publish).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(p.isFinishing());
		// The new server replaces the field so that later publishing and last() use it.
		server = AnnuaireWebService.start(AnnuaireWebService.DEFAULT_PORT);
	}

	private static JSONObject last(AnnuaireWebService server) {
		List<JSONObject> listings = server.listings();
		// Listings are read newest last, so this is the latest publication. It throws if nothing
		// was published.
		return listings.get(listings.size() - 1);
	}

	private static String dialogText() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String texts(View v) {
		// Depth first, each TextView's text followed by a newline, so the assertions can look for
		// each message anywhere in the dialog.
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}
}
