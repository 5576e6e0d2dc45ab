/*
 * Process-wide store for the ad slot configuration, created when the class is first used and
 * filled from a file cache plus a saved timestamp. setConfig replaces the in-memory config and
 * records the time in preferences, while saveJson writes the raw JSON to the file that load reads
 * back; both are needed for a config to survive a restart. Lookups return nothing unless
 * DateUtils.isSameDayMillis accepts the stored timestamp.
 */
package com.solredex.play.ads;

import android.text.TextUtils;

import com.solredex.play.json.JsonUtils;
import com.solredex.play.data.FileJsonUtils;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位缓存
 */

public class AdsInfoCache {
    private AdsInfoConfig config;
    /**
     * 最后一次更新广告请求时间
     */
    private long lastUpdateTime;

    private static volatile AdsInfoCache instance = new AdsInfoCache();

    private AdsInfoCache(){
        load();
    }

    public static AdsInfoCache getInstance(){
        return instance;
    }

    /**
     * The time stored here is the one getAds and getFirstAd check, so this call is what makes a
     * new config usable for lookups.
     */
    public void setConfig(AdsInfoConfig config){
        this.config = config;
        lastUpdateTime = System.currentTimeMillis();
        PrefsManager.getInstance().putLong("key.ads.config.expire.date",lastUpdateTime);
    }

    public void saveJson(String json, Object... params){
        String cacheName = getCacheName();
        if(!TextUtils.isEmpty(cacheName)){
            FileJsonUtils.writeJson(json,cacheName);
        }

    }

    public void load(Object... params){
        com.google.gson.JsonElement cachedJson = FileJsonUtils.readJson(getCacheName());
        if(cachedJson != null){
            config = JsonUtils.fromJson(cachedJson.toString(), AdsInfoConfig.class);
        }
        lastUpdateTime = PrefsManager.getInstance().getLong("key.ads.config.expire.date",0L);
    }

    public List<AdsInfoBean> getAds(AdsInfoBean.AdLocation location){
        List<AdsInfoBean> locationInfos = new ArrayList<>();
        // Returns an empty list, never null, when the day check fails or no valid slot matches.
        if(!DateUtils.isSameDayMillis(lastUpdateTime)){
            return locationInfos;
        }
        if(location != null && config != null && config.ads != null && config.ads.size() > 0){
            for (AdsInfoBean locationInfo:config.ads){
                if(location.name().equals(locationInfo.locationName) && isValid(locationInfo)){
                    locationInfos.add(locationInfo);
                }
            }
        }
        return locationInfos;
    }

    public AdsInfoBean getFirstAd(AdsInfoBean.AdLocation location){
        if(!DateUtils.isSameDayMillis(lastUpdateTime)){
            return null;
        }
        if(location != null && config != null && config.ads != null && config.ads.size() > 0){
            for (AdsInfoBean locationInfo:config.ads){
                // 只检查第一个匹配的广告位
                if(location.name().equals(locationInfo.locationName)){
                    // Only the first bean named for this location is considered; if it fails
                    // isValid, null is returned even when a later bean would pass.
                    return isValid(locationInfo) ? locationInfo : null;
                }
            }
        }
        return  null;
    }

    /**
     * Requires at least one request and equal lengths for the three parallel arrays; appIds is not
     * checked and array elements may still be null.
     */
    private boolean isValid(AdsInfoBean bean){
        return bean.adNames != null &&
                bean.adIds != null &&
                bean.adTypes != null &&
                bean.adNames.length > 0 &&
                bean.adNames.length == bean.adIds.length &&
                bean.adNames.length == bean.adTypes.length;
    }

    public String getCacheName(Object... params){
        return "AdsInfoCache";
    }
}
