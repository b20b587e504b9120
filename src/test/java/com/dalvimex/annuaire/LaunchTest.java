package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;

import org.junit.Test;

public class LaunchTest extends AppTest {
	@Test
	public void splashLoadsListsAndOpensHomeWithContactCount() {
		AccueilRechercheActivity home = home();
		assertEquals(server.listings().size() + " contacts", text(home, R.id.txt_count_contact));
	}
}
