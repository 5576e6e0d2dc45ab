/*
 * Turns the server's ad node list into AdsInfoBean slots. fromNodeResponse keeps only nodes whose
 * workStatus is "1" and whose comma-separated channel list contains "google". It maps each node's
 * location code to a slot name and an insert index through AdsInfoHelper, and fills one array
 * entry per request order. Nodes for both startup codes are merged into a single STARTUP bean
 * whose arrays grow as each node arrives. The method fills the ads field in place and returns this
 * for chaining.
 */
package com.solredex.play.ads;

import android.text.TextUtils;

import com.solredex.play.bean.response.AdNodeReponseInfo;
import com.solredex.play.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告位配置
 */

public class AdsInfoConfig {
    public List<AdsInfoBean> ads;

    /**
     * A null or empty list leaves ads unchanged. Any exception during conversion is logged and
     * stops processing, keeping the beans added so far.
     */
    public AdsInfoConfig fromNodeResponse(List<AdNodeReponseInfo> nodes){
        if(nodes != null && nodes.size() > 0){
            try{
                // ads is recreated on every non-empty call, so earlier results are discarded
                // rather than appended to.
                ads = new ArrayList<>();
                for(AdNodeReponseInfo node:nodes){
                    if(node != null && node.workStatus != null && node.channel != null) {
                        if (node.workStatus.equals("1")
                                && Arrays.asList(node.channel.split(",")).contains("google")) {
                            AdsInfoBean saveAd = null;
                            int oldSize = 0;
                            // A node without reqOrder yields a bean with zero-length arrays, which
                            // AdsInfoCache.isValid later rejects.
                            int nodeSize = node.reqOrder != null ? node.reqOrder.size() : 0;
                            // Worked example: a 2019 node with 2 requests creates a STARTUP bean
                            // of length 2; a later 2020 node with 3 requests finds it, sets
                            // oldSize to 2, grows the arrays to 5 and writes its requests at
                            // indexes 2 to 4.
                            if (node.locationId == AdsInfoBean.AdLocation.STARTUP.getCode()
                                    || node.locationId == AdsInfoBean.AdLocation.STARTUP_2.getCode()) {
                                for (AdsInfoBean info : ads) {
                                    if (info != null && info.locationName != null
                                            && info.locationName.equals(AdsInfoBean.AdLocation.STARTUP.name())) {
                                        saveAd = info;
                                        break;
                                    }
                                }

                                if (saveAd != null) {
                                    // oldSize marks where the new requests start, so the earlier
                                    // node's entries are kept at the front.
                                    oldSize = saveAd.adTypes.length;
                                    int length = oldSize + nodeSize;

                                    saveAd.adTypes = resizeArray(saveAd.adTypes, length);
                                    saveAd.adNames = resizeArray(saveAd.adNames, length);
                                    saveAd.adIds = resizeArray(saveAd.adIds, length);
                                    saveAd.appIds = resizeArray(saveAd.appIds, length);
                                } else {
                                    oldSize = 0;
                                }

                            }
                            // Reached for every non-startup node and for the first startup node.
                            if (saveAd == null) {
                                saveAd = new AdsInfoBean();
                                saveAd.adTypes = new String[nodeSize];
                                saveAd.adNames = new String[nodeSize];
                                saveAd.adIds = new String[nodeSize];
                                saveAd.appIds = new String[nodeSize];

                            }

                            // Both fields are rewritten even on a merged bean; locationId receives
                            // the insert index from getLocationLimit, not the server code.
                            saveAd.locationName = AdsInfoHelper.getLocationName(node.locationId);
                            saveAd.locationId = AdsInfoHelper.getLocationLimit(node.locationId);
                            for (int i = 0; i < nodeSize; i++) {
                                AdNodeReponseInfo.ReqOrderBean bean = node.reqOrder.get(i);

                                // Type, ad id and app id are looked up on the node by the
                                // request's id, so the order of reqOrder decides the order of the
                                // arrays.
                                int cType = node.getCTypeId(bean.id);
                                String adId = node.getAdId(bean.id);
                                String appId = node.getAppId(bean.id);

                                saveAd.adTypes[i + oldSize] = AdsInfoHelper.getTypeName(node.typeId, cType);
                                saveAd.adNames[i + oldSize] = AdsInfoHelper.getPlatformEnumName(bean.name);
                                saveAd.adIds[i + oldSize] = adId;
                                saveAd.appIds[i + oldSize] = appId;
                            }
                            // A merged startup bean is already in the list.
                            if (!ads.contains(saveAd))
                                ads.add(saveAd);
                        }
                    }
                }

            }catch (Exception e){
                Logger.logInfo("convert AdNodeResponseInfo 2 AdsInfoBean structure failed."
                        +"msg:"+e.getMessage());

            }


        }

        return this;
    }

    /**
     * Copies up to newLength elements into a fresh array. A longer array is truncated and extra
     * slots stay null. A null input gives an all-null array of newLength, and a negative length
     * gives an empty array.
     */
    private String[] resizeArray(String[] array,int newLength){
        if(newLength < 0){
            return new String[0];
        }
        String[] newArray;
        if(array == null){
            newArray = new String[newLength];
        }else{
            newArray = new String[newLength];
            for (int i = 0; i < array.length && i < newLength; i++) {
                newArray[i] = array[i];
            }
        }

        return newArray;
    }

