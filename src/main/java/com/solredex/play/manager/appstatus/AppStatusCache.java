package com.solredex.play.manager.appstatus;

import android.text.TextUtils;

import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.bean.response.AppUpdateManageResponse;
import com.solredex.play.bean.response.UpdateItem;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The update list from the last checkVersion reply, kept in CacheStore so it survives a restart.
 */
public class AppStatusCache {
    private static AppStatusCache instance;
    private List<UpdateItem> updateList;

    private AppStatusCache() {
        parse(CacheStore.getInstance().getString("app_update_manage"));
    }

    public static synchronized AppStatusCache getInstance() {
        if (instance == null) instance = new AppStatusCache();
        return instance;
    }

    /**
     * Stores the reply's data ({"updateList":[...]}) and replaces the list with it.
     */
    public void saveJson(String dataJson) {
        CacheStore.getInstance().put("app_update_manage", dataJson);
        parse(dataJson);
    }

    private void parse(String dataJson) {
        AppUpdateManageResponse response = JsonUtils.fromJsonSafe(dataJson, AppUpdateManageResponse.class);
        updateList = response != null && response.updateList != null ? response.updateList : new ArrayList<UpdateItem>();
    }

    /**
     * A new list of the reported updates whose app is still installed and not yet at the update's
     * version; never null.
     */
    public List<UpdateItem> getUpdates() {
        List<UpdateItem> updates = new ArrayList<>();
        for (UpdateItem item : updateList) {
            InstalledAppInfo info = InstalledAppManager.getInstance().getInstalledAppInfo(SolredexApp.getInstance(), item.packageName);
            if (info != null && !TextUtils.equals(info.versionName, item.getVersionName())) updates.add(item);
        }
        return updates;
    }
}
