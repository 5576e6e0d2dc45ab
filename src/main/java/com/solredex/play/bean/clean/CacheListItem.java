/*
 * Mutable entry for one cleanup item of type CACHE, UNINSTALL, MOUNTING or MEMORY. It holds a tree
 * position (level, categories, secondLevelId, collapse), a selection flag that starts true, a
 * size, and path lists that are created empty when first read. copy duplicates the scalar fields
 * but shares the path lists with the original. isAd marks an entry that has neither a name nor a
 * category.
 */
package com.solredex.play.bean.clean;

import android.text.TextUtils;

import com.solredex.play.appicon.ApkFileInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheListItem {

    /**
     * Values meant for level: 1 for a first-level row and 2 for a second-level row.
     */
    public static final int ITEM_TYPE_FIRST_LEVEL = 1;
    public static final int ITEM_TYPE_SECOND_LEVEL = 2;

    public enum Type {CACHE, UNINSTALL, MOUNTING, MEMORY}

    public int level;
    private boolean isSelected = true;
    private String applicationName;
    private long size;
    /**
     * Starts empty rather than null; this is the value ApkFileInfo receives if apkPath is never
     * set.
     */
    public String apkPath = "";
    public String reason;
    public Type type;
    public Type categoryId;
    public Type parentCategoryId;
    public int secondLevelId;

    private String packageName;

    private List<String> uninstallPaths;

    private List<String> cachePaths;

    public boolean collapse = true;

    public CacheListItem() {

    }

    public CacheListItem(Type type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns this for chaining, as in new CacheListItem(Type.CACHE).setApplicationName(name).
     */
    public CacheListItem setApplicationName(String applicationName) {
        this.applicationName = applicationName;
        return this;
    }

    /**
     * The created list is stored, so paths added through the returned list persist on this item.
     */
    public List<String> getCachePaths() {
        if (cachePaths == null) {
            cachePaths = new ArrayList<>(0);
        }
        return cachePaths;
    }

    public void setCachePaths(List<String> cachePaths) {
        this.cachePaths = cachePaths;
    }

    public List<String> getUninstallPaths() {
        if (uninstallPaths == null) {
            uninstallPaths = new ArrayList<>(0);
        }
        return uninstallPaths;
    }

    public void setUninstallPaths(List<String> uninstallPaths) {
        this.uninstallPaths = uninstallPaths;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The uninstallPaths and cachePaths lists are shared, so adding a path to the copy also
     * changes the original. apkGlideSimpleInfo is not copied, so the copy rebuilds it on first
     * request.
     */
    public CacheListItem copy() {
        CacheListItem cacheListItem = new CacheListItem();
        cacheListItem.level = level;
        cacheListItem.setSelected(isSelected);
        cacheListItem.setApplicationName(applicationName);
        cacheListItem.setSize(size);
        cacheListItem.apkPath = apkPath;
        cacheListItem.reason = reason;
        cacheListItem.categoryId = categoryId;
        cacheListItem.parentCategoryId = parentCategoryId;
        cacheListItem.secondLevelId = secondLevelId;
        cacheListItem.packageName = packageName;
        cacheListItem.uninstallPaths = uninstallPaths;
        cacheListItem.cachePaths = cachePaths;
        cacheListItem.collapse = collapse;
        cacheListItem.type = type;
        return cacheListItem;
    }


    private ApkFileInfo apkGlideSimpleInfo;

    /**
     * Built once from apkPath and packageName, then cached; later changes to either field do not
     * rebuild it.
     */
    public ApkFileInfo getApkGlideSimpleInfo() {
        if (apkGlideSimpleInfo == null) {
            apkGlideSimpleInfo = new ApkFileInfo(apkPath, packageName);
        }
        return apkGlideSimpleInfo;
    }

    /**
     * Example: new CacheListItem(Type.MEMORY) with no name counts as an ad, because only type was
     * set, not categoryId.
     */
    public boolean isAd() {
        return TextUtils.isEmpty(applicationName) && categoryId == null;
    }
}
