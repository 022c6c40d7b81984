/*
 * Plain stand-in for the native IKE daemon (charon) that CharonVpnService drives on a phone; it
 * can't be built here. It makes only the checks that need no peer: the gateway must resolve and
 * the client certificate must be valid and signed by the CA.
 */
package com.fenbevia.vpn;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;

final class CharonDaemon {
  static VpnError initiate(String gateway, X509Certificate client, X509Certificate ca) {
    try {
      InetAddress.getByName(gateway);
    } catch (UnknownHostException e) {
      return VpnError.LOOKUP_FAILED;
    }
    try {
      client.checkValidity();
      client.verify(ca.getPublicKey());
    } catch (Exception e) {
      return VpnError.AUTH_FAILED;
    }
    return VpnError.NO_ERROR;
  }
}
