/*
 * Turns an InstalledAppInfo into a Glide LoadData whose actual work is done by
 * AppIconStreamFetcher.
 */
package com.solredex.play.appicon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.Options;
import com.solredex.play.bean.InstalledAppInfo;

import java.io.InputStream;

/**
 * 应用图标加载实现类
 */

public class AppIconModelLoader implements ModelLoader<InstalledAppInfo, InputStream> {
    private Context context;

    public AppIconModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull InstalledAppInfo model, int width, int height, @NonNull Options options) {
        // The cache key is only the package name, so requests of any size for one package share a
        // key; width, height and options don't enter it.
        return new ModelLoader.LoadData<InputStream>(new com.bumptech.glide.signature.ObjectKey(model.packageName), new AppIconStreamFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull InstalledAppInfo model) {
        // Accepts every model; an unknown package fails later, in the fetcher.
        return true;
    }
}
