/*
 * Stand-in for the GCM client receiver (com.google.android.gcm.GCMBroadcastReceiver), which no
 * registry serves. Hands every received intent to the app's GCM intent service.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClassName(context, getGCMIntentServiceClassName(context)));
		setResult(Activity.RESULT_OK, null, null);
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
