package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import webservice.AnnuaireWebService;

/** Starts the web-service stand-in around each test and walks the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AnnuaireWebService server;

	@Before
	public void startServer() throws Exception {
		server = AnnuaireWebService.start(AnnuaireWebService.DEFAULT_PORT);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one, and returns the intent. */
	protected static Intent nextStarted(Activity from) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Launches the splash and opens the home screen it starts. */
	protected AccueilRechercheActivity home() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent intent = nextStarted(splash);
		assertEquals(AccueilRechercheActivity.class.getName(), intent.getComponent().getClassName());
		// No interstitial can be had, so the splash closes behind the home screen.
		waitFor(splash::isFinishing);
		return start(AccueilRechercheActivity.class, intent);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the button with this text in the latest dialog. */
	protected static void clickDialogButton(String label) {
		View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull("no button " + label, button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view showing this text, or null. */
	protected static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}
}
