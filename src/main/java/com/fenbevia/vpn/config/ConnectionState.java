/*
 * Enumerates the connection states set on a VpnController, including IDLE.
 */
package com.fenbevia.vpn.config;

public enum ConnectionState {
  IDLE, PREPARING, CONFIGURING, ENABLING, CHECKING, CONNECTING, CONNECTED, DISCONNECTING
}
