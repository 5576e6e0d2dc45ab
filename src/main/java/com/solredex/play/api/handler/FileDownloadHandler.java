/*
 * Finishes a tab-cache file download. Before completion is reported, it asks the tab cache to
 * parse the string CacheStore holds under the new version's key; on a non-null result it drops the
 * old version's entry and switches the cache to the new version. BaseHandler then posts the parsed
 * result, and filling the event clears the cache's loading flag. The progress and prepare hooks
 * only log.
 */
package com.solredex.play.api.handler;

import android.text.TextUtils;

import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.tabcache.BaseTabCache;
import com.solredex.play.tabcache.TabCacheType;
import com.solredex.play.util.Logger;
import com.galviza.params.EventEntity;

import java.io.File;

public class FileDownloadHandler extends BaseHandler {
    private File file;
    private TabCacheType type;
    private String newVersion;
    private Object result;
    private BaseTabCache listener;

    public FileDownloadHandler(String action, File file, TabCacheType type,String newVersion,BaseTabCache listener ) {
        super(action);
        this.file = file;
        this.type = type;
        this.newVersion = newVersion;
        this.listener = listener;
    }

    @Override
    public void onPrepare() {
        Logger.logError("onSuccessPreProcess");
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {
        Logger.logError("onFailurePreProcess");
    }

    @Override
    public void onProgress(long bytesRead, long contentLength) {
        Logger.logError("onProgress");
    }

    @Override
    public void onPreComplete(Void data) {
        try {
            // The string is read from CacheStore under buildKey(newVersion), not from the file
            // field; a null parse leaves the version and old entry untouched.
            result = listener.parseData(CacheStore.getInstance().getString(listener.buildKey(newVersion)));
            if(result!=null) {
                String oldVersion = listener.getVersion();
                // When the versions match, both keys are the same, so removing the old one would
                // delete the entry just parsed.
                if (!TextUtils.equals(oldVersion, newVersion)) {
                    CacheStore.getInstance().remove(listener.buildKey(oldVersion));
                }
                listener.setVersion(newVersion);
            }
        } catch (Exception e) {
            // Any parse or cache error is only logged; result stays null and the version is
            // unchanged.
            Logger.logException(e);
        }


        Logger.logError("onCompletePreHandle");
    }

    @Override
    public void fillParams(EventEntity entity) {
        Logger.logError("onCompletePreHandle");
        entity.put("data", result);
        // Since isPersistent is true, fillParams runs after both completion and error, so the
        // loading flag is reset either way.
        listener.loading = false;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
