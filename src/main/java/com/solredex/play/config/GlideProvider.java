/*
 * Builds typed Glide requests tied to one context. getGlideRequests is the way to get one; under
 * the class lock its first call adds the app icon loaders ahead of Glide's defaults, then each
 * call returns a new provider holding that context's Glide and RequestManager.
 */
package com.solredex.play.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.solredex.play.appicon.ApkFileInfo;
import com.solredex.play.appicon.ApkIconLoaderFactory;
import com.solredex.play.appicon.AppIconLoaderFactory;
import com.solredex.play.bean.InstalledAppInfo;

import java.io.InputStream;

/**
 * The app's entry to Glide (what Glide's generated GlideApp/GlideRequests would be, without an
 * AppGlideModule): getGlideRequests gives the requests of a context, whose loads are
 * GlideRequestBuilders. The first call registers the app icon model loaders on Glide's registry.
 */
public class GlideProvider {
    /**
     * Static, so the loaders are added once per process, as the Glide registry is shared by all
     * contexts.
     */
    private static boolean loadersRegistered;

    private final Glide glide;
    private final RequestManager requestManager;
    private final Context context;

    private GlideProvider(Context context) {
        this.glide = Glide.get(context);
        this.requestManager = Glide.with(context);
        this.context = context;
    }

    public static synchronized GlideProvider getGlideRequests(Context context) {
        if (!loadersRegistered) {
            Context appContext = context.getApplicationContext();
            // prepend puts each factory before Glide's own loaders for that model class; the
            // application context is passed so the factories get no Activity.
            Glide.get(context).getRegistry()
                    .prepend(ApkFileInfo.class, Drawable.class, new ApkIconLoaderFactory(appContext))
                    .prepend(InstalledAppInfo.class, InputStream.class, new AppIconLoaderFactory(appContext));
            loadersRegistered = true;
        }
        return new GlideProvider(context);
    }

    public GlideRequestBuilder<Drawable> load(Object model) {
        GlideRequestBuilder<Drawable> request = new GlideRequestBuilder<>(glide, requestManager, Drawable.class, context);
        request.load(model);
        return request;
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        GlideRequestBuilder<Bitmap> request = new GlideRequestBuilder<>(glide, requestManager, Bitmap.class, context);
        // No model is set here; the caller still calls load on the returned builder.
        request.apply(RequestOptions.decodeTypeOf(Bitmap.class));
        return request;
    }
}
