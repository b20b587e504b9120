package com.dalvimex.annuaire.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalvimex.annuaire.activities.SplashScreen;
import com.dalvimex.annuaire.activities.WebViewActivity;

public class RedirectionMaster {
	// Adding way to redirections
	public static PendingIntent redirect(Context mContext, int type,
			Object... obj) {
		// Each branch has its own request code, and a URL push one made from its url, so
		// FLAG_UPDATE_CURRENT refreshes only the matching PendingIntent. URL and PLAY cast obj[1]
		// to String, so callers pass at least two values with the url second.
		return type == GCMManager.TypeNotif.URL.getValue() ? PendingIntent.getActivity(
				mContext,
				((String) obj[1]).hashCode(),
				new Intent(mContext, WebViewActivity.class)
						.putExtra("gcm_u", (String) obj[1])
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP),
				PendingIntent.FLAG_UPDATE_CURRENT)
				: type == GCMManager.TypeNotif.PLAY.getValue() ? PendingIntent
						.getActivity(mContext, 1304,
								getIntentGooglePlay((String) obj[1]),
								PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent
						.getActivity(
								mContext,
								1303,
								new Intent(mContext, SplashScreen.class)
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP),
								PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static Intent getIntentGooglePlay(String PlayURL) {
		if (PlayURL.contains("https://play.google.com/store/apps/")) {
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse(PlayURL.replace(
							"https://play.google.com/store/apps/", "market://")));
		} else if (PlayURL.contains("http://play.google.com/store/apps/")) {
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse(PlayURL.replace(
							"http://play.google.com/store/apps/", "market://")));
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(PlayURL));
	}
}
