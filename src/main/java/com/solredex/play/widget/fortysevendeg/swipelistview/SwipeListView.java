/*
 * Handles horizontal swipes on ListView rows itself by moving each row's frontview through
 * translationX; other touches go to the ListView. onInterceptTouchEvent claims a gesture on
 * ACTION_DOWN over a closed row, or once a move is mostly horizontal and past the touch slop.
 * onTouchEvent then drags the front view between 0 and minus openDistance, and on release snaps it
 * open or shut and records openedPosition. onDown resets downPosition, frontView and swiping at
 * the start of each gesture, and both methods read them.
 */
package com.solredex.play.widget.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solredex.play.R;

/**
 * ListView whose rows open by a swipe to the left: the row's front view (id frontview) slides
 * left until only offsetLeft pixels of the row are covered, showing the back view under it. One
 * row is open at a time; a tap on a front view closes an open row or else reaches the listener.
 */
public class SwipeListView extends ListView {

    /**
     * Pixels of the row left covered while it is open. The open translation is the list width
     * minus this.
     */
    private float offsetLeft;
    private BaseSwipeListViewListener listener;
    private int touchSlop;
    private float downX, downY;
    /**
     * Adapter position under the finger at the last down, or INVALID_POSITION.
     */
    private int downPosition = INVALID_POSITION;
    private View frontView;
    private boolean swiping;
    /**
     * Position of the row left open, or INVALID_POSITION. Only one position is tracked.
     */
    private int openedPosition = INVALID_POSITION;

    public SwipeListView(Context context) {
        super(context);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // a recycled row comes back closed
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                View front = view.findViewById(R.id.frontview);
                if (front != null) front.setTranslationX(0);
            }
        });
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void closeOpenedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            // Only rows currently attached are animated back. Rows that have been recycled were
            // already reset by the recycler listener.
            View front = getChildAt(i).findViewById(R.id.frontview);
            if (front != null && front.getTranslationX() != 0) {
                front.animate().translationX(0);
            }
        }
        openedPosition = INVALID_POSITION;
    }

    private float openDistance() {
        // For example, a 1080 px wide list with offsetLeft 200 opens a row by sliding its front
        // view 880 px left.
        return getWidth() - offsetLeft;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        downPosition = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an adapter position, so the first visible position is subtracted
        // to get the child index.
        View child = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
        frontView = child == null ? null : child.findViewById(R.id.frontview);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // The horizontal travel must pass the slop and also exceed the vertical travel, so drags
        // that are more vertical stay list scrolls.
        return frontView != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            // a closed row's front view takes the whole touch, so its back view (delete) gets none
            if (frontView != null && downPosition != openedPosition) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && startsSwipe(ev)) {
            // A down over the open row was not claimed, so the gesture is taken here once a
            // horizontal drag starts.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // A down on any other row closes the open one first.
                if (openedPosition != INVALID_POSITION && openedPosition != downPosition) {
                    closeOpenedItems();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && startsSwipe(ev)) {
                    swiping = true;
                    // ends the row's pressed state and any long press
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // A drag on the open row starts from its open position, so moving right closes
                    // it. The clamp keeps the view between fully open and shut. For example, with
                    // 880 px and the row open, a 300 px move right gives -580.
                    float start = downPosition == openedPosition ? -openDistance() : 0;
                    frontView.setTranslationX(Math.max(-openDistance(), Math.min(0, start + ev.getX() - downX)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Releasing past half the open distance opens the row: with 880 px, a
                    // translation of -500 opens it and -300 shuts it. A cancel always shuts it.
                    boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && frontView.getTranslationX() < -openDistance() / 2;
                    frontView.animate().translationX(open ? -openDistance() : 0);
                    openedPosition = open ? downPosition : INVALID_POSITION;
                    return true;
                }
                // A tap with no swipe closes the open row if there is one; otherwise it reaches
                // the listener.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && frontView != null) {
                    if (openedPosition != INVALID_POSITION) {
                        closeOpenedItems();
                    } else if (listener != null) {
                        listener.onClickFrontView(downPosition);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
