/*
 * Background task that posts the feedback form values to the help desk endpoint and reports
 * whether the request succeeded.
 */
package com.fenbevia.vpndefender.ui;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.VpnUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

final class FeedbackTask
extends CallbackTask {
    public String name;
    public String email;
    public String message;

    private FeedbackTask() {
    }

    FeedbackTask(byte unused) {
        this();
    }

    @Override
    protected final Boolean performCheck() {
        // The response handler writes into this one-slot array. It starts false, so a request that
        // never reaches onSuccess reports failure.
        Boolean[] successful = new Boolean[]{false};
        String description = this.message + "\r\n\r\n VPN Defender v" + VpnUtils.getAppVersionName() + "-" + VpnUtils.getAppVersionCode() + " (" + VpnUtils.getModel() + " - " + VpnUtils.getOsVersion() + ")";
        RequestParams requestParams = new RequestParams();
        requestParams.put("description", description);
        requestParams.put("subject", this.name != null ? this.name : this.email);
        requestParams.put("email", this.email);
        requestParams.put("name", this.name);
        requestParams.put("set_tags", VpnUtils.getDeviceId());
        // The synchronous client blocks until the handler has run, which is why successful[0] can
        // be returned right after post.
        SyncHttpClient asyncRequest = new SyncHttpClient();
        asyncRequest.addHeader("X-Zendesk-Mobile-API", "1.0");
        // The base URL can be overridden through the vpn.helpdesk.url system property.
        asyncRequest.post(System.getProperty("vpn.helpdesk.url", "https://helpdesk.example/") + "requests/mobile_api/create.json", requestParams, new FeedbackResponseHandler(this, successful));
        return successful[0];
    }
}
