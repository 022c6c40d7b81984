package com.fenbevia.vpn;

import android.content.Context;

/**
 * What the app hands the VPN code as it starts.
 */
public final class VpnHost {
  /** The application context. */
  public static Context context;
  /** The activity that a notification opens. */
  public static Class<?> notificationActivity;
  /** The activity that VpnController.start(true) finishes once the consent screen answers. */
  public static Class<?> finishingActivity;
}
