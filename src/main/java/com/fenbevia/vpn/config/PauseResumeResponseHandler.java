/*
 * Handles the reply to a pause or resume action. Any successful response sets the shared result
 * true, whatever the body holds. A failure records the HTTP status in the owning PauseResumeTask's
 * errorCode. A status of zero or less leaves that code unchanged.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;

final class PauseResumeResponseHandler extends AsyncHttpResponseHandler {
    private PauseResumeTask task;
    private Boolean[] result;

    PauseResumeResponseHandler(PauseResumeTask owner, Boolean[] result) {
        super();
        this.task = owner;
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
        Object[] logArgs = {statusCode, Arrays.toString(headers), (body == null) ? "" : new String(body, Charset.forName("UTF-8"))};
        Logger.verbose();
        // The body is only logged; the status alone decides success.
        result[0] = true;
    }

    @Override
    public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] body, Throwable error) {
        // Only positive codes overwrite errorCode; for example, 503 is stored, while 0 keeps the
        // prior value.
        if (statusCode > 0) {
            task.errorCode = statusCode;
        }

        try {
            Object[] logArgs = {task.errorCode, Arrays.toString(headers), (body == null) ? "" : new String(body, Charset.forName("UTF-8"))};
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
