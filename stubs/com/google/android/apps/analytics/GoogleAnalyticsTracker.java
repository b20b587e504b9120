/*
 * Stand-in for the old Google Analytics SDK tracker
 * (com.google.android.apps.analytics.GoogleAnalyticsTracker), which no registry serves.
 * It keeps the page views it is given (getPageViews(), for the tests) and sends them nowhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker sInstance;

	private final List<String> mPageViews = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null)
			sInstance = new GoogleAnalyticsTracker();
		return sInstance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String pageUrl) {
		mPageViews.add(pageUrl);
	}

	/* Nothing to send: no analytics server. */
	public boolean dispatch() {
		return false;
	}

	public void stopSession() {
	}

	public List<String> getPageViews() {
		return mPageViews;
	}
}
