/*
 * Handles the video-tab reply. When the server's version differs from the tab cache's, it removes
 * the old cached entry, switches the version, saves the whole reply and exposes the new data in
 * the event. A bad reply or an unchanged version leaves the cache as it is and posts null data.
 */
package com.solredex.play.api.handler;

import android.text.TextUtils;

import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.response.FunTabDataBean;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.tabcache.FunTabCache;
import com.galviza.net.TypedCallback;
import com.galviza.params.EventEntity;

public class FunTabDataHandler extends TypedCallback<BaseResponseBean<FunTabDataBean>> {
    private FunTabCache callback;
    private FunTabDataBean tabData;

    public FunTabDataHandler(String action, FunTabCache callback) {
        super(action);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        BaseResponseBean dataBean = (BaseResponseBean) data;
        handleResponse(dataBean);
    }

    public void handleResponse(BaseResponseBean<FunTabDataBean> response) {
        // A reply without a version is ignored, so the cache never switches to a null version.
        if (response != null && response.code == 0 && response.data!=null&&response.data.getVersion()!=null) {
            String version = callback.getVersion();
            // E.g. cache at "3" and reply "4": the key for "3" is removed, the version becomes "4"
            // and the reply is saved; a reply of "3" changes nothing.
            if (!TextUtils.equals(response.data.getVersion(), version)) {
                CacheStore.getInstance().remove(callback.buildKey(version));
                callback.setVersion(response.data.getVersion());
                callback.saveBean(response);
                tabData = response.data;
            }
        }
    }

    @Override
    public void fillParams(EventEntity entity) {
        entity.put("data", tabData);
        // The loading flag is released here, whatever handleResponse decided.
        callback.loading = false;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {

    }
}
