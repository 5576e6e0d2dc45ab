package com.solredex.play.appicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.i;

/**
 * 应用图标加载实现类
 */

public class ApkIconModelLoader implements n<ApkFileInfo, Drawable> {
    private Context context;

    public ApkIconModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public a_2<Drawable> a(@NonNull ApkFileInfo model, int width, int height, @NonNull i options) {
        // Builds a new fetcher for every request. The display name is the label, or the path when
        // there is no label.
        return new a_2<Drawable>(new com.bumptech.glide.f.b(model.getDisplayName()), new ApkIconFetcher(context, model));
    }

    @Override
    public boolean a(@NonNull ApkFileInfo model) {
        // Every ApkFileInfo is accepted. A bad file only fails later, inside the fetcher.
        return true;
    }
}
