/*
 * Handles the metadata upload reply by parsing the body as JSON and storing it as the result on
 * the task's callback. The result flag is set true after any successful HTTP response, even one
 * whose body fails to parse. A failed request only logs and leaves the flag at the task's initial
 * false.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class MetadataResponseHandler extends AsyncHttpResponseHandler {
    /**
     * The task whose callback receives the parsed JSON; the separate owner argument is not stored.
     */
    private CallbackTask task;
    private Boolean[] result;

    MetadataResponseHandler(MetadataUploadTask owner, CallbackTask task, Boolean[] result) {
        super();
        this.task = task;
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
            JSONObject metadataJson = new JSONObject(new String(body, Charset.forName("UTF-8")));
            metadataJson.toString();
            Logger.debug();

            // Assigned only when parsing succeeds, so a bad body leaves the callback's earlier
            // result unchanged.
            this.task.callback.result = metadataJson;
        } catch (JSONException ex) {
            Logger.warn();
        }

        // Set outside the try, so an HTTP success counts even when the JSON was invalid.
        result[0] = true;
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
