/*
 * Reports launch, connection and one-off custom events to the AdX SDK, keeping all state in the
 * VpnUtils preferences rather than in the lazily created singleton. The key "adx.launched" counts
 * launches, "adx.connected" counts connections, and "adx.custom.events" holds every custom event
 * name already sent. trackLaunch increments the launch counter that trackLaunchState reads, so
 * calling trackLaunchState first on a new install sees zero.
 */
package com.fenbevia.vpndefender.logic;

import android.content.Context;

import com.AdX.tag.AdXConnect;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.VpnUtils;
import com.fenbevia.vpndefender.VpnDefenderApplication;

import java.util.HashSet;

public final class AdxTracker {
  private static AdxTracker instance;

  public static AdxTracker getInstance() {
    if (null == instance) {
      instance = new AdxTracker();
    }

    return instance;
  }

  /**
   * Sends eventName once per install; an empty name is ignored and the boolean argument is not
   * read.
   */
  public final void trackCustomEvent(final String eventName, final boolean b) {
    Logger.debug();
    if (eventName.length() > 0) {
      // Each custom event is reported only once; already sent events are remembered in the preferences
      boolean isNew = true;
      // A copy: the preferences' own set must stay unchanged, and an equal set would not be written.
      final HashSet<String> stringSet = new HashSet<String>(VpnUtils.getPreferences().getStringSet("adx.custom.events", new HashSet()));
      if (stringSet.contains(eventName)) {
        Logger.debug();
        isNew = false;
      }
      else {
        stringSet.add(eventName);
        VpnUtils.getPreferences().edit().putStringSet("adx.custom.events", stringSet).commit();
        Logger.debug();
      }
      // The name is committed to the preferences before the SDK call, so it counts as sent even if
      // that call fails.
      if (isNew) {
        Logger.debug();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), eventName, "", "", VpnUtils.getDeviceId());
      }
    }
  }

  public final void trackLaunchState() {
    // A zero counter means trackLaunch has not yet stored a launch.
    final boolean firstLaunch = VpnUtils.getPreferences().getInt("adx.launched", 0) == 0;
    final Object[] array = { "" };
    String s;
    if (firstLaunch) {
      s = "";
    }
    else {
      s = " Not";
    }
    array[0] = s;
    Logger.debug();
    final Context appContext = VpnDefenderApplication.getAppContext();
    // update is passed as true whenever at least one launch has been counted.
    boolean update = false;
    if (!firstLaunch) {
      update = true;
    }
    AdXConnect.getAdXConnectInstance(appContext, update, 0, VpnUtils.getDeviceId());
  }

  public final void trackLaunch() {
    int launchCount = VpnUtils.getPreferences().getInt("adx.launched", 0);
    Logger.info();
    AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "Launch", "", "", VpnUtils.getDeviceId());
    // "Launch" goes out on every call, plus a numbered event for the first three; for example, a
    // stored count of 1 sends "Second_launch" and then stores 2, while counts of 3 and above add
    // nothing further.
    switch (launchCount) {
      case 0: {
        Logger.info();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "First_launch", "", "", VpnUtils.getDeviceId());
        break;
      }
      case 1: {
        Logger.info();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "Second_launch", "", "", VpnUtils.getDeviceId());
        break;
      }
      case 2: {
        Logger.info();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "Third_launch", "", "", VpnUtils.getDeviceId());
        break;
      }
    }
    ++launchCount;
    VpnUtils.getPreferences().edit().putInt("adx.launched", launchCount).commit();
  }

  public final void trackConnection() {
    int connectionCount = VpnUtils.getPreferences().getInt("adx.connected", 0);
    // Same counting as trackLaunch, but only the first three connections send an event: a stored 0
    // sends "First_connection" and stores 1, and a stored 5 sends nothing and stores 6.
    switch (connectionCount) {
      case 0: {
        Logger.info();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "First_connection", "", "", VpnUtils.getDeviceId());
        break;
      }
      case 1: {
        Logger.info();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "Second_connection", "", "", VpnUtils.getDeviceId());
        break;
      }
      case 2: {
        Logger.info();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "Third_connection", "", "", VpnUtils.getDeviceId());
        break;
      }
    }
    ++connectionCount;
    VpnUtils.getPreferences().edit().putInt("adx.connected", connectionCount).commit();
  }
}
