/*
 * Asks the API's data_status endpoint about this device with a blocking GET and returns whether
 * the handler parsed the reply. The handler also stores the reply's deleted flag in the
 * preferences.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.loopj.android.http.SyncHttpClient;

/**
 * Class implementing the task of checking whether personal data has been deleted.
 */
final class DataStatusTask extends CallbackTask {

  @Override
  protected final Boolean performCheck() {
    // This is a one-element array so the handler can set the result. It stays false on a failed or
    // unparsable reply.
    Boolean[] success = { false };
    String did = VpnUtils.getDeviceId();
    String auth = VpnConfig.buildAuthorization(did);

    String url = VpnConfig.getEndpoints().getFullUrl() + "data_status?did=" + did;
    Logger.info();
    SyncHttpClient client = new SyncHttpClient();
    client.addHeader("Authorization", auth);
    client.get(VpnHost.context, url, new DataStatusHandler(this, success));

    return success[0];
  }
}
