/*
 * Glide calls this factory to get a loader that turns ApkFileInfo models into Drawable icons. Each
 * build call returns a new ApkIconModelLoader sharing the Context passed in here.
 */
package com.solredex.play.appicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * 应用图标加载工厂实现类
 */

public class ApkIconLoaderFactory implements ModelLoaderFactory<ApkFileInfo, Drawable> {
    private Context context;

    public ApkIconLoaderFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ModelLoader<ApkFileInfo, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new ApkIconModelLoader(context);
    }

    /**
     * build creates nothing beyond the loader itself, so teardown has nothing to free.
     */
    @Override
    public void teardown() {
    }
}
