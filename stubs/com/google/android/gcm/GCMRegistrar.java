/*
 * Stand-in for the GCM client helper (com.google.android.gcm.GCMRegistrar), which no registry
 * serves. No push server exists: register() makes a registration id on the device and hands it to
 * the app through the usual REGISTRATION broadcast; ids and the "registered on server" flag live
 * in the app's SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked here; the real library also throws when the Google
		// Services Framework package is missing.
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("GCM needs API 8, device has " + Build.VERSION.SDK_INT);
	}

	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Package not found: " + packageName);
		}
		List<String> permissions = info.requestedPermissions == null ? Arrays.<String>asList()
				: Arrays.asList(info.requestedPermissions);
		for (String permission : new String[] { "com.google.android.c2dm.permission.RECEIVE",
				packageName + ".permission.C2D_MESSAGE" }) {
			if (!permissions.contains(permission))
				throw new IllegalStateException("Application does not use permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		// There is no app-version check here: the real library returns an empty id after an app
		// update, forcing a new registration, while this stub keeps a stored id until unregister.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		send(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
		send(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	/* Called by GCMBaseIntentService when a registration id arrives. */
	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
