package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

/**
 * Dialog listener that checks the delete checkbox and deletes the data.
 * 
 * 
 */
final class EnableVpnClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * AboutFragment reference.
	 */
	private AboutFragment owner;

	EnableVpnClickListener(final AboutFragment o) {
		this.owner = o;
	};

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The checkbox is checked first, so it already reads checked when changeDataStatus runs.
		this.owner.deleteCheckBox.setChecked(true);
		this.owner.changeDataStatus();
	}
}
