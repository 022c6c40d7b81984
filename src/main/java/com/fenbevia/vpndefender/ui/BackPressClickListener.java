package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

/**
 * Dialog button click listener that navigates back.
 * 
 * 
 */
final class BackPressClickListener implements android.content.DialogInterface.OnClickListener {
	/**
	 * Client reference.
	 */
	private PolicyWebViewClient policyClient;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Client reference.
	 */
	BackPressClickListener(final PolicyWebViewClient owner) {
		this.policyClient = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Cancel leaves the failed page by sending a back press to the owner fragment's activity.
		this.policyClient.owner.getActivity().onBackPressed();
	}
}
