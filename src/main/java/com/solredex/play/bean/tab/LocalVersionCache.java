/*
 * Keeps one version string per TabCacheType and stores the whole object as JSON under the key
 * "localtabVersion" in CacheStore. newInstance reads and parses that JSON. saveVersion changes one
 * field and then writes all fields back. A public field set directly is not stored until the next
 * saveVersion call.
 */
package com.solredex.play.bean.tab;

import com.solredex.play.json.JsonUtils;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.tabcache.TabCacheType;

public class LocalVersionCache {

  public String homeVersion;
  public String gameFeaturedVersion;
  public String gameHotVersion;
  public String gameNewVersion;
  public String appFeaturedVersion;
  public String appHotVersion;
  public String appNewVersion;
  public String funTabVersion;

  public static LocalVersionCache newInstance(){
    String jsonStr = CacheStore.getInstance().getString("localtabVersion");
    LocalVersionCache versionCache = JsonUtils.fromJsonSafe(jsonStr, LocalVersionCache.class);
    // A null parse result falls back to a new cache whose versions are all null.
    if(versionCache ==null)versionCache = new LocalVersionCache();
    return versionCache;
  }

  public String getVersion(TabCacheType tabType){
    // Any matched case overwrites this value, possibly with null for a tab that was never saved;
    // "" comes back only for a constant with no case.
    String version = "";
    switch (tabType){
      case HOME_FEATURED:
        version = homeVersion;
        break;
      case GAME_FEATURED:
        version = gameFeaturedVersion;
        break;
      case GAME_HOT:
        version = gameHotVersion;
        break;
      case GAME_NEW:
        version=gameNewVersion;
        break;
      case APP_FEATURED:
        version=appFeaturedVersion;
        break;
      case APP_HOT:
        version=appHotVersion;
        break;
      case APP_NEW:
        version=appNewVersion;
        break;
      case FUN_TAB:
        version=funTabVersion;
        break;
    }
    return version;
  }

  /**
   * Each call writes out all eight fields. If two LocalVersionCache instances save in turn, the
   * last one written replaces every tab's version, not just its own.
   */
  public void saveVersion(TabCacheType tabType,String version){
    switch (tabType){
      case HOME_FEATURED:
        homeVersion = version;
        break;
      case GAME_FEATURED:
        gameFeaturedVersion = version;
        break;
      case GAME_HOT:
        gameHotVersion = version;
        break;
      case GAME_NEW:
        gameNewVersion =version;
        break;
      case APP_FEATURED:
        appFeaturedVersion =version;
        break;
      case APP_HOT:
        appHotVersion =version;
        break;
      case APP_NEW:
        appNewVersion =version;
        break;
      case FUN_TAB:
        funTabVersion=version;
        break;
    }
    String jsonStr = JsonUtils.toJson(this,LocalVersionCache.class);
    CacheStore.getInstance().put("localtabVersion",jsonStr);
  }

  @Override public String toString() {
    return "LocalVersionCache{" +
        "homeVersion='" + homeVersion + '\'' +
        ", gameFeaturedVersion='" + gameFeaturedVersion + '\'' +
        ", gameHotVersion='" + gameHotVersion + '\'' +
        ", gameNewVersion='" + gameNewVersion + '\'' +
        ", appFeaturedVersion='" + appFeaturedVersion + '\'' +
        ", appHotVersion='" + appHotVersion + '\'' +
        ", appNewVersion='" + appNewVersion + '\'' +
        ", funTabVersion='" + funTabVersion + '\'' +
        '}';
  }
}
