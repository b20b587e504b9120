/*
 * Robolectric tests of the home search screen: the advanced search with its chained pickers, the
 * reverse-number keypad and the exit confirmation on back. pick opens a field's dialog and waits
 * for its WheelView, whose list may first be fetched from the web service, or for a toast; it then
 * turns the wheel and validates. fields joins the five field texts with "|" so one assert checks
 * them all. Each search checks the extras of the started intent, then opens ResultSearchActivity
 * and checks its rows.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.ResultSearchActivity;
import com.dalvimex.annuaire.widget.picker.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeTest extends AppTest {
	@Test
	public void advancedSearchSendsChosenIds() {
		AccueilRechercheActivity home = home();
		// The advanced panel is waited for rather than checked at once.
		click(home, R.id.recherche_express_avancee);
		waitFor(() -> home.findViewById(R.id.layout_recherche_avancee).getVisibility() == View.VISIBLE);
		// Un choix fils avant son parent : message
		assertMessage(home, R.id.editDelegation, R.string.choisir_gouvernorat);
		assertMessage(home, R.id.editLocalite, R.string.choisir_delegation);
		assertMessage(home, R.id.editSousActivite, R.string.choisir_activite);

		// Wheel position 0 clears a field, so choices start at 1, and the ids sent come from the
		// data rather than the position: delegation at position 2 sends id 2, but locality at
		// position 2 sends id 4.
		pick(home, R.id.editGouvernorat, 1);
		pick(home, R.id.editDelegation, 2);
		pick(home, R.id.editLocalite, 2);
		pick(home, R.id.editActivite, 1);
		pick(home, R.id.editSousActivite, 1);
		assertEquals("Tunis|La Marsa|Gammarth|Santé|Pharmacie", fields(home));
		Intent intent = valider(home);
		// The ids follow assertIds' key order: gouvernorat, delegation, locality, activity,
		// sub-activity.
		assertIds(intent, 1, 2, 4, 1, 1);
		ResultSearchActivity result = start(ResultSearchActivity.class, intent);
		waitFor(() -> !SearchTest.rows(result).isEmpty());
		assertEquals(Arrays.asList("Pharmacie Gammarth"), SearchTest.rows(result));

		// Un autre parent vide les fils, revenir au premier les recharge ; la position 0 vide le champ
		pick(home, R.id.editGouvernorat, 2);
		// A new gouvernorat clears delegation and locality but keeps the activity fields, which
		// form a separate chain.
		assertEquals("Ariana|||Santé|Pharmacie", fields(home));
		// Switching parents back and forth checks that each return loads the child list for the
		// current parent, not a list kept from the previous one; the final values come from the
		// second gouvernorat's delegations.
		pick(home, R.id.editGouvernorat, 1);
		pick(home, R.id.editDelegation, 2);
		pick(home, R.id.editGouvernorat, 2);
		pick(home, R.id.editDelegation, 2);
		pick(home, R.id.editLocalite, 1);
		pick(home, R.id.editDelegation, 1);
		pick(home, R.id.editDelegation, 2);
		pick(home, R.id.editLocalite, 1);
		pick(home, R.id.editActivite, 2);
		pick(home, R.id.editActivite, 1);
		pick(home, R.id.editSousActivite, 2);
		assertEquals("Ariana|La Soukra|Chotrana|Santé|Médecin", fields(home));
		pick(home, R.id.editSousActivite, 0);
		assertEquals("Ariana|La Soukra|Chotrana|Santé|", fields(home));
		// A cleared field is sent as -1 rather than left out; a missing extra would read as 0
		// through getIntExtra's default.
		assertIds(valider(home), 2, 5, 8, 1, -1);
	}

	@Test
	public void reverseNumberSearchFromKeypad() {
		AccueilRechercheActivity home = home();
		click(home, R.id.btn_num_inverse);
		View pad = home.findViewById(R.id.layout_numinverse);
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.scroll_recherche).getVisibility());
		// On Java 8 and later, split("") gives one string per digit, and each key is found by a
		// tag equal to its digit.
		for (String digit : "71101139".split(""))
			pad.findViewWithTag(digit).performClick();
		// Erase removes only the last digit: "71101139" becomes "7110113".
		find(pad, home.getString(R.string.effacer)).performClick();
		assertEquals("7110113", text(home, R.id.editNumInv));
		find(pad, home.getString(R.string.valider)).performClick();
		Intent intent = nextStarted(home);
		assertEquals("7110113", intent.getStringExtra("numTel"));
		ResultSearchActivity result = start(ResultSearchActivity.class, intent);
		waitFor(() -> !SearchTest.rows(result).isEmpty());
		assertEquals(Arrays.asList("Pharmacie Lafayette"), SearchTest.rows(result));

		// The same button toggles back, hiding the keypad and showing the search form again.
		click(home, R.id.btn_num_inverse);
		assertEquals(View.GONE, pad.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.scroll_recherche).getVisibility());
	}

	@Test
	public void backAsksBeforeLeaving() {
		AccueilRechercheActivity home = home();
		back(home);
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.exit_app)));
		// Cancel leaves the activity running; validating on the second back finishes it.
		clickDialogButton(home.getString(R.string.annuler));
		assertFalse(home.isFinishing());
		back(home);
		clickDialogButton(home.getString(R.string.valider));
		assertTrue(home.isFinishing());
	}

	private static void back(Activity home) {
		// onKeyDown must return true, meaning the activity handled back itself instead of closing
		// at once.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	private static void assertMessage(Activity home, int field, int message) {
		click(home, field);
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(message)));
		clickDialogButton(home.getString(R.string.ok));
	}

	/** Ouvre le picker du champ (chargé du web service au besoin), tourne la roue et valide. */
	private static void pick(Activity home, int field, int item) {
		click(home, field);
		// Waiting for either a wheel or a toast ends the wait quickly when loading fails, and the
		// assert then reports the toast text.
		waitFor(() -> wheel() != null || ShadowToast.getTextOfLatestToast() != null);
		assertNotNull("no picker: " + ShadowToast.getTextOfLatestToast(), wheel());
		wheel().setCurrentItem(item);
		clickDialogButton(home.getString(R.string.valider));
	}

	private static WheelView wheel() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts, so a picker dismissed by an earlier pick is not
		// taken for the new one.
		return d != null && d.isShowing() ? (WheelView) d.findViewById(R.id.wheel) : null;
	}

	private static String fields(Activity home) {
		return String.join("|", text(home, R.id.editGouvernorat), text(home, R.id.editDelegation),
				text(home, R.id.editLocalite), text(home, R.id.editActivite), text(home, R.id.editSousActivite));
	}

	private static Intent valider(Activity home) {
		find(home.findViewById(R.id.scroll_recherche), home.getString(R.string.valider)).performClick();
		return nextStarted(home);
	}

	private static void assertIds(Intent intent, int... ids) {
		String[] keys = {"idGouv", "idDelg", "idLoc", "idActivite", "idSSActivite"};
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], ids[i], intent.getIntExtra(keys[i], 0));
	}
}
