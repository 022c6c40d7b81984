/*
 * Applies a compliance status to a VPN state service and returns whether the stored status
 * changed.
 */
package com.fenbevia.vpn;

import com.fenbevia.vpn.imc.ComplianceStatus;

import java.util.concurrent.Callable;

final class SetConnectionStateCallable implements Callable<Boolean> {
  private ComplianceStatus state;
  private VpnStateService service;

  SetConnectionStateCallable(VpnStateService service, ComplianceStatus status) {
    this.service = service;
    this.state = status;
  }

  public final Boolean call() {
    boolean stateChanged = false;

    // UNKNOWN always clears the instructions, even when the status is already UNKNOWN and the call
    // returns false.
    if (state == ComplianceStatus.UNKNOWN) {
      service.instructions.clear();
    }

    if (service.status != state) {
      service.status = state;
      stateChanged = true;
    }

    return stateChanged;
  }
}
