package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

/**
 * Dialog listener used to load Terms/Policy once again.
 * 
 * 
 */
final class RetryLoadClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * LoadTermsCallback reference.
	 */
	private LoadTermsCallback owner;

	/**
	 * Constructor.
	 * 
	 * @param callback
	 *            LoadTermsCallback reference.
	 */
	RetryLoadClickListener(final LoadTermsCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Retry always restarts from step 0 through showLoading, which also shows the progress bar
		// again.
		owner.owner.showLoading();
	}
}