    public static class AdsInfoHelper{
        /**
         * Folds each screen's plain code and list code into the list slot name, so 2002 and 2008
         * both give GAME_FEATURE_LIST, and both startup codes give STARTUP.
         */
        public static String getLocationName(int locationId){
            if(locationId == AdsInfoBean.AdLocation.HOME.getCode()|| locationId == AdsInfoBean.AdLocation.HOME_LIST.getCode()){
                return AdsInfoBean.AdLocation.HOME_LIST.name();
            }
            if(locationId == AdsInfoBean.AdLocation.GAME_FEATURE.getCode()|| locationId == AdsInfoBean.AdLocation.GAME_FEATURE_LIST.getCode()){
                return AdsInfoBean.AdLocation.GAME_FEATURE_LIST.name();
            }
            if(locationId == AdsInfoBean.AdLocation.GAME_HOT.getCode()|| locationId == AdsInfoBean.AdLocation.GAME_HOT_LIST.getCode()){
                return AdsInfoBean.AdLocation.GAME_HOT_LIST.name();
            }
            if(locationId == AdsInfoBean.AdLocation.GAME_NEW.getCode()|| locationId == AdsInfoBean.AdLocation.GAME_NEW_LIST.getCode()){
                return AdsInfoBean.AdLocation.GAME_NEW_LIST.name();
            }

            if(locationId == AdsInfoBean.AdLocation.APP_FEATURE.getCode()|| locationId == AdsInfoBean.AdLocation.APP_FEATURE_LIST.getCode()){
                return AdsInfoBean.AdLocation.APP_FEATURE_LIST.name();
            }
            if(locationId == AdsInfoBean.AdLocation.APP_HOT.getCode()|| locationId == AdsInfoBean.AdLocation.APP_HOT_LIST.getCode()){
                return AdsInfoBean.AdLocation.APP_HOT_LIST.name();
            }
            if(locationId == AdsInfoBean.AdLocation.APP_NEW.getCode()|| locationId == AdsInfoBean.AdLocation.APP_NEW_LIST.getCode()){
                return AdsInfoBean.AdLocation.APP_NEW_LIST.name();
            }
            if(locationId == AdsInfoBean.AdLocation.STARTUP.getCode() || locationId == AdsInfoBean.AdLocation.STARTUP_2.getCode()){
                return AdsInfoBean.AdLocation.STARTUP.name();
            }
            // Other known codes map to their own constant name; an unknown code yields an empty
            // string, which no AdLocation name equals, so getAds never returns that bean.
            for (AdsInfoBean.AdLocation adLocation:AdsInfoBean.AdLocation.values()){
                if(adLocation != null && adLocation.getCode() == locationId){
                    return adLocation.name();
                }
            }



            return "";
        }

        /**
         * Returns the list index where the ad is inserted: 2 for the list codes named in the first
         * two checks and 0 for everything else, including the plain screen codes and startup.
         */
        public static int getLocationLimit(int locationId){
            if(locationId == AdsInfoBean.AdLocation.HOME_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.GAME_FEATURE_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.GAME_HOT_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.GAME_NEW_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.APP_FEATURE_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.APP_HOT_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.APP_NEW_LIST.getCode()
                    ){
                return 2;
            }
            if( locationId == AdsInfoBean.AdLocation.UPDATE_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.UNINSTALL_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.MESSAGE_LIST.getCode()){
                return 2;
            }

            if( locationId == AdsInfoBean.AdLocation.HOME.getCode()
                    || locationId == AdsInfoBean.AdLocation.GAME_FEATURE.getCode()
                    || locationId == AdsInfoBean.AdLocation.APP_FEATURE.getCode()
                    || locationId == AdsInfoBean.AdLocation.APP_HOT.getCode()
                    || locationId == AdsInfoBean.AdLocation.APP_NEW.getCode()
                    || locationId == AdsInfoBean.AdLocation.GAME_HOT.getCode()
                    || locationId == AdsInfoBean.AdLocation.GAME_NEW.getCode()
                    || locationId == AdsInfoBean.AdLocation.SCAN_LIST.getCode()
                    || locationId == AdsInfoBean.AdLocation.CLEAN_RESULT.getCode()
                    ){
                return 0;
            }
            return 0;
        }

        /**
         * typeId 1 always gives INTERSTITIAL regardless of cType; otherwise cType 2 gives
         * ORIGINAL_ALL and any other value gives BANNER.
         */
        public static String getTypeName(int typeId,int cType){
            if(typeId == 1){
                return AdsInfoBean.AdType.INTERSTITIAL.name();
            }else{
                if(cType == 2){
                    return AdsInfoBean.AdType.ORIGINAL_ALL.name();
                }else{
                    return AdsInfoBean.AdType.BANNER.name();
                }
            }
        }

        /**
         * Matches the server name exactly, so "admob" gives "ADMO", while "AdMob" or an unknown
         * platform gives null and leaves a null entry in adNames.
         */
        public static String getPlatformEnumName(String platform){
            if(TextUtils.isEmpty(platform)){
                return null;
            }
            for (AdsInfoBean.AdPlatform adPlatform:AdsInfoBean.AdPlatform.values()){
                if(adPlatform != null && adPlatform.getPlatformName().equals(platform)){
                    return adPlatform.name();
                }
            }

            return null;
        }
    }
}
