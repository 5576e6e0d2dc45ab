/*
 * Handles the ad-list reply: on code 0 with data it converts the node list into an AdsInfoConfig,
 * installs that config in AdsInfoCache and stores its JSON form there too. The same config becomes
 * the event's data.
 */
package com.solredex.play.api.handler;

import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.ads.AdsInfoConfig;
import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.response.AdNodeReponseInfo;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.util.Logger;
import com.galviza.net.TypedCallback;
import com.galviza.params.EventEntity;

import java.lang.reflect.Type;
import java.util.List;

public class AdListHandler extends TypedCallback<BaseResponseBean<List<AdNodeReponseInfo>>> {

    private AdsInfoConfig ads;

    public AdListHandler(String action) {
        super(action);
    }

    @Override
    public void onSuccess(Object data) {
        // The library delivers the parsed bean as Object, so it is cast to the raw type.
        BaseResponseBean dataBean = (BaseResponseBean) data;
        handleResponse(dataBean);
    }

    public void handleResponse(BaseResponseBean<List<AdNodeReponseInfo>> response) {
        // A non-zero code or null data leaves ads null, so the event carries null data.
        if (response != null && response.code == 0&&response.data!=null) {
            try {
                AdsInfoConfig adbean = new AdsInfoConfig();
                ads = adbean.fromNodeResponse(response.data);
                AdsInfoCache.getInstance().setConfig(ads);
                // The anonymous TypeToken subclass gives Gson the exact type to serialize.
                Type type = new com.google.gson.reflect.TypeToken<AdsInfoConfig>() {
                }.getType();
                String json = JsonUtils.toJson(ads, type);
                AdsInfoCache.getInstance().saveJson(json);
            } catch (Exception e) {
                Logger.logInfo("Ads parsing or save get exception,msg:"+e.getMessage());
            }
        }
    }
    @Override
    public void fillParams(EventEntity entity) {
        entity.put("data", ads);
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onFailurePrepare(com.androidnetworking.error.ANError error) {

    }
}
