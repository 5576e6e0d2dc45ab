/*
 * Supplies Glide with loaders that map an InstalledAppInfo to a PNG InputStream of that app's
 * icon. Each build call creates a fresh AppIconModelLoader holding the Context passed in.
 */
package com.solredex.play.appicon;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.solredex.play.bean.InstalledAppInfo;

import java.io.InputStream;

/**
 * 应用图标加载工厂实现类
 */

public class AppIconLoaderFactory implements ModelLoaderFactory<InstalledAppInfo, InputStream> {
    private Context context;

    public AppIconLoaderFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<InstalledAppInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new AppIconModelLoader(context);
    }

    /**
     * Teardown is empty since build keeps no state beyond the Context field.
     */
    @Override
    public void teardown() {
    }
}
