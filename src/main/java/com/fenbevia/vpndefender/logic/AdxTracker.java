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

  public final void trackCustomEvent(final String s, final boolean b) {
    Logger.debug();
    if (s.length() > 0) {
      // Each custom event is reported only once; already sent events are remembered in the preferences
      boolean flag = true;
      // A copy: the preferences' own set must stay unchanged, and an equal set would not be written.
      final HashSet<String> stringSet = new HashSet<String>(VpnUtils.getPreferences().getStringSet("adx.custom.events", new HashSet()));
      if (stringSet.contains(s)) {
        Logger.debug();
        flag = false;
      }
      else {
        stringSet.add(s);
        VpnUtils.getPreferences().edit().putStringSet("adx.custom.events", stringSet).commit();
        Logger.debug();
      }
      if (flag) {
        Logger.debug();
        AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), s, "", "", VpnUtils.getDeviceId());
      }
    }
  }

  public final void trackLaunchState() {
    final boolean b = VpnUtils.getPreferences().getInt("adx.launched", 0) == 0;
    final Object[] array = { "" };
    String s;
    if (b) {
      s = "";
    }
    else {
      s = " Not";
    }
    array[0] = s;
    Logger.debug();
    final Context appContext = VpnDefenderApplication.getAppContext();
    boolean b2 = false;
    if (!b) {
      b2 = true;
    }
    AdXConnect.getAdXConnectInstance(appContext, b2, 0, VpnUtils.getDeviceId());
  }

  public final void trackLaunch() {
    int i = VpnUtils.getPreferences().getInt("adx.launched", 0);
    Logger.info();
    AdXConnect.getAdXConnectEventInstance(VpnDefenderApplication.getAppContext(), "Launch", "", "", VpnUtils.getDeviceId());
    switch (i) {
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
    ++i;
    VpnUtils.getPreferences().edit().putInt("adx.launched", i).commit();
  }

  public final void trackConnection() {
    int i = VpnUtils.getPreferences().getInt("adx.connected", 0);
    switch (i) {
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
    ++i;
    VpnUtils.getPreferences().edit().putInt("adx.connected", i).commit();
  }
}
