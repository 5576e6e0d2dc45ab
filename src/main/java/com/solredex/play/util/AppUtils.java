/*
 * Small Android helpers that look up a process name by pid, substitute text in a string, and
 * launch the system uninstall screen or the Play Store details page for a package. The launchers
 * add FLAG_ACTIVITY_NEW_TASK because they may be started from a non-Activity context, and they log
 * failures rather than throw them.
 */
package com.solredex.play.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.solredex.play.config.SolredexApp;

public class AppUtils {
    /**
     * 获取进程名称
     */
    public static String getProcessName(android.content.Context context, int pid) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that case and a pid with no match both yield
        // null.
        if (runningApps == null) {
            return null;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     *字符串中替换指定字符
     */
    public static String replaceString(String str, String targetName, String newName) {
        if (TextUtils.isEmpty(str) || null == targetName) {
            LogUtils.w("replace", "CommonUtils  str  " + str + "  targetName  " + newName);
            return str;
        } else {
            // A null or empty replacement deletes every occurrence, e.g. replaceString("a-b-c",
            // "-", null) returns "abc".
            if (TextUtils.isEmpty(newName)) {
                newName = "";
            }
            return str.replace(targetName, newName);
        }
    }

    public static void uninstallApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Uses the application context, which has no task of its own, hence the NEW_TASK flag
            // above.
            SolredexApp.getInstance().startActivity(uninstallIntent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void openMarketPage(Context context, String packageName) {
        Uri uri = null;
        try {
            uri = Uri.parse("market://details?id=" + packageName);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (uri != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Restricts the intent to the Play Store app; if that app is not installed,
                // startActivity throws and the error is only printed.
                intent.setPackage("com.android.vending");
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
