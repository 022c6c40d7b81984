/*
 * Abstract listener that CallbackTask notifies on the main thread with success, or failure plus
 * error code.
 */
package com.fenbevia.vpn.stats;

import org.json.JSONObject;

public abstract class TaskCallback {

    public JSONObject result;

    public abstract void onFailure(Integer errorCode);

    public abstract void onSuccess();
}
