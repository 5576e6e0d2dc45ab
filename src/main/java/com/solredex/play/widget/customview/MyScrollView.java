/*
 * Extends ScrollView so that one registered listener learns of every scroll change. The listener
 * gets the same four values the framework passes: the new left and top scroll offsets, then the
 * old ones.
 */
package com.solredex.play.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that passes each scroll change on to its listener.
 */
public class MyScrollView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and passing null stops the
     * forwarding.
     */
    public void setOnScrollChanged(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so ScrollView's own handling of the change is done before the
        // listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
