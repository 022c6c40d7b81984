package com.fenbevia.vpn.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenbevia.vpn.VpnHost;
import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpn.stats.VpnUtils;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Random;

/**
 * VPN configuration manager.
 */
public final class VpnConfig {
  /**
   * API endpoints.
   */
  private static final ApiEndpoints endpoints = new ApiEndpoints();

  /**
   * User ID.
   */
  public static String userId = null;
  /**
   * VPN username.
   */
  public static String username = null;
  /**
   * VPN password.
   */
  public static String password = null;
  /**
   * Remote address.
   */
  public static String remoteAddress = null;
  /**
   * URL of the service availability check endpoint.
   */
  public static String serviceCheckUrl = null;
  /**
   * URL of the proxy configuration file.
   */
  public static String proxyConfigUrl = null;
  /**
   * Certificate type.
   */
  public static String certificateType = null;
  /**
   * Client X.509 certificate.
   */
  public static X509Certificate clientCertificate = null;
  /**
   * CA certificate.
   */
  public static X509Certificate serverCertificate = null;
  /**
   * Private key of the client certificate.
   */
  public static Key clientPrivateKey = null;
  /**
   * Flag indicating whether initialization has already been started.
   */
  private static boolean initialized = false;

  /**
   * Application parameters.
   */
  static SharedPreferences preferences;

  static {
    // This runs when the class is first loaded, so VpnHost.context must be non-null before any VpnConfig
    // member is used.
    Logger.debug();
    preferences = VpnHost.context.getSharedPreferences("com.fenbevia.vpn.config.preferences",
        Context.MODE_PRIVATE);
  }

  /**
   * Loads the VPN configuration on the first call. Subsequent calls report whether the
   * configuration is complete.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void initialize(TaskCallback cb) {
    Logger.debug();
    // The flag is set before loading starts, so only the first call ever loads. Later calls, even
    // while that load runs, only report isConfigured() at that moment.
    if (!initialized) {
      initialized = true;
      new PreferencesLoader().start(cb);
    } else {
      if (VpnConfig.isConfigured()) {
        cb.onSuccess();
      } else {
        // Failure here carries no error code.
        cb.onFailure(null);
      }
    }
  }

  /**
   * Pauses or resumes the VPN.
   * 
   * @param r
   *          whether the VPN should be active or paused
   * @param cb
   *          a callback to invoke when the resume operation is complete
   */
  public static void setResumed(boolean r, TaskCallback cb) {
    Logger.info();
    PauseResumeTask t = new PauseResumeTask();
    // The flag is inverted: r=true means resumed, so paused=false.
    t.paused = !r;
    t.start(cb);
  }

  /**
   * Loads the client certificate, the CA certificate and the client private key from a PKCS#12
   * key store.
   * 
   * @param data
   *          the encoded key store
   * @param storePassword
   *          the key store password
   */
  static void importClientCertificate(byte[] data, String storePassword) {
    // Any exception, including a null or wrong password or null data, is logged and ends loading.
    // Fields assigned before the exception keep their new values.
    try {
      KeyStore keyStore = KeyStore.getInstance("pkcs12");
      keyStore.load(new ByteArrayInputStream(data), storePassword.toCharArray());
      // The certificate and the private key share the alias "client", and the key uses the store
      // password as its key password.
      clientCertificate = (X509Certificate) keyStore.getCertificate("client");
      if (clientCertificate != null) {
        Logger.info();
      } else {
        Logger.debug();
      }

      /* the CA certificate is stored under the first alias ending with " CA" */
      Enumeration<String> aliases = keyStore.aliases();
      String caAlias = null;
      while (aliases.hasMoreElements()) {
        String alias = aliases.nextElement();
        if (alias.endsWith(" CA")) {
          caAlias = alias;
          break;
        }
      }
      // If no alias ends with " CA", serverCertificate keeps whatever value it had before this
      // call.
      if (caAlias != null) {
        serverCertificate = (X509Certificate) keyStore.getCertificate(caAlias);
      }
      if (serverCertificate != null) {
        Logger.info();
      } else {
        Logger.debug();
      }

      clientPrivateKey = keyStore.getKey("client", storePassword.toCharArray());
      if (clientPrivateKey != null) {
        Logger.info();
        return;
      }
      Logger.debug();
    } catch (Exception e) {
      Logger.warn();
    }
  }

