package com.solredex.play.bean.response;

import android.text.TextUtils;

/**
 * One app with a newer version, from the checkVersion reply. versionName is the new version. An
 * instance without a package name is an ad placeholder.
 */
public class UpdateItem {
    public String name;
    public String packageName;
    public String iconUrl;
    public String size;
    private String versionName;
    /**
     * Whether the row's ignore panel is open in the update list; screen state only.
     */
    public transient boolean isExpandInAdapter;

    public String getVersionName() {
        return versionName;
    }

    public boolean isAd() {
        return TextUtils.isEmpty(packageName);
    }
}
