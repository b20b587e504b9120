/*
 * Sends this device's GCM token to the backend web service and records success with the GCM
 * library. TypeNotif lists the push type codes carried in the "t" field of messages.
 */
package com.dalvimex.annuaire.gcm;

import android.content.Context;
import android.util.Log;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.constants_functions.Constants;
import com.dalvimex.annuaire.constants_functions.Functions;
import com.dalvimex.annuaire.utils.WebClient;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMManager {
	/**
	 * RedirectionMaster.redirect compares against URL (2) and PLAY (4); SIMPLE, ID and any other
	 * value open the splash screen.
	 */
	public enum TypeNotif {
		SIMPLE(1), URL(2), ID(3), PLAY(4);
		private final int type;

		TypeNotif(int t) {
			type = t;
		}

		public int getValue() {
			return type;
		}
	};

	public static boolean register(Context mContext, String UIDDevice,
			String token) {
		// Stays false when UIDDevice is null (no request is made), when the response is missing or
		// not JSON, or when result isn't SUCCESS.
		boolean result = false;

		if (UIDDevice != null) {
			/* Building the object content */
			JSONObject jObject = new JSONObject();
			try {
				jObject.put(Constants.SETTINGS_GCM.GCM_UID_DEVICE, "" + UIDDevice);
				// String concatenation turns a null token into the text "null" rather than leaving
				// the field out.
				jObject.put(Constants.SETTINGS_GCM.GCM_TOKEN, "" + token);
				jObject.put(Constants.SETTINGS_GCM.GCM_TYPE, "1");
				jObject.put(Constants.SETTINGS_GCM.GCM_APP_ID, mContext.getResources().getString(R.string.push_app_id));
				jObject.put(Constants.SETTINGS_GCM.GCM_APIKEY, mContext.getResources().getString(R.string.push_apikey));

			} catch (JSONException e) {
				// If a put fails, the object built so far is still sent.
				e.printStackTrace();
			}

			ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
			// The whole payload travels as one JSON string in the content parameter.
			getParameters.add(new BasicNameValuePair("content", jObject.toString()));

			WebClient wc = new WebClient(mContext
					.getString(R.string.gcm_send_token_ws), getParameters);
			wc.execute(Constants.HTTP_METHOD_POST);
			String wsResponse = wc.getStringResponse();
			Log.e("***gcm_send_token_ws***", "------>>>> response = "
					+ wsResponse);
			try {
				JSONObject resp = new JSONObject(wsResponse);
				String resultTxt = resp.optString("result");
				// optString gives "" when result is absent, so only an explicit SUCCESS sets the
				// registered-on-server flag.
				if (Functions.isEquals(resultTxt, "SUCCESS")) {
					GCMRegistrar.setRegisteredOnServer(mContext, true);
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
