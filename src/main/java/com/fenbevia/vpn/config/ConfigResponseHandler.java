/*
 * Handles the get_config reply by copying JSON fields into VpnConfig's static fields, importing
 * the client certificate and then asking VpnConfig whether it is fully configured. Only that final
 * check decides success. If it passes, the config is applied and index 0 of the task's array is
 * set true. A failed request or an incomplete configuration sets it false.
 */
package com.fenbevia.vpn.config;

import android.util.Base64;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Supplied by ConfigFetchTask, whose performCheck returns index 0.
     */
    private Boolean[] result;

    /**
     * The owner argument is not stored.
     */
    ConfigResponseHandler(ConfigFetchTask owner, Boolean[] result) {
        super();
        this.result = result;
    }

    @Override
    public void onRetry(int statusCode) {
        // log arguments are built but not passed to the logger
        Object[] logArgs = {statusCode};
        Logger.verbose();
    }

    @Override
    public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] body) {
        Object[] logArgs = {statusCode, Arrays.toString(headers), new String(body, Charset.forName("UTF-8"))};
        Logger.verbose();

        try {
            JSONObject configJson = new JSONObject(new String(body, Charset.forName("UTF-8")));

            // The username comes from the stored userId, not from the response body.
            VpnConfig.username = VpnConfig.userId;
            VpnConfig.remoteAddress = (String) configJson.get("vpnHost");

            VpnConfig.password = (String) configJson.get("password");
            VpnConfig.certificateType = (String) configJson.get("vpnType");

            // Only the first service check URL is kept; an empty array leaves the previous value
            // in place.
            JSONArray healthCheckUrls = (JSONArray) configJson.get("serviceCheckUrls");
            if (healthCheckUrls.length() > 0) {
                VpnConfig.serviceCheckUrl = (String) healthCheckUrls.get(0);
            }

            // The certificate arrives Base64 encoded and is imported with the password assigned
            // above, so the password must be set first.
            byte[] certificateData = Base64.decode((String) configJson.get("clientCertificate"), Base64.DEFAULT);
            VpnConfig.importClientCertificate(certificateData, VpnConfig.password);
            VpnConfig.proxyConfigUrl = (String) configJson.get("proxyConfigUrl");
        } catch (JSONException ex) {
            // A missing key stops parsing here, but fields already assigned keep their new values.
            Logger.error();
        }

        // Fields the response did not set keep their earlier values, and this check sees the
        // combined state.
        if (VpnConfig.isConfigured()) {
            VpnConfig.applyConfig();
            result[0] = true;
            return;
        }

        result[0] = false;
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] body, Throwable error) {
        try {
            Object[] logArgs = {statusCode, Arrays.toString(headers), (body == null) ? "" : new String(body, Charset.forName("UTF-8"))};
            Logger.verbose();
        } catch (Throwable ex) {
            Logger.error();
        }

        if (error != null) {
            Logger.error();
        }

        // Any failed request reports false to the task.
        result[0] = false;
    }

    @Override
    public void onCancel() {
        Object[] logArgs = {getRequestURI()};
        Logger.verbose();
    }
}
