package com.fenbevia.vpndefender.ui;

import org.json.JSONObject;

/**
 * Posted to the UI thread by VersionCheckCallback to show the server's alert.
 */
final class ShowDialogRunnable implements Runnable {
	private VpnFragment fragment;
	private JSONObject alert;

	ShowDialogRunnable(final VpnFragment fragment, final JSONObject alert) {
		this.fragment = fragment;
		this.alert = alert;
	}

	@Override
	public final void run() {
		ErrorDialogFragment.showDialog(this.fragment.getActivity(), this.alert.optString("title"),
				this.alert.optString("message"),
				this.fragment.getResources().getString(android.R.string.ok), null, null);
	}
}
