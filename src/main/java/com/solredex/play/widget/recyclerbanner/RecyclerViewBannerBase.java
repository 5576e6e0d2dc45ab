package com.solredex.play.widget.recyclerbanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base of the banner RecyclerViews. The banner adapters report a tap on a page through
 * OnBannerItemClickListener, with the position already reduced to the image list.
 */
public abstract class RecyclerViewBannerBase extends RecyclerView {

    public RecyclerViewBannerBase(Context context) {
        this(context, null);
    }

    public RecyclerViewBannerBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewBannerBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