  /**
   * Checks if the VPN configuration has been parsed successfully.
   * 
   * @return {@code true} if the VPN configuration can be used to connect to the VPN; {@code false}
   *         otherwise
   */
  public static boolean isConfigured() {
    // userId, username, password and proxyConfigUrl are not required for a usable configuration.
    return certificateType != null && remoteAddress != null && serviceCheckUrl != null
        && clientCertificate != null && serverCertificate != null && clientPrivateKey != null;
  }

  /**
   * Builds the authorization header for API requests.
   * 
   * @param deviceId
   *          the persistent device ID to use in constructing the authorization header
   * @return a string for the authorization header
   */
  static String buildAuthorization(String deviceId) {
    String packageHash = VpnUtils.getPackageName();
    // This only applies outside production. Both suffixes are 4 characters, e.g. "com.x.app.stg"
    // becomes "com.x.app".
    if (!endpoints.isProduction() && (packageHash.endsWith(".stg") || packageHash.endsWith(".int"))) {
      /* truncate .stg and .int */
      packageHash = packageHash.substring(0, packageHash.length() - 4);
    }
    packageHash = VpnUtils.saltedHash(packageHash);

    // This is the fixed value 3141592653589793 on every call, so this hashing step never varies
    // between calls.
    Long piSalt = (long) (Math.PI * Math.pow(10, 15));
    packageHash = VpnUtils.hash(packageHash, piSalt.toString());

    // Starts negative and redraws until non-negative, giving a nonce in 0..Integer.MAX_VALUE; zero
    // is possible.
    int nonce = -1;
    Random rnd = new SecureRandom();
    while (nonce < 0) {
      nonce = rnd.nextInt();
    }

    // The device ID and the nonce go both into the hash and, in plain text, into the header.
    String to_hash = "Android" + deviceId + packageHash + nonce;

    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      Logger.warn();
      // Callers receive null instead of a header string when SHA-256 is unavailable.
      return null;
    }
    digest.update(to_hash.getBytes());
    byte[] digestBytes = digest.digest();
    StringBuilder hexDigest = new StringBuilder();
    for (final byte b : digestBytes) {
      // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, giving two
      // zero-padded digits per byte. For example, 0x0a gives "10a" then "0a", and -1 gives "1ff"
      // then "ff". The 32 digest bytes yield 64 characters.
      hexDigest.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
    }

    // Format is "P10E Android:<deviceId>:<64 hex digits>:<nonce>".
    String auth_str = "P10E Android:" + deviceId + ":" + hexDigest.toString() + ":" + nonce;

