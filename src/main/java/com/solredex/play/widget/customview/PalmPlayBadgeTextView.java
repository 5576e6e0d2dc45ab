/*
 * Shows an integer count as text and hides itself with GONE unless the count is positive, so a
 * zero or negative count takes no room in the layout.
 */
package com.solredex.play.widget.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A count badge: shows the number, and is hidden while the count is 0.
 */
public class PalmPlayBadgeTextView extends AppCompatTextView {

    public PalmPlayBadgeTextView(Context context) {
        super(context);
    }

    public PalmPlayBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PalmPlayBadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCount(int count) {
        // The text is set even while hidden, so the right number is already there once a positive
        // count makes the view visible.
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
