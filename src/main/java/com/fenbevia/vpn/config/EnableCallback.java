/*
 * Handles the result of VpnConfig.setResumed(true, ...) from VpnController.enable(). Success
 * records the enabled flag and moves on to the service check. Failure retries with backoff,
 * reconfigures once, or disables and reports an error.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.ErrorType;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpn.stats.VpnUtils;

/*
 * Callback for enabling the VPN connection.
 *
 */
final class EnableCallback extends TaskCallback {

	/**
	 * The <code>VpnController</code>
	 */
	final VpnController controller;

	/**
	 * Constructor.
	 * 
	 * @param controller
	 */
	EnableCallback(VpnController controller) {
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fenbevia.vpn.stats.TaskCallback#onSuccess()
	 */
	@Override
	public final void onSuccess() {
		// This is written before the disconnect check, so the flag is set even when a pending
		// disconnect then disables the connection.
		VpnUtils.getPreferences().edit().putBoolean("enabled", true).commit();
		if (!controller.consumeDisconnectRequest()) {
			Logger.trace();
			controller.setState(ConnectionState.CHECKING);
			VpnConfig.checkService(new ServiceCheckCallback(controller));
		}
	}

	/**
	 * Retries with backoff when the response code is missing or at least 500.
	 */
	@Override
	public final void onFailure(Integer responseCode) {
		if (!controller.consumeDisconnectRequest()) {
			if (responseCode == null || responseCode.intValue() >= 500) {
				controller.retryCount++;
				// The delay is 2^min(retryCount, 6) seconds: 2 s for the first retry, 8 s for the
				// third, and 64 s from the sixth on.
				final long waitTime = (long) (Math.pow(2,
						Math.min(controller.retryCount, 6)) * 1000.0);
				Logger.debug();
				controller.retryTask = new EnableRetryTask (
						this);
				controller.handler.postDelayed(controller.retryTask, waitTime);
			} else if (controller.reconfigure) {
				// The flag is cleared first, so the next non-server failure disables instead of
				// repeating this, unless configure() sets it again.
				controller.reconfigure = false;
				VpnConfig.clearCredentials();
				controller.configure();
			} else {
				controller.disable();
				VpnController.INSTANCE.showError(new ErrorMessage(
						ErrorType.ENABLE_FAILED));
			}
		}
	}
}
