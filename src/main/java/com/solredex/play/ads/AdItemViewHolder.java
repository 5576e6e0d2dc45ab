/*
 * Shows a list row that hosts an ad view taken by position from an AdsListProxy, or collapses the
 * row when there is no ad for it. The fluent setters fill the context fields and the provider
 * before bind() is called.
 */
package com.solredex.play.ads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solredex.play.R;

public class AdItemViewHolder<T> extends RecyclerView.ViewHolder {

    protected Activity activity;
    protected String location;
    protected AdPlaceholder callback;

    public AdsListProxy viewProvider;
    public ViewGroup contentContainer;
    public View topDividerLine;
    public View dividerLine;

    public AdItemViewHolder(View view) {
        super(view);

        contentContainer = (ViewGroup) view.findViewById(R.id.admob_content);
        topDividerLine = view.findViewById(R.id.top_divider_line);
        dividerLine = view.findViewById(R.id.bottom_divider_line);
    }


    /**
     * The provider is optional. Without it, or when it returns null for this position, the row is
     * hidden and given height 0, so the empty slot takes no space in the list.
     */
    public void bind(T item, int position, int viewType){
        View adView = null;
        if (viewProvider != null)
            adView = viewProvider.getAdView(position);
        if (adView != null) {
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setVisibility(View.VISIBLE);
            if (contentContainer.getChildCount() > 0)
                contentContainer.removeAllViews();
            // A View may have only one parent, so an ad view still attached elsewhere, such as to
            // a row bound earlier, is detached before it is added here.
            if (adView.getParent() != null)
                ((ViewGroup)adView.getParent()).removeView(adView);
            contentContainer.addView(adView);
        } else {
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
        }
    }

    public AdItemViewHolder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AdItemViewHolder setLocation(String location) {
        this.location = location;
        return this;
    }

    public AdItemViewHolder setCallback(AdPlaceholder callback) {
        this.callback = callback;
        return this;
    }

    public AdItemViewHolder setViewProvider(AdsListProxy viewProvider) {
        this.viewProvider = viewProvider;
        return this;
    }
}
