/*
 * Shows a bare spinning progress bar as a dialog while a request runs; the theme passed in decides
 * its frame and background.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The loading dialog screens show while a request runs: a spinning progress bar in the given
 * theme.
 */
public class VelritoLoadingDialog extends Dialog {

	public VelritoLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built in code, so the dialog needs no layout resource.
		setContentView(new ProgressBar(getContext()));
	}
}
