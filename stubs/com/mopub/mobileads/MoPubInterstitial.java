/*
 * Stand-in for the MoPub SDK interstitial (com.mopub.mobileads.MoPubInterstitial), which no
 * registry serves. There is no ad server: load() never gets an ad and reports NO_FILL to the
 * listener, posted on the main looper so the caller's flow finishes first.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener mListener;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
			}
		});
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	public void destroy() {
		mListener = null;
	}
}
