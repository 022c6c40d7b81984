package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

/**
 * 
 * Dismiss dialog click listener.
 * 
 *  
 */
final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {

	/**
	 * Constructor.
	 * 
	 * @param fragment
	 *            Fragment reference.
	 */
	NoOpClickListener(final AboutFragment fragment) {
	};

	/**
	 * Does nothing. The fragment passed to the constructor is not kept.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
	}
}
