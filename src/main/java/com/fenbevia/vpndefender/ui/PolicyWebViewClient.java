package com.fenbevia.vpndefender.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpndefender.R;

/**
 * WebView client for Loading Terms/Policy. Pages are loaded with a
 * full-screen progress bar that is hidden once the page is finished.
 * 
 * 
 */
final class PolicyWebViewClient extends WebViewClient {
	/**
	 * Owner fragment reference.
	 */
	final WebViewFragment owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Owner fragment.
	 */
	PolicyWebViewClient(final WebViewFragment owner) {
		// The owner's progressBar, webView and loadFailed fields are read and changed directly by the
		// callbacks below.
		this.owner = owner;
	}

	@Override
	public final void onLoadResource(final WebView view, final String url) {
		super.onLoadResource(view, url);
		final Object[] logArgs = { url };
		Logger.log();
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		final Object[] logArgs = { url };
		Logger.log();

		// After onReceivedError has set loadFailed, the finish event for the failed load must not
		// reveal the page. Only a clean load swaps the progress bar for the WebView.
		if (!owner.loadFailed) {
			owner.progressBar.setVisibility(View.GONE);
			owner.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		final Object[] logArgs = { url };
		Logger.log();

		// Every new load hides the WebView behind the progress bar and clears loadFailed, so the next
		// onPageFinished reveals it unless an error comes first.
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.webView.setVisibility(View.GONE);
		owner.loadFailed = false;
	}

	@Override
	public final void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		final Object[] logArgs = { failingUrl, description };
		Logger.log();
		// Set before the dialog, so the onPageFinished that follows a failed load keeps both views
		// hidden.
		owner.loadFailed = true;
		owner.webView.setVisibility(View.GONE);
		owner.progressBar.setVisibility(View.GONE);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				owner.getActivity());
		builder.setTitle(owner.getResources().getString(
				R.string.error_dialog_title))
				.setMessage(
						owner.getResources().getString(
								R.string.failed_to_load_page))
				.setCancelable(true)
				.setPositiveButton(R.string.retry,
						new RetryClickListener(PolicyWebViewClient.this, view,
								failingUrl))
				.setNegativeButton(R.string.cancel,
						new BackPressClickListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		final Object[] logArgs = { url };
		Logger.log();
		boolean result = true;

		// Links ending in pp.html or tou.html are served from HTML the owner already holds. When
		// that HTML is null, the link falls through to default handling. Returning true means the
		// load was handled here.
		if ((owner.privacyHtml != null) && (url.endsWith("pp.html"))) {
			view.loadData(owner.privacyHtml, "text/html; charset=UTF-8", null);
		} else if ((owner.termsHtml != null) && (url.endsWith("tou.html"))) {
			view.loadData(owner.termsHtml, "text/html; charset=UTF-8", null);
		} else if (url.startsWith(MailTo.MAILTO_SCHEME)) {
			// mailto links open a mail intent from the owner's activity, and the WebView does not
			// load them.
			final MailTo mailTo = MailTo.parse(url);
			final Intent intent = WebViewFragment.createMailIntent(
					owner.getActivity(), mailTo.getTo(), mailTo.getSubject(),
					mailTo.getBody(), mailTo.getCc());
			owner.getActivity().startActivity(intent);
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}

		return result;
	}
}
