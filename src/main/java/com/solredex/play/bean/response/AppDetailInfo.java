/*
 * Read-only holder for one app's detail: there are no setters, so its private fields are filled
 * only by reflection, and any field the source leaves out stays null.
 */
package com.solredex.play.bean.response;

import java.util.List;

/**
 * The detail of one app, from the getAppDetail reply.
 */
public class AppDetailInfo {

    private String packageName;
    private String name;
    private String iconUrl;
    private String star;
    private String versionName;
    /**
     * Counts, rating and size stay as the text received; nothing here parses or checks them.
     */
    private String download;
    private String downloadPre;
    private String size;
    private String desc;
    private List<String> screenshorts;

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStar() {
        return star;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownload() {
        return download;
    }

    public String getDownloadPre() {
        return downloadPre;
    }

    public String getSize() {
        return size;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the stored list itself, which is null when no screenshots were given.
     */
    public List<String> getScreenshorts() {
        return screenshorts;
    }
}
