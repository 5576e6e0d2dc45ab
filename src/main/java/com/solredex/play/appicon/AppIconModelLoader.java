package com.solredex.play.appicon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.c.n;
import com.bumptech.glide.load.i;
import com.solredex.play.bean.InstalledAppInfo;

import java.io.InputStream;

/**
 * 应用图标加载实现类
 */

public class AppIconModelLoader implements n<InstalledAppInfo, InputStream> {
    private Context context;

    public AppIconModelLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public n.a_2<InputStream> a(@NonNull InstalledAppInfo model, int width, int height, @NonNull i options) {
        // Builds a new fetcher for every request, identified only by the package name. Width,
        // height and options are not used.
        return new n.a_2<InputStream>(new com.bumptech.glide.f.b(model.packageName), new AppIconStreamFetcher(context, model));
    }

    @Override
    public boolean a(@NonNull InstalledAppInfo model) {
        // Every InstalledAppInfo is accepted. A missing package fails later, inside the fetcher.
        return true;
    }
}
