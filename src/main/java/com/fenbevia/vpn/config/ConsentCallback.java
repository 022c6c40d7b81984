package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.TaskCallback;

/**
 * Callback for the initialization after the user consented to the VPN.
 *
 */
final class ConsentCallback extends TaskCallback {
	
	private VpnController controller;
	/**
	 * Constructor.
	 * @param controller
	 */
	ConsentCallback(VpnController controller) {
		this.controller = controller;
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenbevia.vpn.stats.TaskCallback#onSuccess()
	 */
	@Override
	public final void onSuccess () {
		// Reconfigure is allowed once and backoff restarts, as in configure().
		if (!controller.consumeDisconnectRequest()) {
			controller.reconfigure = true;
			controller.retryCount = 0;
			controller.enable();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenbevia.vpn.stats.TaskCallback#onFailure(java.lang.Integer)
	 */
	@Override
	public final void onFailure(Integer responseCode) {
		if (!controller.consumeDisconnectRequest()) {
			// If initialization fails, falls back to configure(), which may bind the device.
			controller.configure();
		}
	}
}
