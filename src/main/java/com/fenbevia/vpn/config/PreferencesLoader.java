/*
 * Restores saved VPN credentials from shared preferences into VpnConfig, but only when the saved
 * base URL matches the current endpoint. On a mismatch it clears the credentials and saves the
 * current base URL, so a later run against the same endpoint takes the loading branch. The two
 * certificates and the private key are decoded in separate try blocks, and each failure is only
 * logged. The return value is whatever VpnConfig.isConfigured() reports afterward.
 */
package com.fenbevia.vpn.config;

import android.util.Base64;

import com.fenbevia.vpn.stats.CallbackTask;
import com.fenbevia.vpn.stats.Logger;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

final class PreferencesLoader extends CallbackTask {

    @Override
    protected Boolean performCheck() {
        // Comparing the saved base URL ties stored credentials to one endpoint; a different URL
        // discards them.
        if (VpnConfig.getEndpoints().getBaseUrl().equals(VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.base_url", ""))) {
            // Plain string fields default to null when absent, replacing any values VpnConfig held
            // before.
            VpnConfig.userId = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.user_id", null);
            VpnConfig.username = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.username", null);

            VpnConfig.password = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.password", null);
            VpnConfig.certificateType = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.certificate_type", null);
            VpnConfig.remoteAddress = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.remote_address", null);

            VpnConfig.serviceCheckUrl = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.service_check_url", null);
            VpnConfig.proxyConfigUrl = VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.proxy_config_url", null);

            try {
                // Stored as Base64 text; a missing entry makes decoding fail, which is caught
                // below and leaves clientCertificate unchanged.
                VpnConfig.clientCertificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.decode(VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.client_certificate", null), Base64.DEFAULT)));
                // log arguments are built but not passed to the logger
                Object[] logArgs = {VpnConfig.clientCertificate.toString()};
                Logger.verbose();
            } catch (Throwable ex) {
                // Catching Throwable keeps one bad entry from stopping the later ones from
                // loading.
                Logger.warn();
            }

            try {
                // Decoded the same way as the client certificate, with its own catch, so either
                // can fail alone.
                VpnConfig.serverCertificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Base64.decode(VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.server_certificate", null), Base64.DEFAULT)));
                Object[] logArgs = {VpnConfig.serverCertificate.toString()};
                Logger.verbose();
            } catch (Throwable ex) {
                Logger.warn();
            }

            try {
                // The key is stored as Base64 PKCS#8 bytes and parsed as RSA; a key of another
                // algorithm fails here.
                VpnConfig.clientPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(VpnConfig.preferences.getString("com.fenbevia.vpn.config.preferences.client_private_key", null), Base64.DEFAULT)));
                Object[] logArgs = {VpnConfig.clientPrivateKey.toString()};
                Logger.verbose();
            } catch (Throwable ex) {
                Logger.warn();
            }
        } else {
            // Drops the previous endpoint's credentials, then saves the new base URL so the next
            // run with this endpoint loads from preferences.
            VpnConfig.clearCredentials();
            VpnConfig.preferences.edit().putString("com.fenbevia.vpn.config.preferences.base_url", VpnConfig.getEndpoints().getBaseUrl()).commit();
        }

        return VpnConfig.isConfigured() ? true : false;
    }
}
