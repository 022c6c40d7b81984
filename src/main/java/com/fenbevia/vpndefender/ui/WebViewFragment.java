package com.fenbevia.vpndefender.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.activity.MainActivity;

/**
 * One policy tab: the privacy policy (tab 0) or the terms of use (tab 1) in a WebView.
 */
public final class WebViewFragment extends Fragment {
	ProgressBar progressBar;
	WebView webView;
	/**
	 * Set by PolicyWebViewClient when a load failed, so the page is not revealed.
	 */
	boolean loadFailed;
	/**
	 * Documents held by MainActivity; null when the wizard did not load them.
	 */
	String privacyHtml;
	String termsHtml;

	/**
	 * Builds an intent that sends an email.
	 */
	public static Intent createMailIntent(final Activity activity, final String to,
			final String subject, final String body, final String cc) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (cc != null) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		intent.setType("message/rfc822");
		return intent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		this.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_circular);
		this.webView = (WebView) rootView.findViewById(R.id.webview);
		MainActivity mainActivity = (MainActivity) getActivity();
		this.privacyHtml = mainActivity.getPrivacyHtml();
		this.termsHtml = mainActivity.getTermsHtml();
		setHasOptionsMenu(true);
		mainActivity.getActionBar().setDisplayHomeAsUpEnabled(true);

		this.webView.setWebViewClient(new PolicyWebViewClient(this));
		final boolean privacy = getArguments().getInt("tab") == 0;
		final String html = privacy ? this.privacyHtml : this.termsHtml;
		if (html != null) {
			this.webView.loadData(html, "text/html; charset=UTF-8", null);
		} else {
			this.webView.loadUrl(DocumentFetchTask.BASE_URL + (privacy ? "pp.html" : "tou.html"));
		}
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.getActivity().onBackPressed();
			return true;
		default:
			break;
		}
		return false;
	}
}
