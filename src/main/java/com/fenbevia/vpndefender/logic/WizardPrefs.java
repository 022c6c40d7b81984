/*
 * Keeps whether the setup wizard is finished in a private preferences file that the static
 * initializer opens once. It needs the application context to exist on first use, and setting the
 * flag also passes it to VpnUtils.setSetupCompleted.
 */
package com.fenbevia.vpndefender.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.VpnDefenderApplication;

public final class WizardPrefs {
  private static SharedPreferences prefs;

  static {
    WizardPrefs.prefs = VpnDefenderApplication.getAppContext().getSharedPreferences("com.fenbevia.vpndefender.utils.preferences", Context.MODE_PRIVATE);
  }

  public static void setWizardCompleted(final boolean b) {
    WizardPrefs.prefs.edit().putBoolean("com.fenbevia.vpndefender.utils.preferences.wizard_state_key", b).commit();
    VpnUtils.setSetupCompleted(b);
  }

  public static boolean isWizardCompleted() {
    return WizardPrefs.prefs.getBoolean("com.fenbevia.vpndefender.utils.preferences.wizard_state_key", false);
  }
}
