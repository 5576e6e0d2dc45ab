/*
 * RecyclerView adapter for an app list that mixes app rows, ad rows and a hidden placeholder.
 * setData replaces the list, lets the AdsListProxy, if set, insert ad entries, then refreshes.
 * getItemViewType maps each entry to 1 for an app, 2 for an ad and 0 otherwise. onCreateViewHolder
 * and onBindViewHolder branch on those same numbers. setListener must be called before setData for
 * ads to be added on that load.
 */
package com.solredex.play.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solredex.play.R;
import com.solredex.play.ads.AdItemViewHolder;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.bean.response.AppListResponseInfo;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.cache.DrawableCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店列表页面的适配器
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Used twice: to insert ad entries into items, and as the view provider handed to each ad
   * holder.
   */
  private AdsListProxy listener;
  private Activity activity;

  /**
   * Taken once per adapter instance and passed to every ad row's bind.
   */
  protected final int adSlotId = DrawableCache.nextBackground();

  private List<ListDataBean> items = new ArrayList<>();

  public AppListAdapter(Activity activity) {
    this.activity = activity;
  }

  public AppListAdapter setData(AppListResponseInfo info) {
    // Clearing first means a null info or null data leaves an empty list rather than the old
    // entries.
    this.items.clear();
    if (info != null && info.getData() != null) {
      this.items.addAll(info.getData());
    }
    if (listener != null) {
      listener.insertAds(items);
    }
    // Runs after ad insertion, so the refresh already counts the inserted ad entries.
    this.notifyDataSetChanged();
    return this;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {

    RecyclerView.ViewHolder viewHolder = null;
    View itemView = null;
    LayoutInflater inflater = LayoutInflater.from(activity);

    // Type 1 inflates the vertical featured layout, the same one FeaturedVerticalHolder uses.
    if (1 == itemType) {
      itemView = inflater.inflate(R.layout.layout_featured_item_vertical, parent, false);
      viewHolder = new AppItemViewHolder(itemView);
    } else if (2 == itemType) {
      itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.layout_list_item_admob, parent, false);
      viewHolder = new AdItemViewHolder<>(itemView);
    } else {
      itemView = inflater.inflate(R.layout.layout_simple_listview_empty_view, parent, false);
      viewHolder = new EmptyViewHolder(itemView);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int itemType = getItemViewType(position);
    // position always lies within getItemCount here, so get does not go past the end.
    ListDataBean itemInfo = this.items.get(position);
    if (1 == itemType) {
      ((AppItemViewHolder) holder).bind(itemInfo);
    } else if (2 == itemType) {
      ((AdItemViewHolder) holder).setActivity(activity)
          .setLocation(null)
          .setCallback(null)
          .setViewProvider(listener)
          .bind(itemInfo, position, this.adSlotId);
    } else {
      // Type 0 comes only from a null entry, and its row is bound hidden.
      final View view = ((EmptyViewHolder) holder).itemView;
      view.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public int getItemViewType(int position) {
    ListDataBean item = getItemAt(position);
    if (item != null) {
      return item.isAd() ? 2 : 1;
    }
    return 0;
  }

  private ListDataBean getItemAt(int position) {
    // Returns null past the end instead of throwing; for example, with 3 items, position 3 gives
    // null and so type 0.
    return items.size() > 0 && items.size() > position ? items.get(position)
        : null;
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
  }

  /**
   * Only affects later setData calls; already loaded data gets no ads until the next setData.
   */
  public void setListener(AdsListProxy listener) {
    this.listener = listener;
  }

  /**
   * 隐藏ListView 初始为空白时的View
   */
  private class EmptyViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    public EmptyViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
    }
  }
}
