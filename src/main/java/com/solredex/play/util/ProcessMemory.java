package com.solredex.play.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;

import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.config.SolredexApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Device memory figures, the running apps a boost can stop, and size text such as "0B", "12.3MB"
 * or "350MB" (no space before the unit).
 */
public class ProcessMemory {

    /**
     * [0] = total memory, [1] = available memory, both in bytes.
     */
    public static long[] getMemorySizes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new long[]{info.totalMem, info.availMem};
    }

    /**
     * Kills the background processes of every running app other than this one.
     */
    public static void killBackgroundProcesses() {
        Context context = SolredexApp.getInstance();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null) continue;
            for (String pkg : process.pkgList) {
                if (!context.getPackageName().equals(pkg)) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }

    /**
     * One item per running non-system app other than this one: package, label and memory (PSS)
     * in bytes. Stops early when the task is cancelled.
     */
    public static List<CacheListItem> getCleanableItems(AsyncTask task, ActivityManager am) {
        List<CacheListItem> items = new ArrayList<>();
        Context context = SolredexApp.getInstance();
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return items;
        }
        HashSet<String> seen = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (task != null && task.isCancelled()) {
                break;
            }
            if (process.pkgList == null) continue;
            Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{process.pid});
            long size = memoryInfos != null && memoryInfos.length > 0 ? memoryInfos[0].getTotalPss() * 1024L : 0;
            for (String pkg : process.pkgList) {
                if (context.getPackageName().equals(pkg) || !seen.add(pkg)) continue;
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                    CacheListItem item = new CacheListItem();
                    item.setPackageName(pkg);
                    item.setApplicationName(pm.getApplicationLabel(appInfo).toString());
                    item.setSize(size);
                    items.add(item);
                } catch (PackageManager.NameNotFoundException e) {
                    // not an installed app
                }
            }
        }
        return items;
    }

    /**
     * Bytes below 1 KB print as a whole number ("0B", "512B"); larger sizes print with the given
     * decimals in KB, MB or GB ("12.3MB", or "350MB" with 0 decimals).
     */
    public static String formatSize(long bytes, int decimals) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String unit;
        double size;
        if (bytes < 1024L * 1024) {
            size = bytes / 1024d;
            unit = "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            size = bytes / (1024d * 1024);
            unit = "MB";
        } else {
            size = bytes / (1024d * 1024 * 1024);
            unit = "GB";
        }
        return String.format(Locale.US, "%." + decimals + "f", size) + unit;
    }
}
