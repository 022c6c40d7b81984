package com.fenbevia.vpn.config;

import android.support.v4.app.ar;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;

/**
 * Class implementing the service availability check.
 */
final class ServiceCheckTask extends CallbackTask {
  @Override
  protected final Boolean performCheck() {
    Boolean[] success = { false };

    Logger.c();
    com.a.a.a.t client = new com.a.a.a.t();
    // Unlike the other tasks, no Authorization header is sent. serviceCheckUrl is null until
    // configuration is loaded and again after clearCredentials().
    client.a(ar.af, VpnConfig.serviceCheckUrl, new ServiceCheckHandler(this, success));

    return success[0];
  }
}
