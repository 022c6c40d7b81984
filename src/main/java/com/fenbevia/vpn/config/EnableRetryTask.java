package com.fenbevia.vpn.config;

/**
 * Retries enabling the connection after a failed attempt.
 *
 */
final class EnableRetryTask implements Runnable {

	private EnableCallback enableCallback;
	/**
	 * 
	 * @param enableCallback
	 */
	EnableRetryTask(EnableCallback enableCallback) {
		this.enableCallback = enableCallback;
	}
	/**
	 * Enables the VPN connection
	 */
	@Override
	public final void run() {
		// Cleared first, so a stop() made after this point takes the pending-disconnect path
		// instead of cancelling a task that has already run.
		enableCallback.controller.retryTask = null;
		enableCallback.controller.enable();
	}
}
