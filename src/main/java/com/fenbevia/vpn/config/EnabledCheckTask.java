package com.fenbevia.vpn.config;

import android.support.v4.app.ar;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;

/**
 * Class implementing the task of checking whether usage is enabled.
 */
final class EnabledCheckTask extends CallbackTask {

  @Override
  public final Boolean performCheck() {
    Boolean[] success = { false };
    String auth = VpnConfig.buildAuthorization(VpnUtils.getDeviceId());
    // Seconds since the epoch, e.g. 12345678 ms gives 12345.
    long now = System.currentTimeMillis() / 1000;

    String url = VpnConfig.getEndpoints().getFullUrl() + "is_enabled?time=" + now
        + "&platform=android";
    Logger.c();
    com.a.a.a.t client = new com.a.a.a.t();
    client.a("Authorization", auth);
    // The task is passed twice: as owner, and as the task whose callback receives the error body.
    client.a(ar.af, url, new EnabledCheckHandler(this, success, this));

    // Read right after the request call, so it reflects the handler only if that call has finished
    // by then.
    return success[0];
  }
}
