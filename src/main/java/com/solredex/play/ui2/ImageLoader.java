/*
 * Loads images with Glide into ImageViews and notification RemoteViews through the app's
 * GlideProvider request builders. Most view-based methods crop to fill the view, cache both source
 * data and transformed results on disk, and turn off the fade-in animation. The String loaders
 * differ only in their placeholder source and whether a rounded transform is added, and two public
 * methods forward to loadImageWithOptionalTransform. Notification images go through a
 * NotificationTarget, which pushes the bitmap into the RemoteViews and reposts the notification.
 */
package com.solredex.play.ui2;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.NotificationTarget;
import com.solredex.play.appicon.ApkFileInfo;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.config.GlideProvider;
import com.solredex.play.config.GlideRequestBuilder;
import com.solredex.play.config.SolredexApp;

public class ImageLoader {

    /**
     * The ApkFileInfo model is passed straight to load, so decoding it relies on a loader
     * registered with the app's Glide setup; errorRes is the drawable shown while loading.
     */
    public static void loadImage(ApkFileInfo apkFileInfo, int errorRes, ImageView imageView) {
        GlideProvider.getGlideRequests(imageView.getContext())
                .load(apkFileInfo)
                .placeholder(errorRes)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same as loadRoundedImage but with roundedCorners false, so no ImageTransform is added.
     */
    public static void loadImage(String url, int errorRes, ImageView imageView) {
        loadImageWithOptionalTransform(url, errorRes, false, imageView);
    }

    public static void loadRoundedImage(String url, int errorRes, ImageView imageView) {
        loadImageWithOptionalTransform(url, errorRes, true, imageView);
    }

    /**
     * Crops the image to a circle through RequestOptions, with no placeholder, no disk cache
     * setting and no dontAnimate, and uses the given context instead of the view's.
     */
    public static void loadImageWithOptions(String url, ImageView imageView, Context context) {
        GlideProvider.getGlideRequests(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(imageView);
    }

    /**
     * Builds the request from the view's own context so Glide ties the load to that view's
     * lifecycle.
     */
    public static void loadImageWithOptionalTransform(String url,
                                                      int errorRes,
                                                      boolean roundedCorners,
                                                      ImageView imageView) {
        GlideRequestBuilder<Drawable> glideRequestBuilder = GlideProvider.getGlideRequests(imageView.getContext()).load(url);
        // When roundedCorners is true, an ImageTransform built from the application context is
        // added before the shared options.
        if (roundedCorners) {
            glideRequestBuilder.transform(new ImageTransform(SolredexApp.getInstance()));
        }
        // The placeholder is a Drawable that DrawableCache builds for errorRes and the view,
        // rather than the raw resource id that loadImagePlain passes.
        glideRequestBuilder
                .placeholder(DrawableCache.getBackgroundDrawable(imageView, errorRes, false))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImagePlain(String url, int errorRes, ImageView imageView) {
        GlideProvider.getGlideRequests(imageView.getContext())
                .load(url)
                .placeholder(errorRes)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * sizePx is used for both width and height, so the bitmap is loaded as a square of that many
     * pixels.
     */
    public static void loadNotificationImage(Context context,
                                             String url,
                                             RemoteViews remoteViews,
                                             int imageViewId,
                                             int sizePx,
                                             Notification notification,
                                             int notificationId) {
        // The target sets the loaded bitmap on imageViewId in remoteViews and reposts the
        // notification under notificationId; the null argument is the notification tag.
        NotificationTarget target =
                new NotificationTarget(context, sizePx, sizePx, imageViewId, remoteViews, notification, notificationId, null);

        // asBitmap is needed because NotificationTarget accepts only Bitmap resources, not
        // Drawables.
        GlideProvider.getGlideRequests(context)
                .asBitmap()
                .load(url)
                .into(target);
    }
}
