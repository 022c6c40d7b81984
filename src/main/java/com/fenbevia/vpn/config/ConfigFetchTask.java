/*
 * Fetches this device's VPN configuration with a blocking GET to get_config and reports whether a
 * usable configuration resulted. The request carries an Authorization header built from the device
 * id. ConfigResponseHandler writes the outcome into a one-element array that performCheck then
 * returns.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.loopj.android.http.SyncHttpClient;

final class ConfigFetchTask extends CallbackTask {

    @Override
    protected Boolean performCheck() {
        // A one-element array lets the handler set the result; it stays false unless onSuccess
        // ends with a complete configuration.
        final Boolean[] result = new Boolean[]{false};

        String deviceId = VpnUtils.getDeviceId();
        String authnValue = VpnConfig.buildAuthorization(deviceId);
        String url = VpnConfig.getEndpoints().getFullUrl() + "get_config?did=" + deviceId;

        // log arguments are built but not passed to the logger
        Object[] logArgs = {url};
        Logger.verbose();
        Logger.debug();

        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("Authorization", authnValue);

        client.get(VpnHost.context, url, new ConfigResponseHandler(ConfigFetchTask.this, result));

        // SyncHttpClient runs the handler before get returns, so result[0] already holds the
        // outcome here.
        return result[0];
    }
}
