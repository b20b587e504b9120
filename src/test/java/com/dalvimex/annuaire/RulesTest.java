/*
 * Checks the parsing and request rules without any screen. Properties.parseData turns JSON arrays
 * into picker lists, NumAnnuaire reads names from nested objects, and DataParser builds search
 * query strings. The query strings are captured by an in-process HTTP server that records each raw
 * query and answers with an empty array.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvimex.annuaire.models.NumAnnuaire;
import com.dalvimex.annuaire.models.Properties;
import com.dalvimex.annuaire.webservices.DataParser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The parsing and request rules that the searches rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void parseDataAddsTheAllEntryOnlyToANonEmptyList() {
		// With the flag true, a non-empty governorate list starts with "Tous", id -1, ahead of the
		// parsed rows.
		ArrayList<Properties> gouvs = Properties.parseData("[{\"id\":5,\"nom_gouvernorat\":\"Tunis\"}]", Properties.parse_gouv, true);
		assertEquals("Tous", gouvs.get(0).getNameProp());
		assertEquals(-1, gouvs.get(0).getIdProp());
		assertEquals(5, gouvs.get(1).getIdProp());
		// Activities get "Toutes" instead, and the "guide" value is read as the reference id.
		ArrayList<Properties> activites = Properties.parseData("[{\"id\":2,\"nom\":\"Santé\",\"guide\":7}]", Properties.parse_acti, true);
		assertEquals("Toutes", activites.get(0).getNameProp());
		assertEquals(7, activites.get(1).getIdRefProp());
		// An empty array gives an empty list, with no "Tous" entry added.
		assertEquals(0, Properties.parseData("[]", Properties.parse_gouv, true).size());
		assertEquals(1, Properties.parseData("[{\"id\":3,\"nom_delegation\":\"Ariana\",\"gouvernorat_id\":1}]", Properties.parse_del, false).size());
		// Text that is not JSON, or null, gives null rather than a list.
		assertNull(Properties.parseData("erreur", Properties.parse_loc, true));
		assertNull(Properties.parseData(null, Properties.parse_loc, true));
	}

	@Test
	public void numAnnuaireReadsEachNameInItsOwnNestedObject() throws Exception {
		NumAnnuaire num = new NumAnnuaire(new JSONObject("{\"id\":4,\"tel1\":\"71000000\",\"latitude\":36.8,"
				+ "\"Gouvernorat\":{\"nom_gouvernorat\":\"Tunis\"},\"Localite\":{\"nom_localite\":\"Lac\"},"
				+ "\"Activite\":{\"nom\":\"Santé\"},\"Sousactivite\":{\"nom\":\"Pharmacie\"}}"));
		assertEquals("Tunis", num.getGouvNameAnnuaire());
		// A missing nested object, or a missing field such as fax, reads as an empty string.
		assertEquals("", num.getDelgNameAnnuaire());
		assertEquals("Lac", num.getLocNameAnnuaire());
		assertEquals("Santé", num.getActiviteNameAnnuaire());
		assertEquals("Pharmacie", num.getSsactiviteNameAnnuaire());
		assertEquals(36.8, num.getLatitudeAnnuaire(), 0);
		assertEquals("", num.getFaxAnnuaire());
	}

	@Test
	public void searchSendsOnlyTheFiltersGiven() throws Exception {
		List<String> queries = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// The content length of 2 matches the two bytes of "[]".
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("[]".getBytes());
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
			// The ids follow the three texts in this order: governorate, delegation, localité,
			// activity, sub-activity, then page. Trace: " 71 " is trimmed, the blank text and null
			// are left out, and ids 0 and -1 are dropped, leaving delegation 2 and activity 3.
			new DataParser().getNumAnnuairesWithParams(url, " 71 ", "  ", null, 0, 2, -1, 3, 0, 2);
			// The empty number and the -1 ids are dropped, and quoi, ou and the other ids are
			// sent. type=1 appears in both queries.
			new DataParser().getNumAnnuairesWithParams(url, "", "Lafayette", "Tunis", 1, -1, 4, -1, 5, 1);
			// Unlike a search, this request sends the governorate id even when it is -1.
			new DataParser().getDelegation(url, -1, true);
		} finally {
			server.stop(0);
		}
		assertEquals("page=2&type=1&numero=71&delegation_id=2&activite_id=3", queries.get(0));
		assertEquals("page=1&type=1&quoi=Lafayette&ou=Tunis&gouvernorat_id=1&locaite_id=4&sousactivite_id=5", queries.get(1));
		assertEquals("gouvernorat_id=-1", queries.get(2));
	}
}
