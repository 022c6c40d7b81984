/*
 * HTTP response handler for the feedback post that logs each event and writes the outcome into the
 * first slot of a Boolean array it shares with FeedbackTask. The task reads that slot after its
 * blocking post returns. The slot becomes true only through onSuccess and false through onFailure;
 * a retry or a cancel leaves it as it was.
 */
package com.fenbevia.vpndefender.ui;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

final class FeedbackResponseHandler
extends AsyncHttpResponseHandler {
    private Boolean[] success;

    FeedbackResponseHandler(FeedbackTask feedbackTask, Boolean[] successHolder) {
        this.success = successHolder;
    }

    @Override
    public final void onRetry(int retryCount) {
        Object[] logArgs = new Object[]{retryCount};
        Logger.logDebug();
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
        Object[] logArgs = new Object[]{statusCode, Arrays.toString(headers), new String(body, Charset.forName("UTF-8"))};
        Logger.logDebug();
        this.success[0] = true;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] body, Throwable throwable) {
        try {
            // A failed response may carry no body, so null is turned into an empty string before
            // decoding as UTF-8.
            String bodyText = body == null ? "" : new String(body, Charset.forName("UTF-8"));
            Object[] logArgs = new Object[]{statusCode, Arrays.toString(headers), bodyText};
            Logger.logDebug();
        } catch (Throwable logFailure) {
            Logger.logError();
        }
        if (throwable != null) {
            Logger.logError();
        }
        this.success[0] = false;
    }

    @Override
    public final void onCancel() {
        Object[] logArgs = new Object[]{this.getRequestURI()};
        Logger.logDebug();
    }
}
