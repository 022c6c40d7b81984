/*
 * Asks the VpnConfig endpoints whether a newer version exists and, if so, shows a dialog from the
 * fragment's activity whose buttons go to an UpdateClickListener. Any Throwable raised on this
 * path is logged and not rethrown.
 */
package com.fenbevia.vpndefender.ui;

import com.fenbevia.vpn.config.VpnConfig;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpndefender.R;

final class NewVersionTask implements Runnable {
  final VpnFragment fragment;

  NewVersionTask(final VpnFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    try {
      if (VpnConfig.getEndpoints().hasNewVersion()) {
        ErrorDialogFragment.showNewVersionDialog(fragment.getActivity(), R.string.new_version_title, R.string.new_version_message, android.R.string.ok, android.R.string.cancel, new UpdateClickListener(this));
      }
    } catch (final Throwable throwable) {
      Logger.error();
    }
  }
}
