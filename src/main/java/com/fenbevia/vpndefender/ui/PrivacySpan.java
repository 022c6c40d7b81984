/*
 * Clickable span laid over the privacy words of the wizard's legal text. A tap calls showTab(12,
 * 0) on the hosting MainActivity.
 */
package com.fenbevia.vpndefender.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.fenbevia.vpndefender.activity.MainActivity;

/**
 * Privacy ClickableSpan class.
 * 
 * 
 */
final class PrivacySpan extends ClickableSpan {
	/**
	 * Fragment reference.
	 */
	private WizardPageFragment fragment;

	/**
	 * Constructor.
	 * 
	 * @param f
	 *            Fragment reference.
	 */
	PrivacySpan(final WizardPageFragment f) {
		this.fragment = f;
	}

	/**
	 * The cast needs the fragment to be attached to a MainActivity when the tap arrives.
	 */
	@Override
	public final void onClick(final View v) {
		((MainActivity) this.fragment.getActivity()).showTab(12, 0);
	}
}
