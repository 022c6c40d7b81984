package com.fenbevia.vpn.imc;

/**
 * Compliance state that the remediation instructions belong to. UNKNOWN is the state a new
 * connection starts in.
 */
public enum ComplianceStatus {
  UNKNOWN
}
