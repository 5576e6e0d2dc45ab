/*
 * Holds top-level fields plus a datas list of DatasBean and a reqOrder list of ReqOrderBean. Each
 * of the three lookup methods scans datas in order, skips null entries, and returns one field of
 * the first entry whose adPlatformId equals the argument, so entries sharing an id after the first
 * are ignored.
 */
package com.solredex.play.bean.response;

import java.util.List;

public class AdNodeReponseInfo {

    public List<DatasBean> datas;
    public String id;
    public int typeId;
    public String typeName;
    public String channel;
    public String packageName;
    public int locationId;
    public String locationName;
    public String versions;
    public int adLeval;
    public String unincludeVersions;
    public String adPlatformIds;
    public String adPlatformNames;

    public String workStatus;
    public List<ReqOrderBean> reqOrder;


    /**
     * Returns null when datas is null or empty or nothing matches; with platform ids [2, 5, 5] and
     * argument 5, the appId of the second entry is returned.
     */
    public String getAppId(int adPlatformId){
        String appId = null;
        if (datas!=null&&datas.size()>0){
            for (DatasBean bean:datas){
                if (bean!=null){
                    if (bean.adPlatformId == adPlatformId){
                        appId = bean.appId;
                        break;
                    }
                }
            }
        }

        return appId;
    }

    /**
     * A matching entry whose adId is null also returns null, so that case looks the same as no
     * match.
     */
    public String getAdId(int adPlatformId){
        String adId = null;
        if (datas!=null&&datas.size()>0){
            for (DatasBean bean:datas){
                if (bean!=null){
                    if (bean.adPlatformId == adPlatformId){
                        adId = bean.adId;
                        break;
                    }
                }
            }
        }
        return adId;
    }


    /**
     * Falls back to 0 when nothing matches, so a caller cannot tell a missing entry from one whose
     * cTypeId is 0.
     */
    public int getCTypeId(int adPlatformId){
        int ctypeId = 0;
        if (datas!=null&&datas.size()>0){
            for (DatasBean bean:datas){
                if (bean!=null){
                    if (bean.adPlatformId == adPlatformId){
                        ctypeId = bean.cTypeId;
                        break;
                    }
                }
            }
        }
        return ctypeId;
    }



    /**
     * One per-platform entry; adPlatformId is the key that all three lookups compare against.
     */
    public static class DatasBean {

        public String adId;
        public int cTypeId;
        public int adPlatformId;
        public String id;
        public String appId;
        public String gameAdId;


    }

    public static class ReqOrderBean {

        public int id;
        public String name;
        public String requestTimeout;
    }
}
