package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device binder REST client handler.
 */
final class DeviceBindHandler extends AsyncHttpResponseHandler {
  /**
   * A reference to a task result for setting from the handler.
   */
  private Boolean[] results;

  /**
   * Creates a new HTTP client handler for the device binding service.
   * 
   * @param task
   *          the task that owns the handler
   * @param result
   *          a reference to the result of the running task to be able to modify it inside the
   *          handler methods
   */
  DeviceBindHandler(DeviceBindTask task, Boolean[] result) {
    super();
    // The array is shared with the task; the task argument itself is not stored.
    results = result;
  }

  @Override
  public final void onRetry(final int statusCode) {
    Logger.info();
  }

  /**
   * JSON response handler. The response should contain the user ID. If it is received, the next
   * step is triggered automatically.
   */
  @Override
  public final void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
    Object[] logArgs = { statusCode, Arrays.toString(headers), new String(response, Charset.forName("UTF-8")) };
    Logger.info();
    try {
      JSONObject json = new JSONObject(new String(response, Charset.forName("UTF-8")));
      json.toString();
      Logger.debug();
      // The response's "did" field becomes the user ID. A missing field throws JSONException,
      // which leaves the result false.
      VpnConfig.userId = (String) json.get("did");
      if (VpnConfig.userId != null) {
        // Persisted with commit() before the result is marked true.
        VpnConfig.preferences.edit()
            .putString("com.fenbevia.vpn.config.preferences.user_id", VpnConfig.userId).commit();
        results[0] = true;
      }
    } catch (final JSONException e) {
      Logger.warn();
    }
  }

  /**
   * Error handler.
   */
  @Override
  public final void onFailure(final int statusCode, final Header[] headers, final byte[] response, final Throwable e) {
    // Errors only log and the result stays false. A null response is logged as an empty string.
    try {
      Object[] logArgs = { statusCode, Arrays.toString(headers), response == null ? "" : new String(response, Charset.forName("UTF-8")) };
      Logger.info();
    } catch (Throwable ex) {
      Logger.error();
    }
    if (e != null) {
      Logger.error();
    }
  }

  @Override
  public final void onCancel() {
    getRequestURI();
    Logger.info();
  }
}
