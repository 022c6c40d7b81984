/*
 * Asks the API whether usage is enabled, with a blocking GET to is_enabled that sends the current
 * time and the platform. The handler marks success, or on an error reply stores the reply's JSON
 * on the callback and its country in the preferences.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.loopj.android.http.SyncHttpClient;

/**
 * Class implementing the task of checking whether usage is enabled.
 */
final class EnabledCheckTask extends CallbackTask {

  @Override
  public final Boolean performCheck() {
    Boolean[] success = { false };
    String auth = VpnConfig.buildAuthorization(VpnUtils.getDeviceId());
    // This is whole seconds, e.g. 12345 ms gives 12.
    long now = System.currentTimeMillis() / 1000;

    String url = VpnConfig.getEndpoints().getFullUrl() + "is_enabled?time=" + now
        + "&platform=android";
    Logger.info();
    SyncHttpClient client = new SyncHttpClient();
    client.addHeader("Authorization", auth);
    // The task is passed twice because the handler writes the error JSON to its callback's result
    // field.
    client.get(VpnHost.context, url, new EnabledCheckHandler(this, success, this));

    return success[0];
  }
}
