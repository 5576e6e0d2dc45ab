/*
 * Describes one ad slot: the screen it belongs to, where in a list it goes, and the ordered
 * requests to try. The requests are held as parallel arrays, where index i of adTypes, adNames,
 * adIds and appIds describes one request. The nested enums supply the string and code values that
 * AdsInfoConfig and AdsInfoCache match against. copy gives a shallow duplicate for callers that
 * must change one field without touching the shared instance.
 */
package com.solredex.play.ads;

/**
 * 广告位信息
 */

public class AdsInfoBean implements Cloneable{
    /**
     * 广告位名称，该值与{@link AdLocation#name()}一一对应
     */
    public String locationName;
    /**
     * 第几个位置放广告
     */
    public int locationId;
    /**
     * Holds AdType names; AdsInfoCache only accepts a bean when this array has the same length as
     * adNames and adIds.
     */
    public String[] adTypes;
    /**
     * 广告请求列表。该值与{@link AdPlatform#name()}一一对应
     */
    public String[] adNames;
    /**
     * 广告请求位ID。该id指的是广告位id；
     */
    public String[] adIds;
    /**
     * 广告请求列表对应的app id
     */
    public String[] appIds;

    public int count;

    /**
     * Maps each platform's lowercase server name to an enum constant;
     * AdsInfoHelper.getPlatformEnumName returns the constant's name, so "admob" is stored as
     * "ADMO".
     */
    public enum AdPlatform{
        FB("facebook"),ADMO("admob"),YOADS("yoads");
        private String platformName;
        AdPlatform(String platformName){
            this.platformName = platformName;
        }
        public String getPlatformName(){
            return platformName;
        }
    }

    public enum AdType{
        /**
         * 插页广告
         */
        INTERSTITIAL,
        /**
         * banner广告
         */
        BANNER,
        ORIGINAL_ALL,
        ORIGINAL_APPLICATION,
        ORIGINAL_CONTENT
    }

    /**
     * Each constant carries the numeric location code sent by the server; AdsInfoHelper folds
     * several codes into one name, for example 2000 and 2007 both become HOME_LIST.
     */
    public enum AdLocation{

        /**
         * 启动页
         */
        STARTUP(2019),
        STARTUP_2(2020),
        /**
         * 首页
         */
        HOME(2000),

        /**
         * 首页列表
         */
        HOME_LIST(2007),

        /**
         * APP原创画面
         */
        APP_FEATURE(2001),

        /**
         * APP热门原创
         */
        APP_HOT(2003),

        /**
         * APP新品原创
         */
        APP_NEW(2004),

        /**
         * APP精品推荐列表
         */
        APP_FEATURE_LIST(2011),

        /**
         * APP热门推荐列表
         */
        APP_HOT_LIST(2012),


        /**
         * APP新品推荐列表
         */
        APP_NEW_LIST(2013),

        /**
         * 游戏精品原创
         */
        GAME_FEATURE(2002),

        /**
         * 热门Game原创
         */
        GAME_HOT(2005),

        /**
         * 新品Game原创
         */
        GAME_NEW(2006),

        /**
         * 游戏精品列表
         */
        GAME_FEATURE_LIST(2008),


        /**
         * 热门游戏列表
         */
        GAME_HOT_LIST(2009),


        /**
         * 新品游戏列表
         */
        GAME_NEW_LIST(2010),

        /**
         * 扫描详细列表
         */
        SCAN_LIST(2014),

        /**
         * 清理结果页面列表
         */
        CLEAN_RESULT(2015),

        /**
         * 更新列表
         */
        UPDATE_LIST(2016),

        /**
         * 卸载列表
         */
        UNINSTALL_LIST(2017),

        /**
         * 消息详情列表
         */
        MESSAGE_LIST(2018),


        /**
         * 详情页
         */
        DETAIL(2021);




        private int code;

        AdLocation(int code)
        {
            this.code = code;
        }

        public int getCode(){
            return code;
        }



    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares its String arrays with the
     * original. Reassigning a field such as locationId on the copy leaves the original alone, but
     * writing into an array element changes both. The catch cannot run because the class
     * implements Cloneable.
     */
    public AdsInfoBean copy(){
        AdsInfoBean nbean = null;
        try {
            nbean = (AdsInfoBean)super.clone();
        }catch (CloneNotSupportedException e){
        }

        return nbean;
    }
}
