package com.fenbevia.vpn;

import android.os.Binder;

/**
 * Binder for the state service.
 */
public final class VpnBinder extends Binder {
  /**
   * Internal reference to the VPN state service.
   */
  final VpnStateService service;

  /**
   * Creates a binder for a VPN state service.
   * 
   * @param service
   *          the instance to bind to the created binder
   */
  public VpnBinder(VpnStateService service) {
    super();
    // Only this reference is kept; same-package callers read the service field directly.
    this.service = service;
  }
}
