package com.velrito.base.http;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows a loaded image in its view with a short fade-in.
 */
public class FadeInImageListener implements ImageLoader.ImageListener {

	private final ImageView imageView;
	private final Context context;

	public FadeInImageListener(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (response.getBitmap() == null) {
			return;
		}
		imageView.setImageBitmap(response.getBitmap());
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
