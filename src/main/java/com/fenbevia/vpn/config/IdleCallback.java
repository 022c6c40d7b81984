/*
 * Returns a controller to IDLE when a task finishes. Success also stores enabled as false, which
 * VpnConfig.isEnabled reads, and failure leaves that flag unchanged.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpn.stats.VpnUtils;

final class IdleCallback extends TaskCallback {
  private VpnController owner;

  IdleCallback(VpnController controller) {
    super();
    owner = controller;
  }

  public final void onSuccess() {
    VpnUtils.getPreferences().edit().putBoolean("enabled", false).commit();
    VpnController.setState(owner, ConnectionState.IDLE);
  }

  public final void onFailure(Integer errorCode) {
    VpnController.setState(owner, ConnectionState.IDLE);
  }
}
