package com.solredex.play.util;

import com.solredex.play.config.SolredexApp;

/**
 * Version helpers for the app's own versionName (e.g. "1.0.1").
 */
public class VersionUtils {

    /**
     * The installed versionName of this app, or "" when it cannot be read.
     */
    public static String getVersionName() {
        SolredexApp app = SolredexApp.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the current version is one of the comma-separated versions given, e.g. "1.0.0,1.0.1".
     */
    public static boolean isCurrentVersionIn(String versions) {
        String current = getVersionName();
        for (String version : versions.split(",")) {
            if (version.trim().equals(current)) return true;
        }
        return false;
    }

    /**
     * Compares dotted versions part by part as numbers: negative when a is lower than b, 0 when
     * equal, positive when higher. Each part counts by its leading digits ("1-google" as 1), a part
     * without any or a missing one as 0, so "1.2" equals "1.2.0".
     */
    public static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = Integer.compare(part(partsA, i), part(partsB, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
