/*
 * Dialog button handler that closes the dialog and then asks the shared VpnController to start,
 * passing false.
 */
package com.fenbevia.vpndefender.ui;

import android.content.DialogInterface;

import com.fenbevia.vpn.config.VpnController;

final class CancelVpnDialogListener
implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VpnController.getInstance().start(false);
    }
}
