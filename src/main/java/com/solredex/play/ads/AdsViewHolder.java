/*
 * Row holder for ad items in a list. bindView caches the row's container and divider views, and
 * bindAd asks the shared AdsListProxy for the view loaded at that row's position, then either
 * shows it or collapses the row. The setters return this so they can be chained when the holder is
 * built.
 */
package com.solredex.play.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solredex.play.R;
import com.solredex.play.base.ViewHolder;

/**
 * 列表中广告位的holder，显示已加载的广告view
 */

public class AdsViewHolder<T> extends ViewHolder{
    /**
     * 用于承载广告的容器
     */
    private LinearLayout admobContainer;

    protected Activity activity;
    protected String placement;

    protected AdPlaceholder listener;

    public AdsListProxy adProvider;

    private View itemView;
    private View topDividerLine;
    private View bottomDividerLine;

    @Override
    public void bindView(View itemView) {
        super.bindView(itemView);

        this.itemView = itemView;
        topDividerLine = itemView.findViewById(R.id.top_divider_line);
        bottomDividerLine = itemView.findViewById(R.id.bottom_divider_line);
        admobContainer = (LinearLayout) itemView.findViewById(R.id.admob_content);
    }

    /**
     * bindView must run first because itemView and admobContainer are set there. position must
     * match the index AdsListProxy used when inserting the placeholder.
     */
    public void bindAd(T item, int position, int type) {
        View view = null;
        if(adProvider != null){
            view = adProvider.getAdView(position);
        }

        if(view != null){
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
            if(admobContainer.getChildCount() > 0){
                admobContainer.removeAllViews();
            }
            // Android refuses to add a view that already has a parent, and a recycled row may have
            // shown this view before, so it is detached first.
            if(view.getParent() != null){
                ((ViewGroup) view.getParent()).removeView(view);
            }
            admobContainer.addView(view);

        }else{
            // Zero height together with GONE hides a placeholder whose ad has not loaded, failed
            // or was removed.
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
        }

    }

    public AdsViewHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AdsViewHolder setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public AdsViewHolder setListener(AdPlaceholder listener) {
        this.listener = listener;
        return this;
    }

    public AdsViewHolder setAdProvider(AdsListProxy adProvider) {
        this.adProvider = adProvider;
        return this;
    }
}
