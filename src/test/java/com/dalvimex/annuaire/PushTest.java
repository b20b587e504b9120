/*
 * Tests GCM registration and push notifications with Robolectric shadows. A RECEIVE broadcast
 * makes the app start GCMIntentService. runStartedService takes that start from the shadow
 * application and hands it to one service controller, built on first use, with a new start id each
 * time. tapped pushes, waits for exactly one notification, cancels it so the next check starts
 * empty, and returns the intent that tapping would send.
 */
package com.dalvimex.annuaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvimex.annuaire.activities.AccueilRechercheActivity;
import com.dalvimex.annuaire.activities.SplashScreen;
import com.dalvimex.annuaire.activities.WebViewActivity;
import com.dalvimex.annuaire.gcm.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends AppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Built once and reused, so every push reaches the same service instance, as the comment on
	 * push order requires.
	 */
	private ServiceController<GCMIntentService> service;
	/**
	 * Incremented before each startCommand, so each command gets a new id: 1, 2, 3 and so on.
	 */
	private int startId;

	@Test
	public void homeSendsGcmTokenToServerAndRefusedSendUnregisters() {
		// A device has an ANDROID_ID; Robolectric sets none.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		AccueilRechercheActivity home = home();
		runStartedService();
		// The service registers, then sends the token to the server, which stores it under the
		// device's ANDROID_ID.
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		String regId = GCMRegistrar.getRegistrationId(app);
		assertFalse(regId.isEmpty());
		assertEquals(regId, server.tokens().get("device-1"));

		// An id the server was not told about, and the server down: the next home start unregisters.
		GCMRegistrar.setRegisteredOnServer(app, false);
		server.stop();
		server = null;
		start(AccueilRechercheActivity.class, home.getIntent());
		waitFor(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
	}

	@Test
	public void pushNotificationOpensTheTargetOfItsType() {
		// The service handles its intents in order: the bad pushes are done once the next one shows.
		push(null);
		push("Bonjour");
		Intent web = tapped("{\"t\":2,\"m\":\"Bonjour\",\"u\":\"http://localhost:8642/x\"}", "Bonjour");
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8642/x", web.getStringExtra("gcm_u"));
		WebViewActivity page = start(WebViewActivity.class, web);
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// The page must load the URL from the gcm_u extra.
		assertEquals("http://localhost:8642/x", shadowOf(view).getLastLoadedUrl());
		// Two URL notifications shown side by side each open their own page.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push("{\"t\":2,\"m\":\"Un\",\"u\":\"http://localhost:8642/un\"}");
		// Advancing the clock by one millisecond gives the two pushes different times, and both
		// must still be shown as two notifications.
		SystemClock.sleep(1);
		push("{\"t\":2,\"m\":\"Deux\",\"u\":\"http://localhost:8642/deux\"}");
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);
		for (Notification shown : shadowOf(manager).getAllNotifications())
			assertEquals("http://localhost:8642/" + shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().toLowerCase(),
					shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("gcm_u"));
		manager.cancelAll();

		// Types 1, 3 and 7 all open the splash screen.
		for (int type : new int[] { 1, 3, 7 })
			assertEquals(SplashScreen.class.getName(),
					tapped("{\"t\":" + type + ",\"m\":\"Promo\"}", "Promo").getComponent().getClassName());

		Intent store = tapped("{\"t\":4,\"m\":\"Mise à jour\",\"u\":\"https://play.google.com/store/apps/details?id=x.y\"}",
				"Mise à jour");
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=x.y", store.getDataString());
	}

	/** Sends the push to the app, and runs the service that the GCM receiver starts. */
	private void push(String message) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		if (message != null)
			push.putExtra("message", message);
		app.sendBroadcast(push);
		runStartedService();
	}

	private void runStartedService() {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the started intent that it polls for.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(GCMIntentService.class.getName(), started[0].getComponent().getClassName());
		if (service == null)
			service = Robolectric.buildService(GCMIntentService.class, started[0]).create();
		service.withIntent(started[0]).startCommand(0, ++startId);
	}

	/** Pushes, and returns what tapping the one notification posted (showing text) opens. */
	private Intent tapped(String message, String text) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push(message);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		manager.cancelAll();
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		return shadowOf(notification.contentIntent).getSavedIntent();
	}
}
