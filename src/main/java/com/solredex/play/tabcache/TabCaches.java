/*
 * Maps each tab type to its store key, its cache class and its request action name, and maps a
 * main tab name plus a sub type to a tab type.
 */
package com.solredex.play.tabcache;

import com.solredex.play.bean.MainTabType;
import com.solredex.play.bean.SoftSubType;

public class TabCaches {
    public static String  getTabKey(TabCacheType tabCacheType){
        String tabkey="";
        // Every constant has a case, so the empty default is never returned for a non-null type; a
        // null type throws NullPointerException at the switch.
        switch (tabCacheType){
            case HOME_FEATURED:
                tabkey="home_featured";
                break;
            case GAME_FEATURED:
                tabkey="game_featured";
                break;
            case GAME_HOT:
                tabkey="game_hot";
                break;
            case GAME_NEW:
                tabkey="game_new";
                break;
            case APP_FEATURED:
                tabkey="app_featured";
                break;
            case APP_HOT:
                tabkey="app_hot";
                break;
            case APP_NEW:
                tabkey="app_new";
                break;
            case FUN_TAB:
                tabkey="fun_tab";
                break;
        }
        return  tabkey;
    }


    public static TabCacheType resolveTabType(String mainTabType,String subType){
       // HOME ignores the sub type; GAME and APP need a featured, hot or new sub type and
       // otherwise give null, as does an unrecognized main tab.
       if(MainTabType.HOME.getTypeName().equals(mainTabType))
            return TabCacheType.HOME_FEATURED;
        if(MainTabType.GAME.getTypeName().equals(mainTabType)){
            if(SoftSubType.getFeatured().equals(subType))
                return TabCacheType.GAME_FEATURED;
            if(SoftSubType.getHot().equals(subType))
                return TabCacheType.GAME_HOT;
            if(SoftSubType.getNew().equals(subType))
                return TabCacheType.GAME_NEW;
            return null;
        }
        if(MainTabType.APP.getTypeName().equals(mainTabType)){
            if(SoftSubType.getFeatured().equals(subType))
                return TabCacheType.APP_FEATURED;
            if(SoftSubType.getHot().equals(subType))
                return TabCacheType.APP_HOT;
            if(SoftSubType.getNew().equals(subType))
                return TabCacheType.APP_NEW;
            return null;
        }
        // VIDEO and FUN both resolve to the single FUN_TAB cache.
        if(MainTabType.VIDEO.getTypeName().equals(mainTabType))
            return TabCacheType.FUN_TAB;

        if(MainTabType.FUN.getTypeName().equals(mainTabType))
            return TabCacheType.FUN_TAB;
        return null;
    }
    /**
     * create instance of BaseTabCache by TabCacheType
     * @param tabType TabCacheType
     * @return BaseTabCache subclass
     */
    public static BaseTabCache createCache(TabCacheType tabType){
        BaseTabCache typeInstance =null;
        // Featured types share FeaturedTabCache and the hot and new lists share AppListTabCache.
        // Constructing any of them reads the tab's saved version, and FunTabCache also starts a
        // request.
        switch (tabType){
            case HOME_FEATURED:
            case GAME_FEATURED:
            case APP_FEATURED:
                typeInstance = new FeaturedTabCache(tabType);
                break;
            case GAME_HOT:
            case GAME_NEW:
            case APP_HOT:
            case APP_NEW:
                typeInstance = new AppListTabCache(tabType);
                break;
            case FUN_TAB:
                typeInstance = new FunTabCache(tabType);
                break;
        }
        return typeInstance;
    }
    /**
     * get action name of request for different card data
     * @param tabType TabCacheType
     * @return action name
     */
    public static String getDataSourceAction(TabCacheType tabType) {
        // Appends the enum name, e.g. GAME_HOT gives "get_datasource_file_prename_actionGAME_HOT";
        // null gives the bare prefix.
        return tabType==null?"get_datasource_file_prename_action":"get_datasource_file_prename_action"+tabType.toString();
    }

}
