/*
 * Appends one remediation instruction, fixed at construction, to the given VPN state service's
 * shared instructions collection when run.
 */
package com.fenbevia.vpn;

import com.fenbevia.vpn.imc.RemediationInstruction;

final class AddInstructionRunnable implements Runnable {
  private RemediationInstruction instruction;
  private VpnStateService service;

  AddInstructionRunnable(VpnStateService service, RemediationInstruction instruction) {
    this.service = service;
    this.instruction = instruction;
  }

  public final void run() {
    service.instructions.add(instruction);
  }
}
