/*
 * Holds an archive file's path and optional label; the display name falls back to the path when
 * the label is null or empty.
 */
package com.solredex.play.appicon;

import android.text.TextUtils;

public class ApkFileInfo {
    private String path;
    private String label = "";
    public String extra = "";
    public int flags = 0;
    public long timestamp = 0;

    public ApkFileInfo(String path, String label) {
        this.path = path;
        this.label = label;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(label) ? path : label;
    }
}
