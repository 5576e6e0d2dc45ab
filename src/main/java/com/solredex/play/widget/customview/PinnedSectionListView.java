/*
 * Keeps a copy of the current section's header row drawn over the top of a ListView while that
 * section's rows scroll under it. The scroll listener set up at construction calls
 * updatePinnedView on every scroll. That method finds the nearest header at or above the first
 * visible row, binds and lays out a separate view for it through the adapter, and works out how
 * far the next header pushes it up. dispatchDraw paints that view over the children, and
 * dispatchTouchEvent turns taps on it into item clicks. Nothing is pinned unless the adapter
 * implements SectionedAdapter.
 */
package com.solredex.play.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section header (a row of a view type the adapter calls pinned) stays at the top
 * while the rows of its section scroll under it; the next header pushes it up.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapters implement this to mark which view types are section headers.
     */
    public interface SectionedAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Header view drawn over the list. It is null when nothing is pinned, and null also turns off
     * its drawing and its touch handling.
     */
    private View pinnedView;
    /**
     * Adapter position pinnedView was bound for. While the same section stays pinned, its view is
     * passed back to getView as the convertView.
     */
    private int pinnedPosition = -1;
    /**
     * Vertical shift applied when drawing pinnedView, zero or negative, which lets the next header
     * push it up.
     */
    private int pinnedOffset;
    /**
     * Copy of an ACTION_DOWN that landed on the pinned header, held until the gesture turns out to
     * be a tap or a drag.
     */
    private MotionEvent downEvent;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedView(firstVisibleItem, visibleItemCount);
            }
        });
    }

    private boolean isPinned(SectionedAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter listAdapter = getAdapter();
        if (!(listAdapter instanceof SectionedAdapter) || visibleItemCount == 0
                || firstVisibleItem >= listAdapter.getCount()) {
            pinnedView = null;
            return;
        }
        SectionedAdapter adapter = (SectionedAdapter) listAdapter;
        int section = firstVisibleItem;
        // Walks up from the first visible row to the nearest header. For example, with headers at
        // 0 and 5 and first visible row 8, section ends at 5; with no header above, it ends at -1.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // no header above, or the header itself is fully in place: nothing to pin
        View first = getChildAt(0);
        if (section < 0 || (section == firstVisibleItem && first != null && first.getTop() >= getPaddingTop())) {
            pinnedView = null;
            return;
        }
        // rebound on every update, so it follows data changes of its row
        pinnedView = adapter.getView(section, section == pinnedPosition ? pinnedView : null, this);
        // The pinned view is not a child laid out by the list, so it is measured here to the
        // list's inner width and its own natural height.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        pinnedPosition = section;
        pinnedOffset = 0;
        // Looks for the next header among the visible rows. If that header's top is nearer the
        // list top than the pinned view is tall, the offset is the difference. For example, a 60
        // px header with the next header 20 px below the padding gives pinnedOffset -40.
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                int nextTop = getChildAt(i).getTop() - getPaddingTop();
                if (nextTop < pinnedView.getHeight()) {
                    pinnedOffset = nextTop - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    /**
     * A tap on the pinned header clicks its row (through the item click listener); a drag that
     * starts there scrolls the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The hit area is the part of the header still showing: from the top padding down by its
        // height plus the negative offset.
        if (action == MotionEvent.ACTION_DOWN && pinnedView != null && ev.getY() >= getPaddingTop()
                && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight()) {
            // A copy is kept because the event object may be recycled after dispatch. The list
            // itself does not see this down yet.
            downEvent = MotionEvent.obtain(ev);
            return true;
        }
        if (downEvent != null) {
            if (action == MotionEvent.ACTION_UP && pinnedView != null) {
                // A release without a drag becomes a click on the pinned row, with that row's
                // position and id.
                performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
            } else if (action == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getY() - downEvent.getY()) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // Movement within the touch slop is swallowed, so a small jitter still counts as a
                // tap.
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Once the finger passes the slop, the held down is replayed to the list first, so
                // the list gets a whole gesture and scrolls.
                super.dispatchTouchEvent(downEvent);
                downEvent.recycle();
                downEvent = null;
                return super.dispatchTouchEvent(ev);
            }
            // Any other action that reaches here ends the held gesture: the copy is released and
            // the event consumed.
            downEvent.recycle();
            downEvent = null;
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Drawn after the children so it covers them, moved by the padding and pinnedOffset,
            // and clipped to its own size.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}
