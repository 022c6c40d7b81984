/*
 * Collects device and app details and posts them as JSON to the metadata endpoint with a blocking
 * client. It returns whether the server answered with a success status. The same task instance
 * goes to MetadataResponseHandler as both owner and target task. The parsed reply is therefore on
 * this task's callback by the time performCheck returns.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

final class MetadataUploadTask extends CallbackTask {

    @Override
    protected Boolean performCheck() {
        final Boolean[] result = new Boolean[]{false};

        String deviceId = VpnUtils.getDeviceId();
        String authnValue = VpnConfig.buildAuthorization(deviceId);

        Map<String, Object> payloadMap = new HashMap<String, Object>();
        payloadMap.put("did", deviceId);
        payloadMap.put("manufacturer", VpnUtils.getManufacturer());
        payloadMap.put("model", VpnUtils.getModel());
        payloadMap.put("OSVersion", VpnUtils.getOsVersion());
        payloadMap.put("platform", "Android");
        payloadMap.put("sdkBundleId", VpnUtils.getPackageName());
        payloadMap.put("appVersion", VpnUtils.getAppVersionName());
        payloadMap.put("isoLanguageCode", VpnUtils.getLanguage());
        payloadMap.put("carrier", VpnUtils.getNetworkOperatorName());
        // Seconds since the epoch, by integer division; for example, 12,345 ms becomes 12.
        payloadMap.put("time", (System.currentTimeMillis() / 1000));

        // time is serialized as a JSON number, while platform is a JSON string.
        JSONObject payloadJson = new JSONObject(payloadMap);
        ByteArrayEntity payloadEntity = null;

        try {
            payloadEntity = new ByteArrayEntity(payloadJson.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error();
        }

        String url = VpnConfig.getEndpoints().getFullUrl() + "metadata";
        // log arguments are built but not passed to the logger
        Object[] logArgs = {url};
        Logger.verbose();

        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("Authorization", authnValue);

        // The same instance is passed twice: once as owner, once as the task whose callback field
        // the handler fills.
        client.post(VpnHost.context, url, payloadEntity, "application/json", new MetadataResponseHandler(MetadataUploadTask.this, MetadataUploadTask.this, result));

        // True after any successful HTTP response, whether or not the body parsed.
        return result[0];
    }
}
