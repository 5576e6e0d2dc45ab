package com.solredex.play.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.solredex.play.api.ServerApi;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.bean.request.CheckRequestItem;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.json.JsonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The set of installed user apps (system apps left out), keyed by package name. It is loaded once
 * (LoadAppsTask does it off the main thread) and then kept current by package broadcasts, each of
 * which is posted on EventBus as the InstalledAppInfo of the changed package.
 */
public class InstalledAppManager {
    private static InstalledAppManager instance;
    private HashMap<String, InstalledAppInfo> installedApps;

    private InstalledAppManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        SolredexApp.getInstance().registerReceiver(new PackageChangeReceiver(), filter);
    }

    public static synchronized InstalledAppManager getInstance() {
        if (instance == null) instance = new InstalledAppManager();
        return instance;
    }

    public synchronized boolean needLoadApps() {
        return installedApps == null;
    }

    /**
     * A copy of the set, loaded first if it was not yet.
     */
    public synchronized HashMap<String, InstalledAppInfo> getInstalledApps() {
        if (installedApps == null) {
            HashMap<String, InstalledAppInfo> apps = new LinkedHashMap<>();
            PackageManager pm = SolredexApp.getInstance().getPackageManager();
            for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
                InstalledAppInfo info = createInfo(pm, packageInfo);
                if (!info.isSystemApp) apps.put(info.packageName, info);
            }
            installedApps = apps;
        }
        return new LinkedHashMap<>(installedApps);
    }

    public boolean isInstalled(String packageName) {
        return getInstalledAppInfo(SolredexApp.getInstance(), packageName) != null;
    }

    /**
     * Looks the package up in the package manager, so system apps are found too; null when it is
     * not installed.
     */
    public InstalledAppInfo getInstalledAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return createInfo(pm, pm.getPackageInfo(packageName, 0));
        } catch (Exception e) {
            return null;
        }
    }

    private InstalledAppInfo createInfo(PackageManager pm, PackageInfo packageInfo) {
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        InstalledAppInfo info = new InstalledAppInfo();
        info.packageName = packageInfo.packageName;
        info.appName = pm.getApplicationLabel(appInfo).toString();
        info.versionName = packageInfo.versionName;
        info.apkPath = appInfo.sourceDir;
        info.size = appInfo.sourceDir == null ? 0 : new File(appInfo.sourceDir).length();
        info.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return info;
    }

    /**
     * Sends the installed apps' package names and version names to checkVersion; the reply fills
     * AppStatusCache.
     */
    public void checkVersions(String action) {
        List<CheckRequestItem> items = new ArrayList<>();
        for (InstalledAppInfo info : getInstalledApps().values()) {
            CheckRequestItem item = new CheckRequestItem();
            item.packageName = info.packageName;
            item.versionName = info.versionName;
            items.add(item);
        }
        ServerApi.checkVersion(action, JsonUtils.toJson(items, new TypeToken<List<CheckRequestItem>>() {
        }.getType()));
    }

    private class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The removal half of an update is skipped; the added broadcast that follows covers it.
            if (intent.getData() == null || (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                    && Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()))) return;
            String packageName = intent.getData().getSchemeSpecificPart();
            InstalledAppInfo info = getInstalledAppInfo(context, packageName);
            synchronized (InstalledAppManager.this) {
                if (installedApps != null) {
                    if (info != null && !info.isSystemApp) installedApps.put(packageName, info);
                    else installedApps.remove(packageName);
                }
            }
            if (info == null) {
                info = new InstalledAppInfo();
                info.packageName = packageName;
            }
            EventBus.getDefault().post(info);
        }
    }
}
