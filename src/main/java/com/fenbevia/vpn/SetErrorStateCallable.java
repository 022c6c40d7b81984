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
   * @param service
   *          the service instance on which the error should be set
   * @param error
   *          the error code to set
   */
  SetErrorStateCallable(VpnStateService service, VpnError error) {
    this.service = service;
    this.error = error;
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
