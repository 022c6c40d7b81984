package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A usage authorization checker REST client handler.
 */
final class EnabledCheckHandler extends AsyncHttpResponseHandler {
  /**
   * A reference to a task result for setting from the handler.
   */
  private Boolean[] results;

  private CallbackTask owner;

  /**
   * Creates a new HTTP client handler for the usage authorization checking service.
   * 
   * @param task
   *          the task that owns the handler
   * @param result
   *          a reference to the result of the running task to be able to modify it inside the
   *          handler methods
   * @param callbackTask
   *          the task whose callback receives the error response
   */
  EnabledCheckHandler(EnabledCheckTask task, Boolean[] result, CallbackTask callbackTask) {
    super();
    results = result;
    owner = callbackTask;
  }

  @Override
  public final void onRetry(final int statusCode) {
    Logger.info();
  }

  /**
   * Success handler; marks the check as passed.
   */
  @Override
  public final void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
    Object[] logArgs = { statusCode, Arrays.toString(headers), new String(response, Charset.forName("UTF-8")) };
    Logger.info();
    // Any success response counts as enabled; its body is not parsed.
    results[0] = true;
  }

  /**
   * Error handler. Stores the response and the country it contains.
   */
  @Override
  public final void onFailure(int statusCode, final Header[] headers, final byte[] response, final Throwable e) {
    // A body is parsed only when a status code is present; otherwise only the result is cleared.
    if (statusCode > 0) {
      try {
        Object[] logArgs = { statusCode, Arrays.toString(headers), response == null ? "" : new String(response, Charset.forName("UTF-8")) };
        Logger.info();
        try {
          // A null response throws here and is caught by the outer handler.
          JSONObject json = new JSONObject(new String(response, Charset.forName("UTF-8")));
          // The parsed body reaches the callback before "country" is read, so it is kept even when
          // that field is missing.
          owner.callback.result = json;
          String country = (String) json.get("country");
          VpnConfig.preferences.edit()
              .putString("com.fenbevia.vpn.config.preferences.country", country).commit();

        } catch (JSONException ex) {
          Logger.error();
        }
      } catch (Throwable ex) {
        Logger.error();
      }
      if (e != null) {
        Logger.error();
      }
    }
    // The result is false after every error, whatever the status code.
    results[0] = false;
  }

  @Override
  public final void onCancel() {
    getRequestURI();
    Logger.info();
  }
}
