/*
 * Holds a server reply: a country code, a language and seven per-tab entries, each pairing a data
 * version with a URL. getVersionInfoBean maps a TabCacheType constant to the matching entry.
 * LocalVersionCache keys its saved versions by the same constants.
 */
package com.solredex.play.bean.response;

import com.solredex.play.tabcache.TabCacheType;

public class ServerTabVersionResponse {

  /**
   * countryCode : string
   * language : string
   * appFeaturedUrl : {"dataVersion":"string","url":"string"}
   * appHotUrl : {"dataVersion":"string","url":"string"}
   * appNewUrl : {"dataVersion":"string","url":"string"}
   * gameFeaturedUrl : {"dataVersion":"string","url":"string"}
   * gameHotUrl : {"dataVersion":"string","url":"string"}
   * gameNewUrl : {"dataVersion":"string","url":"string"}
   * homeUrl : {"dataVersion":"string","url":"string"}
   */

  private String countryCode;
  private String language;
  private TabItemVersionBean appFeaturedUrl;
  private TabItemVersionBean appHotUrl;
  private TabItemVersionBean appNewUrl;
  private TabItemVersionBean gameFeaturedUrl;
  private TabItemVersionBean gameHotUrl;
  private TabItemVersionBean gameNewUrl;
  private TabItemVersionBean homeUrl;

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public TabItemVersionBean getAppFeaturedUrl() {
    return appFeaturedUrl;
  }

  public void setAppFeaturedUrl(TabItemVersionBean appFeaturedUrl) {
    this.appFeaturedUrl = appFeaturedUrl;
  }

  public TabItemVersionBean getAppHotUrl() {
    return appHotUrl;
  }

  public void setAppHotUrl(TabItemVersionBean appHotUrl) {
    this.appHotUrl = appHotUrl;
  }

  public TabItemVersionBean getAppNewUrl() {
    return appNewUrl;
  }

  public void setAppNewUrl(TabItemVersionBean appNewUrl) {
    this.appNewUrl = appNewUrl;
  }

  public TabItemVersionBean getGameFeaturedUrl() {
    return gameFeaturedUrl;
  }

  public void setGameFeaturedUrl(TabItemVersionBean gameFeaturedUrl) {
    this.gameFeaturedUrl = gameFeaturedUrl;
  }

  public TabItemVersionBean getGameHotUrl() {
    return gameHotUrl;
  }

  public void setGameHotUrl(TabItemVersionBean gameHotUrl) {
    this.gameHotUrl = gameHotUrl;
  }

  public TabItemVersionBean getGameNewUrl() {
    return gameNewUrl;
  }

  public void setGameNewUrl(TabItemVersionBean gameNewUrl) {
    this.gameNewUrl = gameNewUrl;
  }

  public TabItemVersionBean getHomeUrl() {
    return homeUrl;
  }

  public void setHomeUrl(TabItemVersionBean homeUrl) {
    this.homeUrl = homeUrl;
  }

  /**
   * Switching on a null tabType throws NullPointerException. HOME_FEATURED maps to homeUrl; each
   * other case maps to the field named after it. An entry that was never set comes back as null.
   */
  public TabItemVersionBean getVersionInfoBean(TabCacheType tabType){
    switch (tabType){
      case HOME_FEATURED:
        return getHomeUrl();
      case GAME_FEATURED:
        return getGameFeaturedUrl();
      case GAME_HOT:
        return getGameHotUrl();
      case GAME_NEW:
        return getGameNewUrl();
      case APP_FEATURED:
        return getAppFeaturedUrl();
      case APP_HOT:
        return getAppHotUrl();
      case APP_NEW:
        return getAppNewUrl();
    }
    // Reached for any constant without a case, such as FUN_TAB, which LocalVersionCache does
    // track, so callers must be ready for null here.
    return null;
  }

  /**
   * One tab entry; dataVersion and url are kept as plain strings, with no parsing or checking
   * here.
   */
  public static class TabItemVersionBean {
    private String dataVersion;
    private String url;

    public String getDataVersion() {
      return dataVersion;
    }

    public void setDataVersion(String dataVersion) {
      this.dataVersion = dataVersion;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }
}
