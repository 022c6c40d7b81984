/*
 * Reports the outcome of a feedback send back to the FeedbackFragment that started it. On success
 * it shows a sent toast and switches MainActivity to section 11. On failure it shows a failure
 * toast and undoes the busy state that FeedbackSubmitListener set, so the form can be edited and
 * submitted again.
 */
package com.fenbevia.vpndefender.ui;

import android.view.View;
import android.widget.Toast;

import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpndefender.R;
import com.fenbevia.vpndefender.activity.MainActivity;

final class FeedbackCallback
extends TaskCallback {
    private FeedbackFragment owner;

    FeedbackCallback(FeedbackFragment feedbackFragment) {
        this.owner = feedbackFragment;
    }

    @Override
    public final void onSuccess() {
        // The user has left the feedback screen, so there is nothing to show.
        if (this.owner.getActivity() == null) {
            return;
        }
        Toast.makeText(this.owner.getActivity(), this.owner.getActivity().getResources().getString(R.string.message_message_sent), Toast.LENGTH_SHORT).show();
        ((MainActivity) this.owner.getActivity()).showSection(11);
    }

    @Override
    public final void onFailure(Integer errorCode) {
        // Same detached-fragment guard as onSuccess; without it the toast and view changes would
        // use a null activity.
        if (this.owner.getActivity() == null) {
            return;
        }
        Toast.makeText(this.owner.getActivity(), this.owner.getActivity().getResources().getString(R.string.message_message_sent_failed), Toast.LENGTH_SHORT).show();
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.submitButton.setVisibility(View.VISIBLE);
        this.owner.submitButton.setEnabled(true);
        this.owner.setFieldsEnabled(true);
    }
}
