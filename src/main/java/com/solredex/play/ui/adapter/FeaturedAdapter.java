/*
 * RecyclerView adapter for the featured page, built from FeaturedItemInfo entries whose type
 * string chooses the row layout. setData replaces the list, lets the AdsListProxy insert featured
 * ads, then refreshes. getItemViewType maps "horizontal" to 1, "vertical" to 2 and "advertisement"
 * to 3; anything else becomes 0. onCreateViewHolder and onBindViewHolder use those same numbers,
 * so adding a row kind means changing all three methods together.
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
import com.solredex.play.bean.response.FeaturedItemInfo;
import com.solredex.play.bean.response.FeaturedResponseInfo;
import com.solredex.play.cache.DrawableCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店推荐页面的适配器
 */
public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Activity activity;
  private AdsListProxy listener;

  /**
   * One value per adapter instance, passed to every ad row's bind.
   */
  protected final int adSlotId = DrawableCache.nextBackground();

  private List<FeaturedItemInfo> items = new ArrayList<>();

  public FeaturedAdapter(Activity activity) {
    this.activity = activity;
  }

  public FeaturedAdapter setData(FeaturedResponseInfo info) {
    // Cleared first so a null response or null data empties the page.
    this.items.clear();
    if (info != null && info.getData() != null) {
      this.items.addAll(info.getData());
    }
    if (listener != null) {
      // Calls insertFeaturedAds, not insertAds as the plain list adapter does, so ad entries here
      // are FeaturedItemInfo objects.
      listener.insertFeaturedAds(items);
    }
    this.notifyDataSetChanged();
    return this;
  }

  public void setListener(AdsListProxy listener) {
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {

    RecyclerView.ViewHolder viewHolder = null;
    View itemView = null;
    LayoutInflater inflater = LayoutInflater.from(activity);

    // Type 1 is a row of three apps side by side, and type 2 is one app per row.
    if (1 == itemType) {
      itemView = inflater.inflate(R.layout.layout_featured_item_horizontal, parent,
          false);
      viewHolder = new FeaturedRowHolder(itemView);
    } else if (2 == itemType) {
      itemView = inflater.inflate(R.layout.layout_featured_item_vertical, parent,
          false);
      viewHolder = new FeaturedVerticalHolder(itemView);
    } else if (3 == itemType) {
      itemView = inflater.inflate(R.layout.layout_list_item_admob, parent, false);
      viewHolder = new AdItemViewHolder<>(itemView);
    } else {
      itemView = inflater.inflate(R.layout.layout_simple_listview_empty_view, parent,
          false);
      viewHolder = new EmptyViewHolder(itemView);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int itemType = getItemViewType(position);
    // Fetched before the type check; the holder's bind decides what to do with too-short data.
    FeaturedItemInfo itemInfo = this.items.get(position);
    if (1 == itemType) {
      ((FeaturedRowHolder) holder).bind(itemInfo, position);
    } else if (2 == itemType) {
      ((FeaturedVerticalHolder) holder).bind(itemInfo, position);
    } else if (3 == itemType) {
      ((AdItemViewHolder) holder).setActivity(activity)
          .setLocation(null)
          .setCallback(null)
          .setViewProvider(listener)
          .bind(itemInfo, position, this.adSlotId);
    } else {
      // Type 0 rows cover null entries and unknown type strings; for example, a type of "banner"
      // gives 0 and an invisible row.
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
    FeaturedItemInfo item = getItemAt(position);
    if (item != null) {
      // The comparisons are case-sensitive, so "Horizontal" falls through to 0.
      if ("horizontal".equals(item.getType())) {
        return 1;
      } else if ("vertical".equals(item.getType())) {
        return 2;
      } else if ("advertisement".equals(item.getType())) {
        return 3;
      }
    }
    return 0;
  }

  private FeaturedItemInfo getItemAt(int position) {
    // Returns null for any position past the end, which gives type 0.
    return items.size() > 0 && items.size() > position ? items.get(position)
        : null;
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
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
