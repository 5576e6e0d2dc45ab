/*
 * Serializable holder of upgrade-check reply fields, with no logic.
 */
package com.solredex.play.bean.response;

import java.io.Serializable;

public class CheckUpgradeResponse implements Serializable {

    public String packageName;
    public int netType;
    public long alertInterval;
    public int alertTimes;
    /**
     * These two start as empty strings when built with new; every other field starts as null, 0 or
     * false.
     */
    public String publishVersion="";
    public String lowerVersion="";
    public boolean activelyCheck;
    public String everyAlertInterval;
    public String startTime;
    public String strategyName;
    public String upgradeChennel;
    public String upgradeStrategy;
    public String code;
    public String updateDesc;//最新包版本描述
    public String downloadUrl;//最新包版本下载地址
}
