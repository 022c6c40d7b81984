package com.fenbevia.vpndefender.ui;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.Header;

import com.fenbevia.vpn.stats.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Response handler that stores the fetched HTML page in the task.
 * 
 * 
 */
final class DocumentResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * Callback task used to handle response.
	 */
	private DocumentFetchTask task;
	/**
	 * Result = true in case of success.
	 */
	private Boolean[] result;

	/**
	 * Constructor.
	 * 
	 * @param t
	 *            task object reference.
	 * @param r
	 *            Result reference.
	 */
	DocumentResponseHandler(final DocumentFetchTask t, final Boolean[] r) {
		super();
		this.task = t;
		this.result = r;
	}

	@Override
	public final void onRetry(final int retryNo) {
		final Object[] logArgs = { retryNo };
		Logger.log();
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers,
			final byte[] response) {
		final Object[] logArgs = { statusCode };
		Logger.log();
		// The body is decoded as UTF-8 whatever the response headers say. The flag is set after
		// the body, so success implies the body is present.
		this.task.body = new String(response, Charset.forName("UTF-8"));
		this.result[0] = true;
	}

	@Override
	public final void onFailure(final int statusCode, final Header[] headers,
			final byte[] errorResponse, final Throwable e) {
		// A status of zero or below leaves the task's previous errorCode unchanged.
		if (statusCode > 0) {
			this.task.errorCode = statusCode;
		}
		// Formatting the error for the log is guarded so this callback does not throw. A null body
		// is logged as an empty string.
		try {
			final Object[] logArgs = { this.task.errorCode, Arrays.toString(headers),
					(errorResponse == null) ? ""
							: new String(errorResponse, Charset
									.forName("UTF-8")) };
			Logger.log();
		} catch (final Throwable ex) {
			Logger.logError();
		}

		// result[0] stays false on every failure path.
		if (e != null) {
			Logger.logError();
		}
	}

	@Override
	public final void onCancel() {
		final Object[] logArgs = { getRequestURI() };
		Logger.log();
	}

}
