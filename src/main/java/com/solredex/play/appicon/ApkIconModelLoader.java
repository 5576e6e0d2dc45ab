package com.solredex.play.appicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.Options;

/**
 * 应用图标加载实现类
 */

public class ApkIconModelLoader implements ModelLoader<ApkFileInfo, Drawable> {
    private Context context;

    public ApkIconModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<Drawable> buildLoadData(@NonNull ApkFileInfo model, int width, int height, @NonNull Options options) {
        // Builds a new fetcher for every request. The key is the file's path, so two files with
        // the same label keep their own icons.
        return new LoadData<Drawable>(new com.bumptech.glide.signature.ObjectKey(model.getPath()), new ApkIconFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull ApkFileInfo model) {
        // Every ApkFileInfo is accepted. A bad file only fails later, inside the fetcher.
        return true;
    }
}
