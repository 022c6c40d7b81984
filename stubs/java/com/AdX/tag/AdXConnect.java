/*
 * Plain stand-in for the AdX ad-tracking SDK, which is not rebuilt here: it keeps the events it is
 * given, in order, so that the app's tracking code runs and can be looked at.
 */
package com.AdX.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdXConnect {
  public static final List<String> events = new ArrayList<String>();

  public static void getAdXConnectInstance(Context context, boolean update, int level, String deviceId) {
    events.add(update ? "Update" : "Install");
  }

  public static void getAdXConnectEventInstance(Context context, String event, String data, String currency,
      String deviceId) {
    events.add(event);
  }
}
