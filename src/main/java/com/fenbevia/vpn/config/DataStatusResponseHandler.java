/*
 * Handles the data_status reply by saving the server's deleted flag to shared preferences and
 * reporting through DataStatusTask2's one-element array. Only a fully parsed body sets the result
 * true. A parse error or a failed request leaves the task's initial false and just logs.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class DataStatusResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Supplied by DataStatusTask2, which returns index 0 after the synchronous request.
     */
    private Boolean[] result;

    DataStatusResponseHandler(DataStatusTask2 owner, Boolean[] result) {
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
            JSONObject responseJson = new JSONObject(new String(body, Charset.forName("UTF-8")));
            // getBoolean throws JSONException when the key is missing or not a boolean, which
            // skips the save and leaves the result false.
            boolean personalDataDeleted = responseJson.getBoolean("deleted");
            // commit writes synchronously, so the flag is stored before the task returns.
            VpnConfig.preferences.edit().putBoolean("com.fenbevia.vpn.config.preferences.personal_data_deleted", personalDataDeleted).commit();

            result[0] = true;
        } catch (JSONException ex) {
            Logger.warn();
        }
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] body, Throwable error) {
        try {
            Object[] logArgs = {statusCode, Arrays.toString(headers), (body == null) ? "" : new String(body, Charset.forName("UTF-8"))};
            Logger.verbose();
        } catch (Throwable ex) {
            Logger.warn();
        }

        if (error != null) {
            Logger.warn();
        }
    }

    @Override
    public void onCancel() {
        Object[] logArgs = {getRequestURI()};
        Logger.verbose();
    }
}
