/*
 * UI-thread step posted by VpnFragment.onComplete: it refreshes the buttons and spinner, then sets
 * the status label from the controller's current state.
 */
package com.fenbevia.vpndefender.ui;

import com.fenbevia.vpn.config.VpnController;

final class VpnRefreshRunnable
implements Runnable {
    private VpnFragment fragment;

    VpnRefreshRunnable(VpnFragment vpnFragment) {
        this.fragment = vpnFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshViews();
        this.fragment.stateLabel.setText(this.fragment.getStatusText(VpnController.getInstance().getState()));
    }
}
