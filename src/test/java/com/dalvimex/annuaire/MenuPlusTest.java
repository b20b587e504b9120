/*
 * Tests the "menu plus" screen reached from home and the lists it opens: important numbers,
 * country calling codes, and localités grouped by governorate, with or without postal codes. Each
 * screen is opened the way a user reaches it: click the button, check which activity the started
 * intent names, then start that activity from the same intent. Rows are read through the adapter's
 * getView, as drawn, once the list has an adapter. The last two tests call the grouping helpers
 * directly and check the page view and ad view each screen records.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalvimex.annuaire.activities.IndicatifsByPaysActivity;
import com.dalvimex.annuaire.activities.LocByGouvActivity;
import com.dalvimex.annuaire.activities.MenuPlusActivity;
import com.dalvimex.annuaire.activities.NumImportantsActivity;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.models.GouvLocCode;
import com.dalvimex.annuaire.models.NumImportant;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mopub.mobileads.MoPubView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class MenuPlusTest extends AppTest {

	private MenuPlusActivity menu() {
		return open(home(), R.id.btn_menu_plus, MenuPlusActivity.class);
	}

	/** Clicks the button and starts the activity it asks for. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// Checking the class name first makes a button that starts the wrong screen fail here,
		// with a clear message, before start tries to build it.
		click(from, id);
		Intent intent = nextStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/** The row as the list's adapter draws it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row on each call, so one row's
		// state never leaks into the next.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListView sectioned(Activity activity) {
		ListView list = activity.findViewById(R.id.my_section_lv);
		// The list has no adapter until its data has loaded, so reading rows earlier would fail.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void menuButtonsStartEachListAndAccueilCloses() {
		MenuPlusActivity menu = menu();
		click(menu, R.id.btn_num_utiles);
		assertEquals(NumImportantsActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
		click(menu, R.id.btn_indicatifs);
		assertEquals(IndicatifsByPaysActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
		click(menu, R.id.btn_code);
		Intent codes = nextStarted(menu);
		assertEquals(LocByGouvActivity.class.getName(), codes.getComponent().getClassName());
		// The defaults are the opposite of the expected values: the codes button must set
		// codeIsVisible to true, and the localités button must set it to false, or the assertion
		// fails.
		assertTrue(codes.getBooleanExtra("codeIsVisible", false));
		click(menu, R.id.btn_localites);
		Intent localites = nextStarted(menu);
		assertEquals(LocByGouvActivity.class.getName(), localites.getComponent().getClassName());
		assertFalse(localites.getBooleanExtra("codeIsVisible", true));
		click(menu, R.id.btn_acc);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void importantNumbersAreSectionedAndCalled() {
		NumImportantsActivity num = open(menu(), R.id.btn_num_utiles, NumImportantsActivity.class);
		ListView list = sectioned(num);
		// Six rows across three sections, per the header table below.
		assertEquals(6, list.getAdapter().getCount());
		// The list holds a header view in its mHeaderView field, which shows that a pinned section
		// header is installed.
		assertNotNull(ReflectionHelpers.getField(list, "mHeaderView"));
		// A text marks the first row of a section, whose header layout shows that text. A null
		// marks a row that continues the section above and must hide its header layout.
		String[] headers = { "Urgences", null, "Sécurité", null, "Aéroport Tunis-Carthage", null };
		for (int i = 0; i < headers.length; i++) {
			View row = row(list, i);
			assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.layout_header).getVisibility());
			if (headers[i] != null)
				assertEquals(headers[i], text(row, R.id.header));
		}
		assertEquals("SAMU", text(row(list, 0), R.id.label_important));
		// The view argument can be null because the click is handled by position: row 0, SAMU,
		// must start a call to tel:190.
		list.performItemClick(null, 0, 0);
		Intent call = shadowOf(num).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:190", call.getDataString());
		// The comment names the row at position 5; with no number it must start nothing and only
		// show the info_indispo toast.
		list.performItemClick(null, 5, 5); // "Objets trouvés", sans numéro
		// Idling the main looper runs pending posts so the toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(num).getNextStartedActivity());
		assertEquals(num.getString(R.string.info_indispo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callingCodesListEveryCountryOfTheAsset() throws Exception {
		IndicatifsByPaysActivity pays = open(menu(), R.id.btn_indicatifs, IndicatifsByPaysActivity.class);
		ListView list = ((PullToRefreshListView) pays.findViewById(R.id.my_list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		// The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter for its own header
		// row, so the count comes from the wrapped adapter to leave that row out.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Every entry of the callingCode.json asset must give exactly one row.
		assertEquals(new JSONArray(Functions.loadJSONFromAsset("callingCode.json", pays)).length(), adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// The loop returns on the first row labelled Tunisie; if no row matches, it falls
			// through to the AssertionError below.
			if (text(row, R.id.label_important).equals("Tunisie")) {
				assertEquals("+216", text(row, R.id.tel_important));
				return;
			}
		}
		throw new AssertionError("Tunisie absente");
	}

	@Test
	public void localitesAreSectionedByGouvWithCodesOnlyWhenAsked() {
		MenuPlusActivity menu = menu();
		ListView codes = sectioned(open(menu, R.id.btn_code, LocByGouvActivity.class));
		View first = row(codes, 0);
		// The first row opens the Ariana section and, in codes mode, shows a postal code next to
		// its name.
		assertEquals("Ariana", text(first, R.id.header));
		assertEquals("Ariana", text(first, R.id.label_important));
		assertEquals("2080", text(first, R.id.tel_important));
		assertEquals(View.GONE, row(codes, 1).findViewById(R.id.layout_header).getVisibility());
		// Row 1 hides its header and row 4 shows the Béja header, so the Ariana section spans rows
		// 0 to 3.
		View beja = row(codes, 4);
		assertEquals(View.VISIBLE, beja.findViewById(R.id.layout_header).getVisibility());
		assertEquals("Béja", text(beja, R.id.header));
		// The sectioned adapter must report 24 sections for the index.
		assertEquals(24, ((SectionIndexer) codes.getAdapter()).getSections().length);

		ListView localites = sectioned(open(menu, R.id.btn_localites, LocByGouvActivity.class));
		assertEquals("Ettadhamen", text(row(localites, 1), R.id.label_important));
		// In localités mode the code field of a row is hidden, while the name still shows.
		assertEquals(View.GONE, row(localites, 1).findViewById(R.id.tel_important).getVisibility());
	}

	@Test
	public void groupingMergesOnlyAdjacentNamesAndKeepsTheLastGroup() {
		ArrayList<GouvLocCode> locs = new ArrayList<>();
		ArrayList<NumImportant> nums = new ArrayList<>();
		// The names A, A, B, A go into both models so that both grouping helpers get the same
		// input.
		for (String name : new String[] { "A", "A", "B", "A" }) {
			GouvLocCode loc = new GouvLocCode();
			loc.setGouvName(name);
			locs.add(loc);
			NumImportant num = new NumImportant();
			num.setNameImporatnt(name);
			nums.add(num);
		}
		// Only neighbouring equal names are merged. The trace gives A with 2 items, then B with 1,
		// then a second A with 1, so the last group is kept and is not folded into the first.
		for (List<? extends Pair<String, ? extends List<?>>> groups : List.of(GouvLocCode.getListPairGouvLocCode(locs),
				NumImportant.getListPairNumImportants(nums))) {
			assertEquals(3, groups.size());
			assertEquals("A", groups.get(0).first);
			assertEquals(2, groups.get(0).second.size());
			assertEquals("B", groups.get(1).first);
			assertEquals("A", groups.get(2).first);
			assertEquals(1, groups.get(2).second.size());
		}
		// An empty governorate name still forms one group holding its single item.
		GouvLocCode unnamed = new GouvLocCode();
		unnamed.setGouvName("");
		assertEquals(1, GouvLocCode.getListPairGouvLocCode(new ArrayList<>(List.of(unnamed))).get(0).second.size());
	}

	@Test
	public void everyScreenRecordsItsPageViewAndHoldsAnAd() {
		// The tracker is a shared instance, so only the page views added after the size read here
		// are checked.
		List<String> views = GoogleAnalyticsTracker.getInstance().getPageViews();
		int before = views.size();
		MenuPlusActivity menu = menu();
		// Every screen is collected first, then checked for its ad view and its page view.
		List<Activity> screens = new ArrayList<>(List.of(menu, open(menu, R.id.btn_num_utiles, NumImportantsActivity.class),
				open(menu, R.id.btn_indicatifs, IndicatifsByPaysActivity.class), open(menu, R.id.btn_code, LocByGouvActivity.class),
				open(menu, R.id.btn_localites, LocByGouvActivity.class)));
		for (Activity screen : screens)
			assertTrue(screen.findViewById(R.id.adview) instanceof MoPubView);
		// Each label is recorded with the "/Annuaire-Android : " prefix. "Accueil" comes from
		// home() inside menu(), and each LocByGouvActivity mode records its own label.
		for (String view : List.of("Accueil", "Menu plus", "Numeros importants", "Indicatifs par pays", "Codes postaux", "Localites par gouv."))
			assertTrue(view, views.subList(before, views.size()).contains("/Annuaire-Android : " + view));
	}
}
