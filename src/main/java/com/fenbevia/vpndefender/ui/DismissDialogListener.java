/*
 * Dialog button handler that only dismisses the dialog; the ErrorDialogFragment passed to the
 * constructor is not kept.
 */
package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

final class DismissDialogListener
implements DialogInterface.OnClickListener {
    DismissDialogListener(ErrorDialogFragment errorDialogFragment) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
