/*
 * Stand-in for the MoPub SDK banner view (com.mopub.mobileads.MoPubView), which no registry serves.
 * There is no ad server: the banner loads nothing and shows nothing, it only takes its place in
 * the layouts (@id/adview).
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd() {
	}

	public void destroy() {
		removeAllViews();
	}
}
