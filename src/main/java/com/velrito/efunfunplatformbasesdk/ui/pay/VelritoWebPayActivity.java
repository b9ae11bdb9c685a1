/*
 * Hosts the pay flow in a WebView. onCreate configures the view before loading the url extra. The
 * client keeps every navigation inside the view and shows the progress bar from each page's start
 * to its finish.
 */
package com.velrito.efunfunplatformbasesdk.ui.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.velrito.base.core.Form;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;
import com.velrito.efunfunplatformbasesdk.ui.VelritoBaseView;

/**
 * Web pay page: loads the "url" extra (built by VelritoPayIndexActivty for the chosen pay entry)
 * in a WebView and keeps the pages it links to inside it.
 */
@ContentViewInject(name = "velrito_web_pay", defType = "layout")
public class VelritoWebPayActivity extends VelritoBaseView {

	@ViewInject(name = "velrito_header_back", onClick = "onClick")
	private Button back;

	@ViewInject(name = "eff_web_pay_view")
	private WebView webView;

	@ViewInject(name = "eff_web_pay_loading")
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pay pages run scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that the first page already reports its start and
		// finish.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this WebView
				// instead of handing it to a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// GONE rather than INVISIBLE, so the bar takes no space once the page shows.
				loadingBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/** This page sends no requests of its own. */
	@Override
	public void requestSuccess(Form form) {
	}

	@Override
	public void requestFail(Form form) {
	}
}
