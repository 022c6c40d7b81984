/*
 * Asks the server to pause or resume service for this device by posting the device id and a method
 * name to the action endpoint with a blocking client. Callers set paused before running the task.
 * The handler reports success through the shared array and stores failure statuses in errorCode,
 * which this task inherits from CallbackTask.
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

final class PauseResumeTask extends CallbackTask {
    /**
     * Chooses the request: true sends "pause", and false, the default, sends "resume".
     */
    public boolean paused = false;

    @Override
    protected Boolean performCheck() {
        final Boolean[] result = new Boolean[]{false};

        String deviceId = VpnUtils.getDeviceId();
        String authnValue = VpnConfig.buildAuthorization(deviceId);

        Map<String, Object> payloadMap = new HashMap<String, Object>();
        payloadMap.put("did", deviceId);
        payloadMap.put("method", paused ? "pause" : "resume");

        JSONObject payloadJson = new JSONObject(payloadMap);
        ByteArrayEntity payloadEntity = null;

        try {
            payloadEntity = new ByteArrayEntity(payloadJson.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error();
        }

        String url = VpnConfig.getEndpoints().getFullUrl() + "action";
        // log arguments are built but not passed to the logger
        Object[] logArgs = {url};
        Logger.verbose();

        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("Authorization", authnValue);

        client.post(VpnHost.context, url, payloadEntity, "application/json", new PauseResumeResponseHandler(PauseResumeTask.this, result));

        // Already set by the handler, because the client is synchronous.
        return result[0];
    }
}
