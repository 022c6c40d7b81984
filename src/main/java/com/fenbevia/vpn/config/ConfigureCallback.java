/*
 * Handles the result of the device-binding step that VpnController.configure() starts, moving the
 * controller on to enabling or back to idle with an error. Each handler first gives way to a
 * pending disconnect, which consumeDisconnectRequest() turns into disable().
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.ErrorMessage;
import com.fenbevia.vpn.stats.ErrorType;
import com.fenbevia.vpn.stats.TaskCallback;

/**
 * Callback for retrieving the VPN configuration.
 */
final class ConfigureCallback extends TaskCallback {
	/**
	 * The <code>VpnController</code>
	 */
	private VpnController controller;
	/**
	 * Constructor.
	 * @param controller
	 */
	ConfigureCallback(VpnController controller) {
		this.controller = controller;
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenbevia.vpn.stats.TaskCallback#onSuccess()
	 */
	@Override
	public final void onSuccess() {
		if (!controller.consumeDisconnectRequest()) {
			if (VpnConfig.isConfigured()) {
				controller.enable();
			} else {
				// The call succeeded but there is still no configuration, so it is treated as a
				// failure and the retrieval error is shown.
				onFailure(null);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.fenbevia.vpn.stats.TaskCallback#onFailure(java.lang.Integer)
	 */
	@Override
	public final void onFailure(Integer responseCode) {
		if (!controller.consumeDisconnectRequest()) {
			controller.setState(ConnectionState.IDLE);
			controller.showError(new ErrorMessage(
					ErrorType.CONFIGURATION_RETRIEVAL_FAILED));
		}
	}
}
