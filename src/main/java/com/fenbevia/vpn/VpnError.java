/*
 * Enumerates VPN error codes, with NO_ERROR meaning no error.
 */
package com.fenbevia.vpn;

public enum VpnError {
  NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR
}
