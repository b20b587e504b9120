/*
 * Points the GCM library's broadcast receiver at GCMIntentService, so push intents reach that
 * service.
 */
package com.dalvimex.annuaire.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMRedirectedBroadcastReceiver extends GCMBroadcastReceiver{
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return GCMIntentService.class.getCanonicalName();
	}
}
