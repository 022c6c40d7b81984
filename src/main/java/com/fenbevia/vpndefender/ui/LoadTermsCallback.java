package com.fenbevia.vpndefender.ui;

import android.app.AlertDialog;
import android.view.View;

import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.activity.MainActivity;

/**
 * Callback to handle T'n'C(Privacy Policy) page(s) loading procedure.
 * 
 * 
 */
final class LoadTermsCallback extends TaskCallback {

	/**
	 * Owner wizard page fragment.
	 * 
	 */
	final WizardPageFragment owner;
	/**
	 * Loading step, Value on it is used to determine order of operations and
	 * what to do next in case of successful load.
	 */
	private int step;
	/**
	 * Document loading task.
	 */
	private DocumentFetchTask loader;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            Page object reference.
	 * @param step
	 *            Loading step, Value on it is used to determine order of
	 *            operations and what to do next in case of successful load.
	 * @param task
	 *            Document loading task.
	 */
	LoadTermsCallback(final WizardPageFragment owner, final int step,
			final DocumentFetchTask task) {
		this.owner = owner;
		this.step = step;
		this.loader = task;

	}

	@Override
	public void onSuccess() {

		// The step 0 body goes into privacyText and then step 1 is chained. Only step 1 passes both
		// texts to the activity and advances the wizard. Other step values do nothing.
		if (step == 0) {
			owner.privacyText = loader.getBody();
			// loading right sequence, first privacy policy and then terms page

			owner.loadTerms(1);
		} else if (step == 1) {

			owner.termsText = loader.getBody();
			MainActivity activity = (MainActivity) owner.getActivity();
			activity.setPolicy(owner.privacyText, owner.termsText);
			activity.showFragment(owner.page + 1);

		}
	}

	@Override
	public void onFailure(final Integer errorCode) {
		// A failure at either step discards both texts, so a retry starts again from step 0.
		owner.privacyText = null;
		owner.termsText = null;
		owner.progressBar.setVisibility(View.GONE);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				owner.getActivity());
		// The dialog is not cancelable, so Retry is its only way out.
		builder.setTitle(
				owner.getResources().getString(R.string.error_dialog_title))
				.setMessage(
						owner.getResources().getString(
								R.string.failed_to_load))
				.setCancelable(false)
				.setPositiveButton(R.string.retry,
						new RetryLoadClickListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
	}
}
