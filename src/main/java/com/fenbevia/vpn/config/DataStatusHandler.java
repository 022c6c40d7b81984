package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data status checker REST client handler.
 */
final class DataStatusHandler extends AsyncHttpResponseHandler {
  /**
   * A reference to a task result for setting from the handler.
   */
  private Boolean[] results;

  /**
   * Creates a new HTTP client handler for the data status checking service.
   * 
   * @param task
   *          the task that owns the handler
   * @param result
   *          a reference to the result of the running task to be able to modify it inside the
   *          handler methods
   */
  DataStatusHandler(DataStatusTask task, Boolean[] result) {
    super();
    results = result;
  }

  @Override
  public final void onRetry(final int statusCode) {
    Logger.info();
  }

  /**
   * JSON response handler. Stores the 'deleted' flag of the response in the preferences.
   */
  @Override
  public final void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
    Object[] logArgs = { statusCode, Arrays.toString(headers), new String(response, Charset.forName("UTF-8")) };
    Logger.info();
    try {
      JSONObject json = new JSONObject(new String(response, Charset.forName("UTF-8")));
      // A missing or non-boolean "deleted" throws JSONException, leaving both the preference and
      // the result unchanged.
      boolean deleted = json.getBoolean("deleted");
      VpnConfig.preferences.edit()
          .putBoolean("com.fenbevia.vpn.config.preferences.personal_data_deleted", deleted)
          .commit();
      // Set only after the flag is committed, so a true result means the stored flag is current.
      results[0] = true;
    } catch (final JSONException e) {
      Logger.error();
    }
  }

  /**
   * Error handler.
   */
  @Override
  public final void onFailure(final int statusCode, final Header[] headers, final byte[] response, final Throwable e) {
    // Errors only log. The result stays false and the stored flag keeps its previous value.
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
