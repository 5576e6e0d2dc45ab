package com.solredex.play.bean;

import android.text.TextUtils;

import com.solredex.play.appicon.ApkFileInfo;

/**
 * One installed app. An instance without a package name is an ad placeholder in the app list.
 */
public class InstalledAppInfo {
    public String packageName;
    public String appName;
    public String versionName;
    /**
     * Size of the installed APK file in bytes.
     */
    public long size;
    public boolean isSystemApp;
    public String apkPath;

    public boolean isAd() {
        return TextUtils.isEmpty(packageName);
    }

    /**
     * The model the APK icon loader takes: the installed APK file, labelled with the package name.
     */
    public ApkFileInfo getApkGlideSimpleInfo() {
        return new ApkFileInfo(apkPath, packageName);
    }
}
