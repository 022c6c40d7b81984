/*
 * Handles the reply to a service check request. A successful response with any content sets the
 * shared result true. A failure stores a positive HTTP status in the owning ServiceCheckTask's
 * errorCode. The result array is supplied by the owner, and index 0 holds the outcome.
 */
package com.fenbevia.vpn.config;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;

final class ServiceCheckHandler extends AsyncHttpResponseHandler {
    /**
     * Receives the status code of failed requests.
     */
    private ServiceCheckTask owner;
    private Boolean[] result;

    ServiceCheckHandler(ServiceCheckTask owner, Boolean[] result) {
        super();
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onRetry(int statusCode) {
        // log arguments are built but not passed to the logger
        Object[] logArgs = {statusCode};
        Logger.verbose();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        Object[] logArgs = {statusCode, Arrays.toString(headers), (body == null) ? "" : new String(body, Charset.forName("UTF-8"))};
        Logger.verbose();

        // Success is decided by HTTP status alone; the body is only logged.
        result[0] = true;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        // Zero or negative statuses, as when no response arrived, keep the earlier errorCode.
        if (statusCode > 0) {
            owner.errorCode = statusCode;
        }

        try {
            Object[] logArgs = {owner.errorCode, Arrays.toString(headers), (body == null) ? "" : new String(body, Charset.forName("UTF-8"))};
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
