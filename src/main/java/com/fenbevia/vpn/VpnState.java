package com.fenbevia.vpn;

/**
 * VPN connection states.
 */
public enum VpnState {
  /**
   * The VPN is stopped.
   */
  DISABLED,

  /**
   * The VPN is starting.
   */
  CONNECTING,

  /**
   * The VPN is running.
   */
  CONNECTED,

  /**
   * The VPN is disconnecting.
   */
  DISCONNECTING,

  COULDNOTCONNECT

}
