/*
 * Posts a JSON body with the device id and a deleted flag to the data_status endpoint using a
 * blocking client, then returns whether DataStatusResponseHandler parsed the reply. The flag sent
 * is the negation of VpnConfig.isPersonalDataDeleted(). The handler writes the server's answer
 * into preferences.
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

final class DataStatusTask2 extends CallbackTask {

    @Override
    protected Boolean performCheck() {
        final Boolean[] result = new Boolean[]{false};

        String deviceId = VpnUtils.getDeviceId();
        String authnValue = VpnConfig.buildAuthorization(deviceId);
        // Inverts the current state; for example, a stored false sends "true".
        boolean oppositeValue = !VpnConfig.isPersonalDataDeleted();

        Map<String, Object> payloadMap = new HashMap<String, Object>();
        payloadMap.put("did", deviceId);
        // Sent as a JSON string, not a JSON boolean.
        payloadMap.put("deleted", oppositeValue ? "true" : "false");

        JSONObject payloadJson = new JSONObject(payloadMap);
        ByteArrayEntity payloadEntity = null;

        try {
            // UTF-8 is supported on every Java platform, so this catch does not run in practice.
            payloadEntity = new ByteArrayEntity(payloadJson.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error();
        }

        String url = VpnConfig.getEndpoints().getFullUrl() + "data_status";
        // log arguments are built but not passed to the logger
        Object[] logArgs = {url};
        Logger.verbose();

        SyncHttpClient client = new SyncHttpClient();
        client.addHeader("Authorization", authnValue);

        client.post(VpnHost.context, url, payloadEntity, "application/json", new DataStatusResponseHandler(DataStatusTask2.this, result));

        // The synchronous client has run the handler by now; false means a failed request or an
        // unparsable reply.
        return result[0];
    }
}
