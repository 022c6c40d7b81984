/*
 * Registers this device with the API. performCheck posts a JSON description of the device to
 * device_bind with a blocking request. The handler sets the result only when the reply yields a
 * did, which it stores as the user ID. handleResult then either starts the configuration fetch or
 * reports failure.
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

/**
 * Class implementing the task of binding a device to a user account.
 */
final class DeviceBindTask extends CallbackTask {

  @Override
  protected final Boolean performCheck() {

    // The handler sets element 0 to true only once a user ID is stored. Otherwise it stays false.
    Boolean[] success = { false };
    String did = VpnUtils.getDeviceId();
    String auth = VpnConfig.buildAuthorization(did);
    // This map becomes the request body. The same did is also hashed into the Authorization
    // header.
    Map<String, Object> metadata = new HashMap<String, Object>();
    metadata.put("did", did);
    metadata.put("manufacturer", VpnUtils.getManufacturer());
    metadata.put("model", VpnUtils.getModel());
    metadata.put("OSVersion", VpnUtils.getOsVersion());
    metadata.put("platform", "Android");
    metadata.put("sdkBundleId", VpnUtils.getPackageName());
    metadata.put("appVersion", VpnUtils.getAppVersionName());
    metadata.put("isoLanguageCode", VpnUtils.getLanguage());
    metadata.put("carrier", VpnUtils.getNetworkOperatorName());
    metadata.put("DisplayMetrics", VpnUtils.getDisplayMetricsJson());
    final JSONObject json = new JSONObject(metadata);
    Logger.info();
    ByteArrayEntity entity = null;
    try {
      entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
    } catch (final UnsupportedEncodingException e) {
      Logger.warn();
    }

    String url = VpnConfig.getEndpoints().getFullUrl() + "device_bind";
    Logger.info();
    SyncHttpClient client = new SyncHttpClient();
    client.addHeader("Authorization", auth);
    // SyncHttpClient runs the handler before post returns, so success already holds its outcome on
    // the next line.
    client.post(VpnHost.context, url, entity, "application/json", new DeviceBindHandler(this, success));

    return success[0];
  }

  @Override
  protected final void handleResult(final Boolean r) {
    // On success the same callback goes to fetchConfig, so this task never calls onSuccess
    // itself. Failure reports no error code.
    if (r) {
      VpnConfig.fetchConfig(callback);
    } else {
      callback.onFailure(null);
    }
  }
}
