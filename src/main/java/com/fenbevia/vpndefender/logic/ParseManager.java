/*
 * Sets up the Parse SDK once per process and keeps the push subscription and installation channels
 * in step with a notifications preference. initialize turns the stored byte arrays into strings
 * through VpnUtils, starts Parse, then applies the current preference. setNotificationsEnabled
 * writes the preference and reapplies both updates, which use Parse classes and so need initialize
 * to have run first.
 */
package com.fenbevia.vpndefender.logic;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.fenbevia.vpn.stats.VpnUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ParseManager {
  private static byte[] parseAppId = {};
  private static byte[] parseClientKey = {};
  private static boolean initialized = false;

  public static void initialize(final Context context) {
    // The flag is set before any Parse call, so a later call does nothing even if this setup
    // throws.
    if (!ParseManager.initialized) {
      ParseManager.initialized = true;
      final String appId = VpnUtils.xorBytesToString(ParseManager.parseAppId);
      final String clientKey = VpnUtils.xorBytesToString(ParseManager.parseClientKey);
      // Parse requires the local datastore to be enabled before Parse.initialize.
      Parse.enableLocalDatastore(context);
      Parse.initialize(context, appId, clientKey);
      updateSubscription();
      updateInstallation();
    }
  }

  public static void setNotificationsEnabled(final boolean enabled) {
    VpnUtils.getPreferences().edit().putBoolean("com.fenbevia.vpndefender.config.preferences.notifications", enabled).commit();
    updateSubscription();
    updateInstallation();
  }

  public static boolean isNotificationsEnabled() {
    // Defaults to true when the preference was never written.
    return VpnUtils.getPreferences().getBoolean("com.fenbevia.vpndefender.config.preferences.notifications", true);
  }

  private static void updateInstallation() {
    // The channels field is replaced with a one-element list, either "enabled" or "disabled".
    final String channel = isNotificationsEnabled() ? "enabled" : "disabled";
    final ArrayList<String> list = new ArrayList<String>();
    list.add(channel);
    final JSONArray channels = new JSONArray(list);
    ParseInstallation.getCurrentInstallation().put("channels", channels);
    ParseInstallation.getCurrentInstallation().put("", VpnUtils.getDeviceId());
    ParseInstallation.getCurrentInstallation().saveInBackground(new InstallationCallback());
  }

  private static void updateSubscription() {
    if (isNotificationsEnabled()) {
      ParsePush.subscribeInBackground("");
    }
    else {
      ParsePush.unsubscribeInBackground("");
    }
  }
}
