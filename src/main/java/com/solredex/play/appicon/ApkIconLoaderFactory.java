package com.solredex.play.appicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.c.o;
import com.bumptech.glide.load.c.r;

/**
 * 应用图标加载工厂实现类
 */

public class ApkIconLoaderFactory implements o<ApkFileInfo, Drawable> {
    private Context context;

    public ApkIconLoaderFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public n<ApkFileInfo, Drawable> a(@NonNull r multiFactory) {
        // Each call returns a new loader that uses the context given to this factory.
        return new ApkIconModelLoader(context);
    }
}
