/*
 * Gives list adapters a shared base: the context and the screen height and width, all passed in
 * once. It also has helpers that resolve a string resource by name and resize a row view in
 * pixels. Subclasses supply separate portrait and landscape layouts.
 */
package com.velrito.efunfunplatformbasesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters that size their rows from the screen: keeps the context and the
 * screen height and width, and looks resources up by name.
 */
public abstract class VelritoBaseAdapter extends BaseAdapter {
	protected Context context;
	protected int height;// 屏幕高
	protected int width;// 屏幕宽

	public VelritoBaseAdapter(Context context, int h, int w) {
		this.context = context;
		this.height = h;
		this.width = w;
	}

	/** 竖屏布局 */
	protected abstract void setVertical();

	/** 横屏布局 */
	protected abstract void setLandScape();

	/** The string resource of that name. */
	protected String getVelritoResString(String name) {
		// getIdentifier returns 0 when no string of that name exists in the app package, and
		// getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/** Sets the view's width and height in pixels. */
	protected void setViewLayoutParams(View view, int w, int h) {
		// Edits the view's existing layout params in place, so the view must already carry params,
		// for example from being inflated into a parent. setLayoutParams then asks for a new
		// layout pass.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = w;
		params.height = h;
		view.setLayoutParams(params);
	}

	/** Sets the view's height in pixels, leaving its width as it is. */
	protected void setViewLayoutByHeight(View view, int h) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = h;
		view.setLayoutParams(params);
	}
}
