/*
 * Takes the app-detail reply, stores a non-null detail in AppDetailRepository and hands the same
 * object to the event as its data.
 */
package com.solredex.play.api.handler;

import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.response.AppDetailInfo;
import com.solredex.play.repository.detail.AppDetailRepository;
import com.galviza.net.TypedCallback;
import com.galviza.params.EventEntity;

public class AppDetailHandler extends TypedCallback<BaseResponseBean<AppDetailInfo>> {

    private AppDetailInfo detail;

    public AppDetailHandler(String action) {
        super(action);
    }

    @Override
    public void onSuccess(Object data) {
        BaseResponseBean dataBean = (BaseResponseBean) data;
        handleResponse(dataBean);
    }

    public void handleResponse(BaseResponseBean<AppDetailInfo> response) {
        // A code-0 reply with null data still sets detail to null and skips only the repository
        // put; any other code leaves detail unset.
        if (response != null && response.code == 0) {
            detail = response.data;
            if (detail != null) AppDetailRepository.getInstance().putDetail(detail);
        }
    }

    @Override
    public void fillParams(EventEntity entity) {
        entity.put("data", detail);
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {

    }
}
