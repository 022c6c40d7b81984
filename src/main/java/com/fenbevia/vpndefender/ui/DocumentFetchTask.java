package com.fenbevia.vpndefender.ui;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpndefender.VpnDefenderApplication;
import com.loopj.android.http.SyncHttpClient;

/**
 * Callback task used to fetch an HTML page.
 * 
 * 
 */
final class DocumentFetchTask extends CallbackTask {
	/**
	 * Where the two documents are served.
	 */
	static final String BASE_URL = System.getProperty("vpn.documents.url", "https://www.sample-host.example/");
	/**
	 * Indicates the step of loading: Privacy page 0 or Terms page 1.
	 */
	private int step;
	/**
	 * Response body.
	 */
	String body;

	/**
	 * Constructor.
	 * 
	 * @param step
	 *            Loading step, Value on it is used to determine order of
	 *            operations and what to do next in case of successful load.
	 */
	public DocumentFetchTask(final int step) {
		this.step = step;
	}

	@Override
	protected final Boolean performCheck() {

		final Boolean[] result = { false };
		String url;
		// Only steps 0 and 1 have a URL. Any other step fails without a request.
		if (this.step == 0) {
			url = BASE_URL + "pp.html";
		} else if (this.step == 1) {
			url = BASE_URL + "tou.html";
		} else {
			return false;
		}
		final Object[] logArgs = { url };
		Logger.log();
		// result[0] is read as soon as this call returns. The task therefore succeeds only if the
		// handler set it, and filled body, before that point.
		new SyncHttpClient().get(VpnDefenderApplication.getAppContext(), url,
				new DocumentResponseHandler(this, result));
		return result[0];
	}

	/**
	 * @return Response body.
	 */
	public final String getBody() {
		// Null until a successful response has been stored.
		return this.body;
	}

}
