/*
 * Stand-in for the MoPub SDK error codes (com.mopub.mobileads.MoPubErrorCode), which no registry
 * serves. Handed to InterstitialAdListener.onInterstitialFailed.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
