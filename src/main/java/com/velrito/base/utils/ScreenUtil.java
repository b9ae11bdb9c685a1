/*
 * Stores the screen's pixel size from setWidthAndHighByActivity. The ratio methods multiply those
 * values and truncate to int, so they give 0 until that call. Every setter changes the view's
 * existing layout params and sets them back.
 */
package com.velrito.base.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Measures the screen and sizes views by ratios of its width and height.
 */
public class ScreenUtil {

	private int screenWidth;
	private int screenHeight;

	public void setWidthAndHighByActivity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/** Width and height as ratios of the screen's width and height. */
	public void setViewLayoutParams(View view, float wRatio, float hRatio) {
		// On a 1080x1920 screen, ratios 0.5 and 0.25 give 540x480.
		setViewLayoutParams(view, (int) (wRatio * screenWidth), (int) (hRatio * screenHeight));
	}

	public void setViewLayoutParams(View view, int width, int height) {
		// The view must already have layout params, or this fails with a NullPointerException.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	public void setViewLayoutWidth(View view, float wRatio) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only the width changes; 0.5 on a 1080-pixel-wide screen gives 540.
		params.width = (int) (wRatio * screenWidth);
		view.setLayoutParams(params);
	}

	public void setViewLayoutByHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * One margin: side 1 top, 2 bottom (ratios of the height), 3 left, 4 right (ratios of the width).
	 */
	public void setViewLayoutMagin(View view, float ratio, int side) {
		// The view's params must be margin params. A side outside 1 to 4 changes nothing but still
		// sets the params again.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		switch (side) {
		case 1:
			params.topMargin = (int) (ratio * screenHeight);
			break;
		case 2:
			params.bottomMargin = (int) (ratio * screenHeight);
			break;
		case 3:
			params.leftMargin = (int) (ratio * screenWidth);
			break;
		case 4:
			params.rightMargin = (int) (ratio * screenWidth);
			break;
		}
		view.setLayoutParams(params);
	}

	/** Left and right as ratios of the width, top and bottom of the height. */
	public void setViewLayoutMagin(View view, float left, float top, float right, float bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// On a 1080x1920 screen, 0.1 left and 0.05 top give 108 and 96 pixels.
		params.setMargins((int) (left * screenWidth), (int) (top * screenHeight), (int) (right * screenWidth),
				(int) (bottom * screenHeight));
		view.setLayoutParams(params);
	}
}
