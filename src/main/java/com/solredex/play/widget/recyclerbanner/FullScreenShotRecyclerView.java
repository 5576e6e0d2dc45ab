package com.solredex.play.widget.recyclerbanner;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.util.AttributeSet;

import com.solredex.play.widget.recyclerbanner.adapter.ScreenshotBannerAdapter;
import com.solredex.play.widget.recyclerbanner.layoutmanager.BannerLayoutManager;

import java.util.List;

/**
 * Full-screen screenshot pager: one ScreenshotBannerAdapter page per image, laid out by
 * BannerLayoutManager and snapped to one page per swipe.
 */
public class FullScreenShotRecyclerView extends RecyclerViewBannerBase {

    public FullScreenShotRecyclerView(Context context) {
        this(context, null);
    }

    public FullScreenShotRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenShotRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new BannerLayoutManager());
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    /**
     * The adapter is set before the scroll, because a new adapter sends the layout manager back
     * to the first page.
     */
    public void initBanner(List<String> urls, OnBannerItemClickListener listener, int startPosition) {
        setAdapter(new ScreenshotBannerAdapter(getContext(), urls, listener));
        scrollToPosition(startPosition);
    }
}
