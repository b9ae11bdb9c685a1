/*
 * Numbers each listener from a static counter and records that number against its view in a weak
 * map, so entries go away with their views; onResponse compares the two before painting.
 */
package com.velrito.base.http;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a loaded image in its view with a short fade-in. A list hands its views on to other rows, so the latest request
 * for a view wins: a reply for a view that a later request has taken is dropped.
 */
public class FadeInImageListener implements ImageLoader.ImageListener {

	/** The latest request for each view (requests are made and answered on the main thread). */
	private static final Map<ImageView, Integer> latest = new WeakHashMap<ImageView, Integer>();
	private static int requests;

	private final ImageView imageView;
	private final Context context;
	private final int request = ++requests;

	public FadeInImageListener(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
		latest.put(imageView, request);
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley first answers with a null bitmap while loading; that reply and stale replies are
		// skipped. For example, a view given request 3 and then request 5: request 3's reply finds
		// 5 stored and is dropped.
		if (response.getBitmap() == null || latest.get(imageView) != request) {
			return;
		}
		imageView.setImageBitmap(response.getBitmap());
		// An immediate reply came from the cache and shows at once without fading.
		if (!isImmediate) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
			imageView.startAnimation(fadeIn);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
