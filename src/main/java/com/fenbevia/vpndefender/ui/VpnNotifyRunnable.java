/*
 * Carries a controller error to the UI thread and shows it through
 * ErrorDialogFragment.showVpnError, using the fragment's activity at the time it runs.
 */
package com.fenbevia.vpndefender.ui;

import com.fenbevia.vpn.stats.ErrorMessage;

final class VpnNotifyRunnable
implements Runnable {
    private VpnFragment fragment;
    private ErrorMessage info;

    VpnNotifyRunnable(VpnFragment vpnFragment, ErrorMessage errorMessage) {
        this.fragment = vpnFragment;
        this.info = errorMessage;
    }

    @Override
    public final void run() {
        ErrorDialogFragment.showVpnError(this.fragment.getActivity(), this.info);
    }
}
