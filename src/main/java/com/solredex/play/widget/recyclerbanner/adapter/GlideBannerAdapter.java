/*
 * Shows banner images in plain ImageViews loaded with Glide, using the base adapter's near-endless
 * count so positions cycle through the URL list. createView builds a holder whose ImageView is the
 * item view itself. bindView picks the URL at position modulo the list size, tags the view with
 * it, starts a Glide load into a WrapWidthImageTarget and installs a click listener that reports
 * the same wrapped index.
 */
package com.solredex.play.widget.recyclerbanner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.image.WrapWidthImageTarget;
import com.solredex.play.util.ScreenUtils;
import com.solredex.play.widget.recyclerbanner.RecyclerViewBannerBase;

import java.util.List;

public class GlideBannerAdapter extends BaseBannerAdapter<GlideBannerAdapter.ImageHolder> {

    private Context context;
    private RecyclerViewBannerBase.OnBannerItemClickListener listener;
    private boolean looping = true;
    private int baseOffset = DrawableCache.nextBackground();

    public GlideBannerAdapter(Context context, List<String> list, RecyclerViewBannerBase.OnBannerItemClickListener listener) {
        super(context,list);
        this.context = context;
        this.listener = listener;
    }

    protected ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        // The ImageView is created in code rather than inflated into parent; ImageHolder gives it
        // its layout params.
        return new ImageHolder(new ImageView(context));
    }

    public void bindImage(ImageHolder holder, final int position) {
        // Guards the modulo below, which would divide by zero on an empty list; the view gets no
        // image and no click listener.
        if (items == null || items.isEmpty()) {
            return;
        }

        // With 3 URLs and the base count, position 7 shows URL 7 % 3 = 1.
        String model = items.get(position % items.size());
        ImageView view = (ImageView) holder.itemView;
        view.setTag(model);

        Glide.with(context)
                .load(model)
                .into(new WrapWidthImageTarget(view, model));

        // Each bind replaces the listener, so the captured position matches the latest binding of
        // this view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position % items.size());
                }
            }
        });
    }

    @Override
    protected ImageHolder createView(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void bindView(ImageHolder holder, final int position) {
        bindImage(holder, position);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            // Width wraps the loaded image while height fills the banner; in a horizontal banner
            // the 10 dp left margin counts toward the item size AxisMeasurer reports.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(ScreenUtils.dpToPx(SolredexApp.getInstance(),10.0F),0,0,0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
