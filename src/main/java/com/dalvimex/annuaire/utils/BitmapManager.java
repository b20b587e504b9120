/*
 * Loads remote images into ImageViews: a cache hit is shown at once; otherwise the placeholder is
 * shown, and a job on a five-thread pool downloads, decodes and scales the image, then posts it to
 * the main thread. imageViews records the last URL asked for each view, and a posted result is
 * applied only if it still matches. A recycled view therefore never ends on an older image. The
 * cache and that map are synchronized because pool threads and the UI thread both use them.
 */
package com.dalvimex.annuaire.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalvimex.annuaire.constants_functions.Constants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chargement des images distantes : téléchargées hors du thread UI, redimensionnées, gardées en
 * cache par URL.
 */
public enum BitmapManager {
	/**
	 * The single enum constant gives the whole process one shared cache and one pool.
	 */
	INSTANCE;

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// URL attendue par chaque vue ; une vue recyclée ne reçoit que la dernière image demandée.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool = Executors.newFixedThreadPool(5);
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		// This is recorded before the cache check, so even a cache hit replaces the pending URL
		// for this view, and a late download for the old URL is then dropped.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Sans placeholder, la vue garde son image actuelle.
			if (placeholder != null)
				imageView.setImageBitmap(placeholder);
			queueJob(url, imageView, width, height);
		}
	}

	private void queueJob(final String url, final ImageView imageView, final int width, final int height) {
		// The handler is bound to the main looper, so setImageBitmap always runs on the UI thread
		// although the download runs on a pool thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		pool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = downloadBitmap(url, width, height);
				// On a failed download the view keeps whatever it shows, such as the placeholder;
				// nothing retries.
				if (bmp == null)
					return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If a view was asked for A and then B, A's result finds B in the map here
						// and is ignored.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	// null si le téléchargement ou le décodage échoue
	private Bitmap downloadBitmap(String url, int width, int height) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constants.CONNECTION_TIME_OUT);
			conn.setReadTimeout(Constants.SOCKET_TIME_OUT);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			if (bitmap == null)
				return null;
			// The image is scaled to exactly width by height, whatever its aspect ratio, and the
			// scaled copy is what gets cached, so a later request for the same URL at another size
			// reuses this size.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			cache.put(url, bitmap);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
