package com.fenbevia.vpn;

import java.util.concurrent.Callable;

/**
 * Callable that sets the VPN error state.
 */
final class SetErrorStateCallable implements Callable<Boolean> {
  private VpnError error;
  private VpnStateService service;

  /**
   * Creates a new VPN error state setter.
   * 
   * @param s
   *          the service instance on which the error should be set
   * @param e
   *          the error code to set
   */
  SetErrorStateCallable(VpnStateService s, VpnError e) {
    this.service = s;
    this.error = e;
  }

  /**
   * Returns true only when the stored error differs. Setting the same error again writes nothing
   * and reports false.
   */
  public final Boolean call() {
    boolean stateChanged = false;

    if (service.error != error) {
      service.error = error;
      stateChanged = true;
    }

    return stateChanged;
  }
}
