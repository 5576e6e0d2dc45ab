/*
 * Lists the cacheable tab data sets, each keyed and built by TabCaches.
 */
package com.solredex.play.tabcache;

public enum  TabCacheType{
    HOME_FEATURED,
    GAME_FEATURED,
    GAME_HOT,
    GAME_NEW,
    APP_FEATURED,
    APP_HOT,
    APP_NEW,
    FUN_TAB

    ;
}
