/*
 * Handles the reply listing the server's tab versions. A code-0 reply with data is handed to
 * TabCacheManager as the server version and put in the event, and filling the event also clears
 * the fun tab in TabCacheManager.
 */
package com.solredex.play.api.handler;

import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.response.ServerTabVersionResponse;
import com.solredex.play.tabcache.TabCacheManager;
import com.galviza.net.TypedCallback;
import com.galviza.params.EventEntity;

public class ServerTabVersionHandler extends TypedCallback<BaseResponseBean<ServerTabVersionResponse>> {

    private ServerTabVersionResponse tabVersion;

    public ServerTabVersionHandler(String action) {
        super(action);
    }

    @Override
    public void onSuccess(Object data) {
        BaseResponseBean dataBean = (BaseResponseBean) data;
        handleResponse(dataBean);
    }

    public void handleResponse(BaseResponseBean<ServerTabVersionResponse> response) {
        // Bad replies leave tabVersion null and keep the manager's previous server version.
        if (response != null && response.code == 0&&response.data!=null) {
            tabVersion = response.data;
            TabCacheManager.getInstance().setServerVersion(tabVersion);
        }
    }

    @Override
    public void fillParams(EventEntity entity) {
        entity.put("data", tabVersion);
        // clearFunTab runs each time the event is filled, even when no version arrived.
        TabCacheManager.getInstance().clearFunTab();
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {

    }
}
