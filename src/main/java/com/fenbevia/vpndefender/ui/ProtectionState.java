package com.fenbevia.vpndefender.ui;

/**
 * What the VPN screen shows: protected, not protected, or in progress with the spinner.
 */
enum ProtectionState {
	PROTECTED, NOT_PROTECTED, SPINNING
}
