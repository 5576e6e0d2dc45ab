/*
 * A mutable tab-list row whose text fields are kept as received; isAd separates app rows from
 * placeholder slots by packageName alone.
 */
package com.solredex.play.bean.response;

import android.text.TextUtils;

/**
 * One app of a tab list. An instance without a package name is an ad placeholder.
 */
public class ListDataBean {

    private String name;
    private String packageName;
    private String iconUrl;
    private String size;
    private String star;
    private String download;
    private String downloadPre;

    /**
     * TextUtils.isEmpty is true for null and for an empty string, so either makes the row an ad;
     * no other field is looked at, so a row with a name but no package still counts as an ad.
     */
    public boolean isAd() {
        return TextUtils.isEmpty(packageName);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Passing null or an empty string here turns the row into an ad placeholder.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getDownloadPre() {
        return downloadPre;
    }

    public void setDownloadPre(String downloadPre) {
        this.downloadPre = downloadPre;
    }
}
