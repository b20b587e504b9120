/*
 * Checks the launch path through the splash screen against the web service in the server field.
 * With a network and a running server, the home screen opens and shows the server's listing count.
 * With either one missing, the splash keeps its no-connection image, starts nothing and does not
 * finish.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {
	@Test
	public void splashLoadsListsAndOpensHomeWithContactCount() {
		AccueilRechercheActivity home = home();
		// The label is the server's listing count followed by " contacts", so 12 stored listings
		// must read "12 contacts".
		assertEquals(server.listings().size() + " contacts", text(home, R.id.txt_count_contact));
	}

	@Test
	public void splashWithoutConnectionOrServerStaysOnNoConnectionImage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved and put back afterwards, because the second case needs a
		// live connection with only the server stopped.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertStaysOnNoConnectionImage();
		shadowOf(cm).setActiveNetworkInfo(connected);
		server.stop();
		assertStaysOnNoConnectionImage();
	}

	private static void assertStaysOnNoConnectionImage() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		View layout = splash.findViewById(R.id.layout_splash);
		// The layout starts with a plain color background, and the wait ends once the splash has
		// replaced it with an image resource.
		waitFor(() -> !(layout.getBackground() instanceof ColorDrawable));
		assertEquals(R.drawable.pas_connexion, shadowOf(layout.getBackground()).getCreatedFromResId());
		// No next activity and no finishing together mean the user is held on the image rather
		// than sent to home.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
