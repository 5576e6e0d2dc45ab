package com.solredex.play.ui.stack;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.solredex.play.R;

/**
 * Dialogs of the storage permission request, shown over the top activity.
 */
public class PermissionCallbacks {

    /**
     * Explains why storage is needed; OK asks again, cancel gives up the request.
     */
    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        new AlertDialog.Builder(ActivityUtils.getTopActivity())
                .setMessage(R.string.permission_storage_rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .show();
    }

    /**
     * After a denial for good: offers the app's system settings page, where storage can be granted.
     */
    public static void showSettingsDialog() {
        new AlertDialog.Builder(ActivityUtils.getTopActivity())
                .setMessage(R.string.permission_storage_denied_forever)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }
}
