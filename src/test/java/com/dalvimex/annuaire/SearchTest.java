/*
 * Robolectric tests of the directory search, run against the local server held in the inherited
 * server field. Each test types a name and a place into the home screen and clicks the validate
 * button through search(), which opens the ResultSearchActivity started by that click. rows() then
 * reads the listing names from the result list's adapter, and the tests poll it with waitFor
 * before asserting. Stopping the server makes the next load show the error_loading toast. The
 * list's pull mode tells whether another page of 30 can be loaded.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Adapter;
import android.widget.EditText;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.ResultSearchActivity;
import com.dalvimex.annuaire.models.NumAnnuaire;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webservice.AnnuaireWebService;

public class SearchTest extends AppTest {
	@Test
	public void expressSearchShowsMatchingListingsOnOnePage() {
		// The server's search uses a plain substring test on the lowercased name, so the padded "
		// pharmacie " can only match these names if its spaces are stripped before it is sent.
		ResultSearchActivity result = search(home(), " pharmacie ", "marsa");
		waitFor(() -> !rows(result).isEmpty());
		assertEquals(Arrays.asList("Pharmacie de la Plage", "Pharmacie Gammarth", "Pharmacie Marsa Cube"), rows(result));
		// Three rows are less than one page of 30, so the list offers no pull for more.
		assertEquals(Mode.DISABLED, list(result).getMode());
	}

	@Test
	public void pullLoadsNextPageAndRetriesAFailedOne() throws Exception {
		ResultSearchActivity result = search(home(), "", "");
		// An empty name and place match every listing, so exactly one full server page of 30
		// arrives first.
		waitFor(() -> rows(result).size() == 30);
		assertEquals(Mode.PULL_FROM_END, list(result).getMode());
		server.stop();
		// As a pull released at the end does: refreshing, then the listener.
		list(result).setRefreshing(false);
		result.onRefresh(list(result));
		waitFor(() -> result.getString(R.string.error_loading).equals(ShadowToast.getTextOfLatestToast()));
		// The failed page leaves the 30 rows already shown in place.
		assertEquals(30, rows(result).size());
		// The footer, reset after the failed load, shows the app's pull label.
		assertNotNull(find(list(result), result.getString(R.string.my_pull_to_refresh_pull_label)));
		// A new server reads the seed again, so it serves the same listings, and reusing the port
		// lets the app's urls reach it.
		server = AnnuaireWebService.start(AnnuaireWebService.DEFAULT_PORT);
		result.onRefresh(list(result));
		// Checked with > rather than a fixed count, because the total comes from the seed.
		waitFor(() -> rows(result).size() > 30);
		List<String> all = new ArrayList<>();
		for (JSONObject l : server.listings())
			all.add(l.getString("raison_social"));
		// Equality with every server listing, in order, after one more page means the seed holds
		// between 31 and 60 listings and that pages are appended without gaps or repeats.
		assertEquals(all, rows(result));
		assertEquals(Mode.DISABLED, list(result).getMode());
	}

	@Test
	public void noMatchAndServerDownShowToasts() {
		AccueilRechercheActivity home = home();
		// No listing name contains "zzz", so an empty result is expected.
		search(home, "zzz", "");
		waitFor(() -> home.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
		search(home, "pharmacie", "");
		waitFor(() -> home.getString(R.string.error_loading).equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Fills the name field with quoi and the address field with ou, clicks the view in the scroll
	 * layout found by the valider string, and starts the activity that the home screen launched
	 * next as a ResultSearchActivity.
	 */
	private static ResultSearchActivity search(AccueilRechercheActivity home, String quoi, String ou) {
		((EditText) home.findViewById(R.id.editRaisonSociale)).setText(quoi);
		((EditText) home.findViewById(R.id.editAdresse)).setText(ou);
		find(home.findViewById(R.id.scroll_recherche), home.getString(R.string.valider)).performClick();
		return start(ResultSearchActivity.class, nextStarted(home));
	}

	private static PullToRefreshListView list(ResultSearchActivity result) {
		return (PullToRefreshListView) result.findViewById(R.id.my_list_view);
	}

	/** The names of the listings in the list's adapter. */
	static List<String> rows(ResultSearchActivity result) {
		List<String> names = new ArrayList<>();
		Adapter adapter = list(result).getRefreshableView().getAdapter();
		// A null adapter gives an empty list instead of throwing, which the waitFor conditions
		// rely on. Items that are not NumAnnuaire are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof NumAnnuaire)
				names.add(((NumAnnuaire) adapter.getItem(i)).getRaisonAnnuaire());
		return names;
	}
}