    return auth_str;
  }

  /**
   * Binds the current device at the API.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void bindDevice(TaskCallback cb) {
    Logger.debug();
    new DeviceBindTask().start(cb);
  }

  /**
   * Queries whether personal data has been marked as deleted.
   * 
   * @return {@code true} if personal data has been marked as deleted; {@code false} otherwise
   */
  public static boolean isPersonalDataDeleted() {
    return preferences.getBoolean("com.fenbevia.vpn.config.preferences.personal_data_deleted",
        false);
  }

  public static String getCountry() {
    // Empty string until EnabledCheckHandler stores a country, which it does only from error
    // responses.
    return preferences.getString("com.fenbevia.vpn.config.preferences.country", "");
  }

  /**
   * Runs the configuration fetch task.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void fetchConfig(TaskCallback cb) {
    Logger.debug();
    new ConfigFetchTask().start(cb);
  }

  /**
   * @return the endpoints
   */
  public static ApiEndpoints getEndpoints() {
    return endpoints;
  }

  /**
   * Checks whether the VPN service is available.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void checkService(TaskCallback cb) {
    Logger.debug();
    new ServiceCheckTask().start(cb);
  }

  /**
   * Erases the VPN configuration parameters.
   */
  public static void clearCredentials() {
    Logger.debug();
    // Clears both the in-memory fields and their persisted copies, the user ID included. The
    // personal-data flag, the country and the "enabled" flag are left in place.
    userId = null;
    username = null;
    password = null;
    certificateType = null;
    remoteAddress = null;
    serviceCheckUrl = null;
    proxyConfigUrl = null;
    clientCertificate = null;
    serverCertificate = null;
    clientPrivateKey = null;
    // commit() writes synchronously, so the removals are stored when this method returns.
    preferences.edit()
        .remove("com.fenbevia.vpn.config.preferences.user_id")
        .remove("com.fenbevia.vpn.config.preferences.username")
        .remove("com.fenbevia.vpn.config.preferences.password")
        .remove("com.fenbevia.vpn.config.preferences.certificate_type")
        .remove("com.fenbevia.vpn.config.preferences.remote_address")
        .remove("com.fenbevia.vpn.config.preferences.service_check_url")
        .remove("com.fenbevia.vpn.config.preferences.proxy_config_url")
        .remove("com.fenbevia.vpn.config.preferences.client_certificate")
        .remove("com.fenbevia.vpn.config.preferences.server_certificate")
        .remove("com.fenbevia.vpn.config.preferences.client_private_key").commit();
  }

  /**
   * Queries whether usage is enabled.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void checkEnabled(TaskCallback cb) {
    Logger.debug();
    new EnabledCheckTask().start(cb);
  }

  public static void uploadMetadata(TaskCallback cb) {
    Logger.debug();
    // This starts a MetadataUploadTask with the given callback.
    new MetadataUploadTask().start(cb);
  }

  /**
   * Checks whether usage is enabled.
   * 
   * @return {@code true} if usage is enabled; {@code false} otherwise
   */
  public static boolean isEnabled() {
    // Reads VpnUtils' preferences, not VpnConfig.preferences. IdleCallback sets this flag to
    // false.
    return VpnUtils.getPreferences().getBoolean("enabled", false);
  }

  /**
   * Checks the personal data status of the device.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void checkDataStatus(TaskCallback cb) {
    Logger.debug();
    new DataStatusTask().start(cb);
  }

  /**
   * Stores the VPN configuration parameters in the application preferences.
   */
  static void applyConfig() {
    // clientCertificate, serverCertificate and clientPrivateKey must all be non-null, since
    // getEncoded() is called on each. The user ID is not written here.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("com.fenbevia.vpn.config.preferences.username", username)
        .putString("com.fenbevia.vpn.config.preferences.password", password)
        .putString("com.fenbevia.vpn.config.preferences.certificate_type", certificateType)
        .putString("com.fenbevia.vpn.config.preferences.remote_address", remoteAddress)
        .putString("com.fenbevia.vpn.config.preferences.service_check_url", serviceCheckUrl)
        .putString("com.fenbevia.vpn.config.preferences.proxy_config_url", proxyConfigUrl);
    try {
      // An encoding failure skips only this entry; the remaining entries are still committed.
      editor.putString("com.fenbevia.vpn.config.preferences.client_certificate",
          Base64.encodeToString(clientCertificate.getEncoded(), Base64.DEFAULT));
    } catch (CertificateEncodingException e) {
      Logger.error();
    }
    try {
      editor.putString("com.fenbevia.vpn.config.preferences.server_certificate",
          Base64.encodeToString(serverCertificate.getEncoded(), Base64.DEFAULT));
    } catch (CertificateEncodingException e) {
      Logger.error();
    }
    editor.putString("com.fenbevia.vpn.config.preferences.client_private_key",
        Base64.encodeToString(clientPrivateKey.getEncoded(), Base64.DEFAULT));
    editor.commit();
  }

  /**
   * Sends the change of the personal data state to the server.
   * 
   * @param cb
   *          the callback to report the result to
   */
  public static void changeDataStatus(TaskCallback cb) {
    Logger.debug();
    new DataStatusTask2().start(cb);
  }
}
