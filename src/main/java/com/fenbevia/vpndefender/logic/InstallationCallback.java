/*
 * Logs whether a background save of the Parse installation failed or succeeded; the exception
 * itself is not passed on.
 */
package com.fenbevia.vpndefender.logic;

import com.parse.ParseException;
import com.parse.SaveCallback;
import com.fenbevia.vpn.stats.Logger;

final class InstallationCallback implements SaveCallback {
  @Override
  public final void done(final ParseException ex) {
    if (ex != null) {
      Logger.error();
    }
    else {
      Logger.info();
    }
  }
}
