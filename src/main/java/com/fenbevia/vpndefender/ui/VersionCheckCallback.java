/*
 * Acts on the metadata reply of VpnFragment's version check. When the reply's app version sorts
 * after the installed version name, it posts NewVersionTask to the UI thread. Otherwise, if the
 * reply has an alert object, it posts ShowDialogRunnable with it. Failures only log a warning.
 */
package com.fenbevia.vpndefender.ui;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenbevia.vpn.stats.Logger;
import com.fenbevia.vpn.stats.TaskCallback;
import com.fenbevia.vpn.stats.VpnUtils;

final class VersionCheckCallback
extends TaskCallback {
    private VpnFragment fragment;

    VersionCheckCallback(VpnFragment vpnFragment) {
        this.fragment = vpnFragment;
    }

    @Override
    public final void onSuccess() {
        String latestVersion = null;
        if (this.result != null) {
            try {
                latestVersion = this.result.getString("app");
            } catch (JSONException jsonException) {
                latestVersion = null;
                Logger.logError();
            }
            JSONObject alert = null;
            try {
                alert = this.result.getJSONObject("alert");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // This is a string comparison. For instance, app 2.1 against installed 2.0 gives a
            // positive result and shows the update, while an equal version falls through to the
            // alert branch.
            if (latestVersion != null && latestVersion.compareTo(VpnUtils.getAppVersionName()) > 0) {
                try {
                    // getActivity is null once the fragment is detached; the catch logs that case
                    // instead of crashing.
                    this.fragment.getActivity().runOnUiThread(new NewVersionTask(this.fragment));
                } catch (Throwable throwable) {
                    Logger.logError();
                }
            } else if (alert != null) {
                try {
                    this.fragment.getActivity().runOnUiThread(new ShowDialogRunnable(this.fragment, alert));
                } catch (Throwable throwable) {
                    Logger.logError();
                }
            }
        }
    }

    @Override
    public final void onFailure(Integer errorCode) {
        Logger.logWarning();
    }
}
