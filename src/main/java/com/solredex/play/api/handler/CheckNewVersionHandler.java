/*
 * Handles the upgrade-check reply and keeps its payload for the event. fillParams always puts a
 * non-null CheckUpgradeResponse, tagged with whether the user started the check.
 */
package com.solredex.play.api.handler;

import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.response.CheckUpgradeResponse;
import com.solredex.play.util.Logger;
import com.galviza.net.TypedCallback;
import com.galviza.params.EventEntity;

public class CheckNewVersionHandler extends TypedCallback<BaseResponseBean<CheckUpgradeResponse>> {
    private CheckUpgradeResponse upgradeInfo;
    private boolean activelyCheck;

    public CheckNewVersionHandler(String action,boolean activelyCheck) {
        super(action);
        this.activelyCheck = activelyCheck;
    }

    @Override
    public void onSuccess(Object data) {
        BaseResponseBean dataBean = (BaseResponseBean) data;
        handleResponse(dataBean);
    }

    public void handleResponse(BaseResponseBean response) {
        if (response != null && response.code == 0) {
            // Unchecked cast of the raw bean's data; data of another type throws
            // ClassCastException here.
            upgradeInfo = (CheckUpgradeResponse) response.data;
        }
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {
        Logger.logErrorWithTag("CheckNewVersionHandler",error.getErrorDetail());
    }

    @Override
    public void fillParams(EventEntity entity) {
        // With no usable reply, an empty CheckUpgradeResponse is created so receivers can still
        // read activelyCheck, e.g. to tell a user-started check that no upgrade data came back.
        if(upgradeInfo == null){
            upgradeInfo = new CheckUpgradeResponse();
        }
        upgradeInfo.activelyCheck = activelyCheck;
        entity.put("data", upgradeInfo);
    }

    @Override
    public boolean onStart() {
        return true;
    }

}
