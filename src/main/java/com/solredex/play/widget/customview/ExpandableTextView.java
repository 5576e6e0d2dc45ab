package com.solredex.play.widget.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A TextView that shows the first lines of its text and opens to the whole text on a tap; a
 * second tap closes it again. The listener hears every change.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 4;

    private boolean collapsed = true;
    private OnCollapsedChangedListener collapsedChangedListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    public void setCollapsedChangedListener(OnCollapsedChangedListener listener) {
        this.collapsedChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        if (collapsedChangedListener != null) {
            collapsedChangedListener.onCollapsedChanged(collapsed);
        }
    }

    public interface OnCollapsedChangedListener {
        void onCollapsedChanged(boolean isCollapsed);
    }
}
