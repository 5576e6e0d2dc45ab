/*
 * Base for the banner adapters: the final create and bind callbacks forward to createView and
 * bindView, cast to the subclass's holder type VH. With two or more items it reports
 * Integer.MAX_VALUE items, so the strip can scroll nearly without end, and subclasses map each
 * position back into the list with modulo.
 */
package com.solredex.play.widget.recyclerbanner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseBannerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<String> items;
    protected Context context;

    public BaseBannerAdapter(Context context,List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast; it holds because every holder reaching this adapter was built by
        // createView.
        bindView((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 3 URLs give Integer.MAX_VALUE positions, while an empty or one-item list gives
        // 1.
        return items.size() < 2 ? 1 : Integer.MAX_VALUE;
    }

    protected abstract VH createView(ViewGroup parent, int viewType);
    public abstract void bindView(VH holder, int position);
}
