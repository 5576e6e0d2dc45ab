/*
 * Handles the plain-text reply of the per-app version check. On code 0 it saves the reply's data
 * part as raw JSON in AppStatusCache, turns on the app-update red point and records the request
 * time in preferences.
 */
package com.solredex.play.api.handler;

import android.text.TextUtils;

import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.util.Logger;
import com.galviza.net.StringCallback;
import com.galviza.params.EventEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateManageHandler extends StringCallback {

    public AppUpdateManageHandler(String action) {
        super(action);
    }

    @Override
    public void fillParams(EventEntity entity) {

    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onSuccess(String json) {
        Logger.logErrorWithTag("AppUpdateManageHandler-success", json);
        // An empty reply or unparsable JSON marks the call failed through setSuccess(false); a
        // parsed reply with a missing or non-zero code is not marked failed and changes nothing.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject reply = new JSONObject(json);
                if (reply.has("code") && reply.optInt("code") == 0) {
                    // optString returns the data as JSON text even when it is an object or array,
                    // and "" when data is absent.
                    String dataJson = reply.optString("data");
                    AppStatusCache.getInstance().saveJson(dataJson);
                    PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_APP_UPDATE_MANAGE", true);
                    PrefsManager.getInstance().putLong("key_app_update_manage_request_time", System.currentTimeMillis());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
            }
        } else {
            setSuccess(false);
        }
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {
        Logger.logErrorWithTag("AppUpdateManageHandler-failure", error.getErrorDetail());
    }
}
