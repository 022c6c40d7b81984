/*
 * Button handler for the invalid-input alert that only dismisses the dialog; the fragment given to
 * the constructor is not stored.
 */
package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

final class FeedbackRetryDialogListener
implements DialogInterface.OnClickListener {
    FeedbackRetryDialogListener(FeedbackFragment feedbackFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
