/*
 * Totals and item lists from one scan, grouped as app cache, uninstall leftovers, system cache,
 * package files and memory. Each group pairs a public size total with a list. Each list getter
 * creates and stores an empty list when none is set, so readers never get null from a getter.
 */
package com.solredex.play.bean.clean;

import java.util.ArrayList;
import java.util.List;

public class ScanResult {

    /**
     * Totals are separate fields, not computed from the lists, so whoever fills a list must also
     * set its total.
     */
    public long appCacheSize;
    private List<CacheListItem> appCacheList;

    public long uninstallSize;
    private List<CacheListItem> uninstallCacheList;

    public long systemCacheSize;
    private List<CacheListItem> systemCacheList;

    public long apkFilesSize;
    private List<CacheListItem> apkList;

    public long memorySize;
    /**
     * memoryList is public and has no setter, so it is assigned directly; if it is set to null,
     * the next getMemoryList replaces it with an empty list.
     */
    public List<CacheListItem> memoryList;

    public List<CacheListItem> getAppCacheList() {
        if (appCacheList == null) {
            appCacheList = new ArrayList<>(0);
        }
        return appCacheList;
    }

    public void setAppCacheList(List<CacheListItem> appCacheList) {
        this.appCacheList = appCacheList;
    }

    public List<CacheListItem> getUninstallCacheList() {
        if (uninstallCacheList == null) {
            uninstallCacheList = new ArrayList<>(0);
        }
        return uninstallCacheList;
    }

    public void setUninstallCacheList(List<CacheListItem> uninstallCacheList) {
        this.uninstallCacheList = uninstallCacheList;
    }

    public List<CacheListItem> getSystemCacheList() {
        if (systemCacheList == null) {
            systemCacheList = new ArrayList<>(0);
        }
        return systemCacheList;
    }

    public void setSystemCacheList(List<CacheListItem> systemCacheList) {
        this.systemCacheList = systemCacheList;
    }

    public List<CacheListItem> getApkList() {
        if (apkList == null) {
            apkList = new ArrayList<>(0);
        }
        return apkList;
    }

    public List<CacheListItem> getMemoryList() {
        if (memoryList == null) {
            memoryList = new ArrayList<>(0);
        }
        return memoryList;
    }

    public void setApkList(List<CacheListItem> apkList) {
        this.apkList = apkList;
    }

}
