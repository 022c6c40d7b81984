/*
 * Clickable span laid over the terms words of the wizard's legal text. A tap calls showTab(12, 1)
 * on the hosting MainActivity.
 */
package com.fenbevia.vpndefender.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.fenbevia.vpndefender.activity.MainActivity;

/**
 * ClickableSpan class.
 * 
 * 
 */
final class TermsSpan extends ClickableSpan {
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
	TermsSpan(final WizardPageFragment f) {
		this.fragment = f;
	}

	/**
	 * The cast needs the fragment to be attached to a MainActivity when the tap arrives.
	 */
	@Override
	public final void onClick(final  View v) {
		((MainActivity) this.fragment.getActivity()).showTab(12, 1);
	}
}
