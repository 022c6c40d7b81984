/*
 * Checks service availability with a blocking GET to the configured service check URL, sent
 * without an Authorization header, and returns whether the handler set success.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.SyncHttpClient;

/**
 * Class implementing the service availability check.
 */
final class ServiceCheckTask extends CallbackTask {
  @Override
  protected final Boolean performCheck() {
    Boolean[] success = { false };

    Logger.info();
    SyncHttpClient client = new SyncHttpClient();
    client.get(VpnHost.context, VpnConfig.serviceCheckUrl, new ServiceCheckHandler(this, success));

    return success[0];
  }
}
