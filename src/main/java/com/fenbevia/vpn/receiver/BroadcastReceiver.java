package com.fenbevia.vpn.receiver;

import android.content.Context;
import android.content.Intent;

import com.fenbevia.vpn.config.VpnController;

/**
 * Starts the connection again after boot when the user had left it on. The flag is kept in
 * preferences by VpnController.start() and stop().
 */
public final class BroadcastReceiver extends android.content.BroadcastReceiver {
  private static final String PREFERENCES = "com.fenbevia.vpn.receiver.preferences";
  private static final String BOOT_STARTED = "com.fenbevia.vpn.receiver.preferences.boot_started";

  public static boolean isBootStarted(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(BOOT_STARTED, false);
  }

  public static void setBootStarted(Context context, boolean started) {
    context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(BOOT_STARTED, started).commit();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && isBootStarted(context)) {
      VpnController.getInstance().start(false);
    }
  }
}
