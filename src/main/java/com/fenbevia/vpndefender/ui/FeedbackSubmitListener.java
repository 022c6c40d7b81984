/*
 * Submit-button handler for the feedback form. It first puts the form into its busy state. If the
 * input is invalid, it shows an alert and restores the form; otherwise it hands off to
 * sendFeedback and leaves the busy state for FeedbackCallback to clear.
 */
package com.fenbevia.vpndefender.ui;

import android.app.AlertDialog;
import android.util.Patterns;
import android.view.View;

import com.fenbevia.vpndefender.R;

final class FeedbackSubmitListener
implements View.OnClickListener {
    private FeedbackFragment owner;

    FeedbackSubmitListener(FeedbackFragment feedbackFragment) {
        this.owner = feedbackFragment;
    }

    @Override
    public final void onClick(View view) {
        this.owner.progressBar.setVisibility(View.VISIBLE);
        this.owner.setFieldsEnabled(false);
        view.setEnabled(false);
        view.setVisibility(View.GONE);
        // Input is invalid when the email fails the platform address pattern or when the name or
        // message is empty. For example, an empty email always fails, because the pattern does not
        // match an empty string.
        if (!Patterns.EMAIL_ADDRESS.matcher(this.owner.emailField.getText().toString()).matches() || this.owner.isInputMissing()) {
            FeedbackFragment feedbackFragment = this.owner;
            AlertDialog.Builder builder = new AlertDialog.Builder(feedbackFragment.getActivity());
            builder.setTitle(feedbackFragment.getResources().getString(R.string.feedback_alert_title)).setMessage(feedbackFragment.getResources().getString(R.string.feedback_alert_message)).setPositiveButton(feedbackFragment.getResources().getString(R.string.feedback_alert_message_confirmation), new FeedbackRetryDialogListener(feedbackFragment)).setCancelable(true);
            builder.create().show();
            this.owner.progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
            this.owner.setFieldsEnabled(true);
        } else {
            this.owner.sendFeedback();
        }
    }
}
