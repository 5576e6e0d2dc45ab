/*
 * Drives a vertical RecyclerView of apps with pending updates, optionally mixed with ad rows. The
 * constructor copies the given list, builds a LinearLayoutManager and attaches itself to the
 * RecyclerView, so creating the adapter is enough to show the rows. Each bind creates a click
 * listener tied to that row's item and position, which expands the ignore area, uninstalls, opens
 * the market page or opens the detail screen depending on the view clicked. The Dispatcher is
 * notified when it is set, after each list replacement and after a market page is opened.
 */
package com.solredex.play.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solredex.play.R;
import com.solredex.play.ads.AdItemViewHolder;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.bean.response.UpdateItem;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.adapter.update.UpdateItemViewHolder;
import com.solredex.play.util.AppUtils;
import com.solredex.play.util.Dispatcher;

import java.util.ArrayList;
import java.util.List;

public class UpdateListAdapter extends RecyclerView.Adapter {

    protected Activity activity;
    /**
     * A private list; callers' lists are copied into it and never kept.
     */
    private List<UpdateItem> updates = new ArrayList<UpdateItem>();
    private Dispatcher listener;
    private AdsListProxy adCallback;

    /**
     * A per-adapter value from DrawableCache passed to every row bind.
     */
    private final int idBase = DrawableCache.nextBackground();
    private RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    public UpdateListAdapter(Activity activity, RecyclerView recyclerView, List<UpdateItem> updates) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Only a non-empty list is copied; null or empty input leaves the adapter empty.
        this.updates.clear();
        if (updates != null && updates.size() > 0) {
            this.updates.addAll(updates);
        }

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off, so this RecyclerView does not take part in a parent's
        // nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // Attaching here means the adapter is live as soon as it is constructed.
        recyclerView.setAdapter(this);
    }

    public void setListener(Dispatcher listener) {
        this.listener = listener;
        // Setting a listener dispatches to it at once, before any list change.
        if (this.listener != null) {
            this.listener.dispatch();
        }
    }

    public List<UpdateItem> getUpdates() {
        return updates;
    }

    /**
     * Unlike the constructor, a replacement runs the ad proxy, which receives the copied list and
     * an empty UpdateItem to insert ads with.
     */
    public void replaceUpdates(List<UpdateItem> updates) {
        this.updates.clear();
        if (updates != null && updates.size() > 0) {
            this.updates.addAll(updates);
        }

        if (adCallback != null) {
            adCallback.insertAds(this.updates, new UpdateItem());
        }

        notifyDataSetChanged();

        if (listener != null) {
            listener.dispatch();
        }
    }

    public void setAdCallback(AdsListProxy callback) {
        adCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is an ad row
        if (1 == viewType) {
            return new AdItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_admob, parent, false));
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_manage_update_list_item, parent, false);
        return new UpdateItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpdateItem item = null;
        // A position outside the list binds nothing.
        if (position >= 0 && position < updates.size()) {
            item = updates.get(position);
        }

        if (item == null) return;

        // The cast holds because getItemViewType returns 1 for ad items, and onCreateViewHolder
        // builds an AdItemViewHolder for that type.
        if (item.isAd()) {
            AdItemViewHolder adItemViewHolder = (AdItemViewHolder) holder;
            adItemViewHolder.setActivity(activity)
                    .setLocation(null)
                    .setCallback(null)
                    .setViewProvider(adCallback)
                    .bind(item, position, idBase);
            return;
        }

        UpdateItemViewHolder updateItemViewHolder = (UpdateItemViewHolder) holder;
        // A new listener is made on each bind and captures this row's item and position.
        final UpdateItemClickListener clickListener = new UpdateItemClickListener(updateItemViewHolder, item, position);
        updateItemViewHolder.setActivity(activity).bind(item, position, idBase, clickListener);
    }

    @Override
    public int getItemCount() {
        return updates.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        UpdateItem item = updates.get(position);
        if (item != null && item.isAd()) {
            type = 1;
        }

        return type;
    }

    /**
     * Opens the market page only for a position in range, but notifies the listener in every case.
     */
    private void openMarketPage(int position) {
        if (position >= 0 && position < getItemCount()) {
            UpdateItem app = getUpdates().get(position);
            AppUtils.openMarketPage(activity, app.packageName);
        }

        if (listener != null) {
            listener.dispatch();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are added or removed.
        return position;
    }

    //-------------------------------------- inner class UpdateItemClickListener  start	--------------------------------------
    public class UpdateItemClickListener implements View.OnClickListener {
        private UpdateItemViewHolder holder;
        private UpdateItem item;
        private int position;

        public UpdateItemClickListener(UpdateItemViewHolder holder, UpdateItem item, int position) {
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (holder == null) return;

            int viewId = v.getId();
            if (viewId == holder.moreButton.getId()) {
                if (holder.ignoreLayout.getVisibility() == View.VISIBLE) {
                    holder.ignoreLayout.setVisibility(View.GONE);
                } else {
                    holder.ignoreLayout.setVisibility(View.VISIBLE);
                }

                // The expanded state is saved on the item after the toggle, so an open ignore area
                // records true.
                item.isExpandInAdapter = (holder.ignoreLayout.getVisibility() == View.VISIBLE);
                holder.updateMoreIcon(holder.ignoreLayout, holder.moreButton);
            } else if (viewId == holder.uninstallView.getId()) {
                if (item == null) return;
                AppUtils.uninstallApp(item.packageName);

                // The list is redrawn after the uninstall request, but the row stays in the list.
                notifyDataSetChanged();
            } else if (viewId == holder.ignoreView.getId()) {
                // clicks on the ignore view have no action
            } else if (viewId == holder.operationView.getId()) {
                // Uses the position captured at bind time.
                openMarketPage(position);
                AnalyticsEvents.logUpdateApp();
            } else if (viewId == holder.itemRoot.getId()) {
                // Builds a detail bean from the update item and opens the detail screen, passing
                // the row's icon view.
                ListDataBean bean = new ListDataBean();
                bean.setName(item.name);
                bean.setPackageName(item.packageName);
                bean.setIconUrl(item.iconUrl);
                bean.setSize(item.size);
                bean.setName(item.name);

                AppDetailActivity.start(activity, bean, holder.icon, "");
            }
        }
    }
    //-------------------------------------- inner class UpdateItemClickListener     end	--------------------------------------

}
