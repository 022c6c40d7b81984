package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;
import android.webkit.WebView;

/**
 * Dialog retry button click listener.
 * 
 * 
 */
final class RetryClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * Web view reference.
	 */
	private WebView webView;
	/**
	 * URL to be loaded.
	 */
	private String url;

	/**
	 * Constructor.
	 * 
	 * @param client
	 *            WebClient reference.
	 * @param view
	 *            WebView reference.
	 * @param pageUrl
	 *            URL to be loaded.
	 */
	RetryClickListener(final PolicyWebViewClient client, final WebView view, final String pageUrl) {
		// The client argument is not kept. Only the view and the failing URL are needed to reload.
		this.webView = view;
		this.url = pageUrl;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Reloading starts a new page load, so onPageStarted shows the progress bar again.
		this.webView.loadUrl(this.url);
	}
}
