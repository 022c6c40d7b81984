package com.fenbevia.vpndefender.ui;

import android.view.View;

import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.stats.TaskCallback;

/**
 * TaskCallback used to update checkbox status.
 * 
 * 
 */
final class VpnStatusListener extends TaskCallback {

	/**
	 * AboutFragment reference.
	 */
	private AboutFragment owner;

	/**
	 * Constructs new instance using fragment reference.
	 * 
	 * @param o
	 *            AboutFragment reference.
	 */
	VpnStatusListener(final AboutFragment o) {
		this.owner = o;
	}

	@Override
	public final void onSuccess() {
		// update delete checkbox state.
		if (VpnConfig.isPersonalDataDeleted()) {
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.deleteCheckBox.setChecked(true);
			this.owner.deleteCheckBox.setVisibility(View.VISIBLE);
		} else {
			this.owner.progressBar.setVisibility(View.GONE);
			this.owner.deleteCheckBox.setChecked(false);
			this.owner.deleteCheckBox.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Failure leaves every view as it is, whereas VpnStatusRefreshTask hides the progress bar
	 * here.
	 */
	@Override
	public final void onFailure(final Integer data) {
	}
}
