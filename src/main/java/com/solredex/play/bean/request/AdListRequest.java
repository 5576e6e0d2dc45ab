/*
 * Plain holder of eight public String fields, all null until set.
 */
package com.solredex.play.bean.request;

public class AdListRequest {

    public String appId;
    public String channel;
    public String packageName;
    public String cversion;
    public String typeId;
    public String ctypeId;
    public String locactionId;
    public String adId;
}
