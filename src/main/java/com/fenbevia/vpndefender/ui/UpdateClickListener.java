/*
 * Handles the OK button of the new version dialog by opening the store's details page for this
 * app's own package.
 */
package com.fenbevia.vpndefender.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the new version dialog: opens the app's store page.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
	private NewVersionTask task;

	UpdateClickListener(final NewVersionTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The activity is looked up through the task's fragment when the button is clicked, not
		// when the listener is built.
		final Activity activity = this.task.fragment.getActivity();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ activity.getPackageName())));
	}
}
