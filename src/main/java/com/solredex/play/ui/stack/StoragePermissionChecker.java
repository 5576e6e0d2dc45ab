/*
 * Reports true only when both external storage read and write permissions are granted.
 */
package com.solredex.play.ui.stack;

import com.blankj.utilcode.util.PermissionUtils;

public class StoragePermissionChecker {
    public static boolean hasStoragePermission() {
        return PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }
}
