/*
 * Binds banner images through GlideProvider with a placeholder drawable, without looping, because
 * getItemCount returns the list size and positions map one to one to URLs. Each adapter reads
 * DrawableCache.nextBackground() once into baseOffset. The placeholder for a position is requested
 * with baseOffset + position. Clicks go through notifyItemClick, which reports the index to the
 * listener if one is set.
 */
package com.solredex.play.widget.recyclerbanner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solredex.play.cache.DrawableCache;
import com.solredex.play.config.GlideProvider;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.image.WrapWidthImageTarget;
import com.solredex.play.util.ScreenUtils;
import com.solredex.play.widget.recyclerbanner.RecyclerViewBannerBase;

import java.util.List;

public class ImageBannerAdapter extends BaseBannerAdapter<ImageBannerAdapter.ImageHolder> {

    private RecyclerViewBannerBase.OnBannerItemClickListener listener;
    private int baseOffset = DrawableCache.nextBackground();

    public ImageBannerAdapter(Context context, List<String> list, RecyclerViewBannerBase.OnBannerItemClickListener listener) {
        super(context,list);
        this.listener = listener;
    }

    protected ImageHolder createImageHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(new ImageView(context));
    }

    public void bindImage(ImageHolder holder, final int position) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // The count equals the list size, so position is already below it and the modulo leaves it
        // unchanged.
        String model = items.get(position % items.size());

        ImageView view = holder.imageView;
        view.setTag(model);

        // Placeholder indices run on from this adapter's baseOffset, so neighboring items ask for
        // consecutive indices.
        GlideProvider.getGlideRequests(view.getContext())
                .load(model)
                .placeholder(DrawableCache.getBackgroundDrawable(view, baseOffset + position, false))
                .into(new WrapWidthImageTarget(view, model));

        // The lambda captures this bind's position; rebinding the holder installs a new one.
        holder.itemView.setOnClickListener((view1)-> notifyItemClick(position, view1));
    }

    private void notifyItemClick(int position,View view) {
        if (listener != null) {
            // The listener is optional; without one a click does nothing.
            listener.onItemClick(position % items.size());
        }
    }

    @Override
    protected ImageHolder createView(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void bindView(ImageHolder holder, final int position) {
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list still reports one item, which bindImage leaves blank; an empty list reports
        // 0.
        return items == null ? 1 : items.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            // Width wraps the image while height fills the banner, with a 10 dp left margin that
            // becomes part of the measured item size.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(ScreenUtils.dpToPx(SolredexApp.getInstance(),10.0F),0,0,0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
