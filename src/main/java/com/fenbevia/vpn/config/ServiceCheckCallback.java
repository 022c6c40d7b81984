package com.fenbevia.vpn.config;

import android.content.Intent;

import com.fenbevia.vpn.CharonVpnService;
import com.fenbevia.vpn.VpnStateService;
import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.ErrorType;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.TaskCallback;

/**
 * Callback for the service check.
 *
 */
final class ServiceCheckCallback extends TaskCallback {
	/**
	 * The <code>VpnController</code>
	 */
	final VpnController controller;
	/**
	 * Constructor.
	 * @param controller
	 */
	ServiceCheckCallback(VpnController controller) {
		this.controller = controller;
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenbevia.vpn.stats.TaskCallback#onSuccess()
	 */
	@Override
	public final void onSuccess() {
		if (!controller.consumeDisconnectRequest()) {
			Logger.trace();
			// Set before the service starts.
			VpnStateService.setUserRequested(true);
			final Intent intent = new Intent(controller.service, CharonVpnService.class);
			controller.service.startService(intent);
		}
	}
	/**
	 * Retries with backoff when the response code is missing or at least
	 * 500. Otherwise it reconfigures once, or disables the connection and
	 * shows the error message.
	 */
	@Override
	public final void onFailure(Integer responseCode) {
		if (!controller.consumeDisconnectRequest()) {
			// Uses the same retryCount as enabling, so the backoff continues from any earlier
			// enable failures.
			if (responseCode == null || responseCode.intValue() >= 500) {
				controller.retryCount++;
				final long waitTime = (long) (Math.pow(2, Math.min(controller.retryCount, 6)) * 1000.0);
				Logger.debug();
				// Kept in the controller so stop() can cancel it.
				controller.retryTask = new RestoreCertificatesRunnable(this);
				controller.handler.postDelayed(controller.retryTask, waitTime);
			} else if (controller.reconfigure) {
				// Cleared before configure(), so this branch runs at most once unless configure()
				// sets it again.
				controller.reconfigure = false;
				VpnConfig.clearCredentials();
				controller.configure();
			} else {
				controller.disable();
				VpnController.INSTANCE.showError(new ErrorMessage(
						ErrorType.SERVICE_CHECK_FAILED));
			}
		}
	}

}
