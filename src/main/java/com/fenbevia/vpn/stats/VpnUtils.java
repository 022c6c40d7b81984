/*
 * Static helpers for device and app details, stored flags and salted SHA-256 hashing. State lives
 * in one private SharedPreferences file, opened from VpnHost.context when the class loads. The
 * device id is cached in memory and persisted there. Most getters read a platform value, pass it
 * to Logger.debug and return it. Lookup failures are caught and turned into defaults (0, "", null)
 * instead of being thrown.
 */
package com.fenbevia.vpn.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenbevia.vpn.VpnHost;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public final class VpnUtils {
  // Digits of Euler's number scaled to a 16-digit integer
  private static final String salt = Long.valueOf((long) (2.718281828459045 * Math.pow(10.0, 15.0))).toString();

  private static String deviceId;
  /**
   * Opened during class initialization, so VpnHost.context must be set before any VpnUtils method
   * runs.
   */
  private static SharedPreferences preferences = VpnHost.context.getSharedPreferences("com.fenbevia.vpn.utils.preferences", Context.MODE_PRIVATE);

  public static SharedPreferences getPreferences() {
    return preferences;
  }

  public static String saltedHash(String str) {
    return hash(str, salt);
  }

  /**
   * The salt is prepended. For example, salt "ab" and input "cd" hash the string "abcd". A null
   * input is concatenated as the text "null", so it still produces a hash.
   */
  public static String hash(String who, String salt) {
    String str = salt + who;
    return sha256Hex(str);
  }

  public static boolean areNotificationsEnabled() {
    SharedPreferences sp = preferences;
    // Reads false until setNotificationsEnabled has stored a value.
    return sp.getBoolean("com.fenbevia.vpn.utils.preferences.notifications", false);
  }

  /**
   * If a put throws, the error is logged and the JSON built so far is returned.
   */
  public static JSONObject getDisplayMetricsJson() {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) VpnHost.context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(dm);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("density", dm.density);
      jsonObject.put("scaledDensity", dm.scaledDensity);
      jsonObject.put("width", dm.widthPixels);
      jsonObject.put("height", dm.heightPixels);
      jsonObject.put("", dm.xdpi);
      jsonObject.put("", dm.ydpi);
    } catch (Throwable th) {
      Logger.error();
    }
    return jsonObject;
  }

  public static int getAppVersionCode() {
    int num;
    try {
      PackageManager res = VpnHost.context.getPackageManager();
      PackageInfo packageInfo = res.getPackageInfo(getPackageName(), 0);
      num = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException exception) {
      // A missing package yields version code 0 instead of an exception.
      num = 0;
      Logger.error();
    }

    Object[] params = new Object[1];
    params[0] = num;
    Logger.debug();
    return num;
  }

  public static String getAppVersionName() {
    // Stays "" when the package lookup fails.
    String str = "";
    try {
      PackageManager res = VpnHost.context.getPackageManager();
      PackageInfo packageInfo = res.getPackageInfo(getPackageName(), 0);
      str = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error();
    }

    Object[] params = new Object[1];
    params[0] = str;
    Logger.debug();
    return str;
  }

  /**
   * Lookup order: the in-memory cache, then the stored preference, then a name-based UUID derived
   * from ANDROID_ID, then a random UUID. Both UUID forms have their dashes stripped and are
   * lowercased to 32 hex characters.
   */
  public static String getDeviceId() {
    if (deviceId != null) return deviceId;
    String deviceId1 = preferences.getString("com.fenbevia.vpn.utils.preferences.device_id", null);
    if (deviceId1 != null) {
      deviceId = deviceId1;
    } else {
      String androidId = Settings.Secure.getString(VpnHost.context.getContentResolver(), Settings.Secure.ANDROID_ID);
      // A null or empty ANDROID_ID skips derivation and falls through to the random id.
      if (androidId != null && !androidId.equals("")) {
        try {
          deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString()
              .replace("-", "").toLowerCase(Locale.ENGLISH);
        } catch (Throwable th) {
          Logger.error();
        }
      }
      if (deviceId == null) {
        deviceId = UUID.randomUUID().toString().replace("-", "").toLowerCase(Locale.ENGLISH);
      }
      // commit writes synchronously, so the same id is returned after a restart, and the
      // derivation never runs again.
      preferences.edit().putString("com.fenbevia.vpn.utils.preferences.device_id", deviceId).commit();
    }
    return deviceId;
  }

  public static String getLanguage() {
    Locale locale;
    String language;
    locale = Locale.getDefault();
    language = locale.getLanguage();
    Object[] params = new Object[1];
    params[0] = language;
    Logger.debug();
    return language;
  }

  public static String getManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    Object[] params = new Object[1];
    params[0] = manufacturer;
    Logger.debug();
    return manufacturer;
  }

  public static String getModel() {
    String model = Build.MODEL;
    Object[] params = new Object[1];
    params[0] = model;
    Logger.debug();
    return model;
  }

  public static String getNetworkOperatorName() {
    String operatorName;
    TelephonyManager telephonyManager = (TelephonyManager) VpnHost.context.getSystemService(Context.TELEPHONY_SERVICE);
    operatorName = telephonyManager.getNetworkOperatorName();
    // Normalizes a null operator name to "", so callers never receive null.
    if (operatorName == null || operatorName.equals(""))
      operatorName = "";
    Object[] params = new Object[1];
    params[0] = operatorName;
    Logger.debug();
    return operatorName;
  }
  public static int getSdkInt() {
    int version = Build.VERSION.SDK_INT;
    Object[] params = new Object[1];
    params[0] = version;
    Logger.debug();
    return version;
  }
  public static String getPackageName() {
    String packageName = VpnHost.context.getPackageName();
    Object[] params = new Object[1];
    params[0] = packageName;
    Logger.debug();
    return packageName;
  }
  public static String getOsVersion() {
    String release = Build.VERSION.RELEASE;
    Object[] params = new Object[1];
    params[0] = release;
    Logger.debug();
    return release;
  }

  public static boolean isStarted() {
    SharedPreferences sp = preferences;
    return sp.getBoolean("com.fenbevia.vpn.utils.preferences.started", false);
  }

  /**
   * The started flag is only ever set to true here. No method in this class clears it.
   */
  public static void markStarted() {
    SharedPreferences sp = preferences;
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("com.fenbevia.vpn.utils.preferences.started", true).commit();
  }

  public static void setNotificationsEnabled(boolean enabled) {
    SharedPreferences sp = preferences;
    SharedPreferences.Editor editor = sp.edit();
    String notifications = "com.fenbevia.vpn.utils.preferences.notifications";
    editor.putBoolean(notifications, enabled).commit();
  }

  public static void setSetupCompleted(boolean completed) {
    preferences.edit().putBoolean("com.fenbevia.vpn.utils.preferences.setup_completed", completed).commit();
  }

  /**
   * Returns null for null input or when hashing fails. Otherwise it returns the digest as
   * lowercase hex.
   */
  private static String sha256Hex(String str) {
    String format;
    try {
      if (str != null) {
        MessageDigest digest;
        digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        byte[] utf8;
        utf8 = str.getBytes("UTF-8");
        byte[] hash;
        hash = digest.digest(utf8);
        // A 32-byte SHA-256 digest gives "%064x", which zero-pads to 64 characters so leading zero
        // bytes are kept.
        String formatStr = "%0" + (hash.length << 1) + "x";
        BigInteger hashNumber;
        // Signum 1 treats the digest as unsigned, so a high first bit does not produce a negative
        // number.
        hashNumber = new BigInteger(1, hash);
        Object[] params = new Object[1];
        params[0] = hashNumber;
        format = String.format(formatStr, params);
      }else{
        return null;
      }
    } catch (Exception exception) {
      Logger.warn();
      format = null;
    }

    return format;
  }

  public static String xorBytesToString(byte[] bytes) {
    StringBuilder sb;
    sb = new StringBuilder();
    int i = 0;
    String user = "";
    while (i < bytes.length) {
      int index = i % 200;
      char keyChar = user.charAt(index);
      char letter = (char) (bytes[i] ^ keyChar);
      sb.append(letter);
      i++;
    }
    return sb.toString();
  }
}
