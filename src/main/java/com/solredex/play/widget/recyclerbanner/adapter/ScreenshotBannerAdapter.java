/*
 * Shows screenshots as full-size pages. Each item is inflated from
 * layout_full_screenshot_pager_item and stretched to fill the RecyclerView, and its iv_img child
 * receives a GlideProvider load with a placeholder and a ScreenshotLoadListener target. The count
 * is the list size, so positions index the URL list directly. Placeholders are requested at
 * baseOffset + position, and clicks report the position to the optional listener.
 */
package com.solredex.play.widget.recyclerbanner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solredex.play.R;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.config.GlideProvider;
import com.solredex.play.image.ScreenshotLoadListener;
import com.solredex.play.widget.recyclerbanner.RecyclerViewBannerBase;

import java.util.List;

public class ScreenshotBannerAdapter extends BaseBannerAdapter<ScreenshotBannerAdapter.ScreenshotHolder> {
    private int baseOffset = DrawableCache.nextBackground();
    private RecyclerViewBannerBase.OnBannerItemClickListener listener;

    public ScreenshotBannerAdapter(Context context, List<String> list, RecyclerViewBannerBase.OnBannerItemClickListener listener) {
        super(context,list);
        this.listener = listener;
    }

    protected ScreenshotHolder createScreenshotHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the inflater create layout params for the
        // parent without adding the view; the holder then replaces them.
        return new ScreenshotHolder(LayoutInflater.from(context).inflate(R.layout.layout_full_screenshot_pager_item, parent, false));
    }

    public void bindImage(ScreenshotHolder holder, final int position) {
        // A null list still yields one position from getItemCount; this return leaves that item
        // blank.
        if (items == null || items.isEmpty()) {
            return;
        }

        String model = items.get(position % items.size());

        ImageView view = holder.imageView;
        view.setTag(model);

        // The placeholder index continues from baseOffset, one step per position.
        GlideProvider.getGlideRequests(view.getContext())
                .load(model)
                .placeholder(DrawableCache.getBackgroundDrawable(view, baseOffset + position, false))
                .into(new ScreenshotLoadListener(view, model));

        holder.itemView.setOnClickListener((view1)-> notifyItemClick(position, view1));
    }

    private void notifyItemClick(int position,View view) {
        if (listener != null) {
            // While the list keeps its size, position modulo size equals position.
            listener.onItemClick(position % items.size());
        }
    }

    @Override
    protected ScreenshotHolder createView(ViewGroup parent, int viewType) {
        return createScreenshotHolder(parent, viewType);
    }

    @Override
    public void bindView(ScreenshotHolder holder, final int position) {
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() {
        // Null reports one empty item; otherwise one page per URL with no wrapping.
        return items == null ? 1 : items.size();
    }

    class ScreenshotHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ScreenshotHolder(View itemView) {
            super(itemView);
            // Both dimensions fill the parent, so each screenshot page takes the whole
            // RecyclerView area inside its padding.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // findViewById returns null if the layout lacks iv_img, and binding would then fail on
            // imageView.
            imageView = itemView.findViewById(R.id.iv_img);
        }
    }
}
