package com.solredex.play.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

/**
 * Banner image target for items whose height fills the banner and whose width wraps the image:
 * the width is set from the view's height and the image's aspect ratio.
 */
public class WrapWidthImageTarget extends ScreenshotLoadListener {

    public WrapWidthImageTarget(ImageView view, String model) {
        super(view, model);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (!model.equals(view.getTag())) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (view.getHeight() > 0 && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
            params.width = view.getHeight() * resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            view.setLayoutParams(params);
        }
        view.setImageDrawable(resource);
    }
}
