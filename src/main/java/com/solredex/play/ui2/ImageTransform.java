/*
 * Glide bitmap transformation that center-crops each bitmap to the requested size and then rounds
 * its corners by a radius fixed in pixels at construction. Glide matches cached results by
 * equality, hash code and disk-cache key, and all three are derived from ID and radius.
 */
package com.solredex.play.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.solredex.play.util.ScreenUtils;

import java.security.MessageDigest;

/**
 * Rounded-corner transform of ImageLoader.loadRoundedImage: the bitmap is cropped to fill the
 * target, then its corners are rounded by a fixed radius in dp.
 */
public class ImageTransform extends BitmapTransformation {
    private static final String ID = "com.solredex.play.ui2.ImageTransform";
    private static final float RADIUS_DP = 8.0F;
    private final int radius;

    public ImageTransform(Context context) {
        // Converted once, so instances built at different screen densities differ in radius and do
        // not share cache entries.
        this.radius = ScreenUtils.dpToPx(context, RADIUS_DP);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounding land on the visible corners of the target.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform && ((ImageTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
