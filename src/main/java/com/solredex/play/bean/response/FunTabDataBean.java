/*
 * Holds two FunTabItem lists and a version string; getFunTabs picks one list by tab type name.
 */
package com.solredex.play.bean.response;

import com.solredex.play.bean.MainTabType;

import java.util.List;

public class FunTabDataBean {

  private List<FunTabItem> funData;
  private List<FunTabItem> videoData;
  private String version;
  public List<FunTabItem> getFunData() {
    return funData;
  }
  public void setFunData(List<FunTabItem> funData) {
    this.funData = funData;
  }
  public List<FunTabItem> getVideoData() {
    return videoData;
  }
  public void setVideoData(List<FunTabItem> videoData) {
    this.videoData = videoData;
  }
  public String getVersion() {
    return version;
  }
  public void setVersion(String version) {
    this.version = version;
  }
  /**
   * Returns videoData only when type equals the type name of MainTabType.VIDEO; any other value
   * returns funData. A null type is passed to equals as the argument, so it also returns funData.
   */
  public List<FunTabItem> getFunTabs(String type){
    if(MainTabType.VIDEO.getTypeName().equals(type))return videoData;
    return funData;
  }
}
