package com.solredex.play.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a banner image into its ImageView. Glide keeps its request under its own tag id, so the
 * adapter's setTag(model) stays free; a result whose model is no longer the view's tag (the view
 * was bound again meanwhile) is dropped.
 */
public class ScreenshotLoadListener extends CustomViewTarget<ImageView, Drawable> {
    protected String model;

    public ScreenshotLoadListener(ImageView view, String model) {
        super(view);
        this.model = model;
    }

    @Override
    protected void onResourceLoading(@Nullable Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (model.equals(view.getTag())) view.setImageDrawable(resource);
    }
}
