/*
 * Glide data fetcher that reads the icon straight out of a package archive file on disk. loadData
 * parses the archive at the model's path and points the parsed application info at that same path.
 * It then hands the loaded Drawable to the callback. Any exception goes to onLoadFailed, including
 * the one raised when the file can't be parsed and getPackageArchiveInfo returns null.
 */
package com.solredex.play.appicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;

public class ApkIconFetcher implements com.bumptech.glide.load.data.DataFetcher<Drawable> {
    private Context context;
    private ApkFileInfo fileInfo;
    private final PackageManager packageManager;

    public ApkIconFetcher(Context context, ApkFileInfo model) {
        this.context = context;
        this.fileInfo = model;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
        try {
            PackageInfo info = packageManager.getPackageArchiveInfo(fileInfo.getPath(), 0);
            ApplicationInfo appInfo = info.applicationInfo;
            // loadIcon reads resources through these two fields, so both are set to the archive's
            // path before the icon is loaded.
            appInfo.sourceDir = fileInfo.getPath();
            appInfo.publicSourceDir = fileInfo.getPath();
            callback.onDataReady(appInfo.loadIcon(context.getPackageManager()));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    /**
     * Nothing to release or interrupt, because the load finishes inside loadData and this object
     * keeps no open stream.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @NonNull
    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }
}
