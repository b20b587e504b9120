/*
 * Stand-in for the AdMob banner size (com.google.ads.AdSize), which no registry serves.
 * Only BANNER (320x50) is used, by Constants.BANNER_SIZE.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	public final int width;
	public final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
