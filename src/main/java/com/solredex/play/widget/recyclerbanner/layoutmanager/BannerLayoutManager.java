/*
 * Lays out equal-sized banner items in one row or column, centering the current item and scaling
 * items up as they near the middle. One float, currentOffset, records how far the strip has
 * scrolled in pixels. Scrolling, scrollToPosition and layout move or read it, and each child is
 * placed at positionToOffset(position) - currentOffset from the centered start. The first layout
 * measures one view through an AxisMeasurer to fix item size, step and how many neighbors to fill;
 * later passes recycle children outside the bounds and add missing ones.
 */
package com.solredex.play.widget.recyclerbanner.layoutmanager;

import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BannerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    public BannerLayoutManager() {
        this(0, 0);
    }

    /**
     * space is added to every item step; orientation goes through setOrientation, which rejects
     * anything but HORIZONTAL or VERTICAL.
     */
    public BannerLayoutManager(int orientation, int space) {
        this.itemSpace = space;
        setOrientation(orientation);
        setAutoMeasureEnabled(true);
    }

    /**
     * Distance between the starts of consecutive items: for a 200 px item and a 20 px gap, 200 *
     * 1.1 + 20 = 240.
     */
    private float computeItemInterval() {
        return itemWidth * 1.1F + itemSpace;
    }

    // Items grow linearly up to 1.2x as they approach the center of the main axis.
    private float computeScale(float offset) {
        // offset arrives as the layout offset plus startX, so distance is roughly how far the item
        // sits from the centered slot. With itemWidth 200, distance 0 gives 1.2, distance 100
        // gives about 1.1, and 200 or more gives 1.0.
        float distance = Math.abs(offset - (helper.getMainSpace() - itemWidth) / 2.0F);
        float closeness = itemWidth - distance > 0.0F ? itemWidth - distance : 0.0F;
        return 0.20000005F / itemWidth * closeness + 1.0F;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    private static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    private static final int VERTICAL = RecyclerView.VERTICAL;
    /**
     * Instance fields are set before the constructor body runs, so setOrientation compares against
     * HORIZONTAL here; the default constructor's 0 equals RecyclerView.HORIZONTAL and changes
     * nothing.
     */
    private int orientation = HORIZONTAL;

    void setOrientation(int orientation) {
        if (orientation == HORIZONTAL || orientation == VERTICAL) {
            // Throws while RecyclerView is laying out or scrolling, so the axis cannot switch
            // mid-pass.
            assertNotInLayoutOrScroll(null);
            if (orientation == this.orientation) {
                return;
            }
            this.orientation = orientation;
            // A null helper is rebuilt for the new axis by onLayoutChildren or scrollByOffset;
            // with no children left, the next layout re-measures item size.
            helper = null;
            removeAllViews();
        } else {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
    }

    @Override
    public View findViewByPosition(int position) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return null;
        }
        // Fast path: if children are attached in ascending adapter order without gaps, the wanted
        // child is at index position - first position. The getPosition check catches other orders,
        // and super then scans all children.
        final int firstChild = getPosition(getChildAt(0));
        final int viewPosition = position - firstChild;
        if (viewPosition >= 0 && viewPosition < childCount) {
            final View child = getChildAt(viewPosition);
            if (getPosition(child) == position) {
                return child;
            }
        }
        return super.findViewByPosition(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // LinearSmoothScroller asks computeScrollVectorForPosition which way to move and scrolls
        // until the target view is laid out.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int firstChildPos = getPosition(getChildAt(0));
        // Only the sign matters: targets before the first attached child scroll backward, all
        // others forward, and the factor of 1 keeps it at ±1.
        float directions = targetPosition < firstChildPos ? -1f : 1f;
        float factor = getScrollFactor();
        directions /= factor;
        if (orientation == HORIZONTAL) {
            return new PointF(directions, 0);
        } else {
            return new PointF(0, directions);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items everything is recycled and the offset resets, so the next non-empty data
        // starts at item 0.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            currentOffset = 0;
            return;
        }
        if (helper == null) {
            helper = AxisMeasurer.forOrientation(this, orientation);
        }
        // Item size is measured only when no children are attached, from adapter position 0, and
        // every item is assumed to share it.
        if (getChildCount() == 0) {
            final View scrap = recycler.getViewForPosition(0);
            measureChildWithMargins(scrap, 0, 0);
            itemWidth = helper.getMainSize(scrap);
            itemHeight = helper.getCrossSize(scrap);
            // startX and startY center one item on the main and cross axes.
            startX = (helper.getMainSpace() - itemWidth) / 2;
            startY = (helper.getCrossSpace() - itemHeight) / 2;
            itemStep = computeItemInterval();
            // Example: main space 1000, itemWidth 200, no padding and step 240 give startX 400, a
            // start bound of -600 and an end bound of 600, so both fill counts are (int) (600 /
            // 240) + 1 = 3.
            preFillCount = (int) Math.abs(getStartBound() / itemStep) + 1;
            postFillCount = (int) Math.abs(getEndBound() / itemStep) + 1;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // Converted again because itemStep may have been 0 when scrollToPosition ran before
            // any item was measured.
            currentOffset = positionToOffset(pendingPosition);
        }
        // Scrapping every child lets layoutItems place all visible items fresh from currentOffset,
        // since findViewByPosition then finds nothing attached.
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Cleared only after the whole layout, so every onLayoutChildren call in that pass applies
        // the target.
        pendingPosition = RecyclerView.NO_POSITION;
    }

    private float positionToOffset(int position) {
        // With step 240, position 3 sits at offset 720.
        return position * itemStep;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // A new adapter may have differently sized items; removing all views makes the next layout
        // re-measure, and the strip returns to item 0.
        removeAllViews();
        currentOffset = 0f;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        // Set now and again in onLayoutChildren, which requestLayout triggers.
        currentOffset = positionToOffset(position);
        requestLayout();
    }

    /**
     * When true, scrollbar values are in pixels from the offset; when false, in whole items.
     */
    private boolean simpleScrolling = true;

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return getScrollOffset();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return getScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getScrollExtent();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getScrollExtent();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getScrollRange();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getScrollRange();
    }

    private int getScrollOffset() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (!simpleScrolling) {
            // Counts the items after the current one: with 5 items at item 1 this gives 3.
            return getItemCount() - getCurrentPosition() - 1;
        }
        return (int) getWrappedOffset();
    }

    private int getScrollExtent() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (!simpleScrolling) {
            return 1;
        }
        return (int) itemStep;
    }

    private int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        if (!simpleScrolling) {
            return getItemCount();
        }
        // Example: 5 items with step 240 give a range of 1200 and an extent of 240; at item 2 the
        // offset is 480.
        return (int) (getItemCount() * itemStep);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the configured axis scrolls; returning 0 tells RecyclerView nothing was consumed.
        if (orientation == VERTICAL) {
            return 0;
        }
        return scrollByOffset(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (orientation == HORIZONTAL) {
            return 0;
        }
        return scrollByOffset(dy, recycler, state);
    }

    private AxisMeasurer helper;
    /**
     * Pixels scrolled from item 0's resting place; item n rests centered when this equals n *
     * itemStep.
     */
    private float currentOffset;
    /**
     * false clamps scrolling to the first and last item and limits filling to real positions; true
     * lets virtual positions wrap around the list.
     */
    private boolean infinite = false;
    private int itemSpace;

    private int scrollByOffset(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int size = getChildCount();
        if (size == 0 || distance == 0) {
            return 0;
        }
        // helper can be null here if setOrientation ran after the last layout.
        if (helper == null) {
            helper = AxisMeasurer.forOrientation(this, orientation);
        }
        float mDelta = (float) distance / getScrollFactor();
        if (Math.abs(mDelta) < 1e-8f) {
            return 0;
        }
        float offset = currentOffset + mDelta;
        // Without infinite, the distance is trimmed so the offset stops exactly at 0 or at the
        // last item, and the trimmed amount is returned so RecyclerView sees the edge. Example:
        // offset 100 and distance -300 would reach -200, so distance becomes -300 - (-200) = -100
        // and the offset lands on 0.
        if (!infinite && offset < getMinOffset()) {
            distance = (int) ((distance - (offset - getMinOffset()) * getScrollFactor()));
        } else if (!infinite && offset > getMaxOffset()) {
            distance = (int) ((getMaxOffset() - currentOffset) * getScrollFactor());
        }
        float delta = distance / getScrollFactor();

        currentOffset += delta;
        // Attached children shift by the same delta and are rescaled; layoutItems then recycles
        // those that left the bounds and adds those that entered.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float oldDis = getViewOffset(child);
            float newDis = oldDis - delta;
            layoutItem(child, newDis);
        }
        layoutItems(recycler);
        return distance;
    }

    private void layoutItems(RecyclerView.Recycler recycler) {
        // Equals currentOffset without infinite; with it, the offset is folded into one pass over
        // the items before comparing positions.
        final float start = getWrappedOffset();
        // Backwards, so removing a child does not shift the next one into the index just checked.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final int position = getPosition(child);
            final float oldOffset = positionToOffset(position) - start;
            if (isOutOfBounds(oldOffset)) {
                removeAndRecycleView(child, recycler);
            }
        }
        // The window spans preFillCount items before the nearest one and postFillCount after it;
        // without infinite it is clamped to 0..itemCount, with fillEnd exclusive.
        final int centerPosition = getNearestIndex();
        int fillStart = centerPosition - preFillCount;
        int fillEnd = centerPosition + postFillCount;
        final int itemCount = getItemCount();
        if (!infinite) {
            if (fillStart < 0) {
                fillStart = 0;
            }

            if (fillEnd > itemCount) {
                fillEnd = itemCount;
            }
        }
        float lastPosition = Float.MIN_VALUE;
        for (int pos = fillStart; pos < fillEnd; pos++) {
            // Compared against the unwrapped currentOffset, so pos may be negative or past the
            // count in infinite mode.
            final float oldOffset = positionToOffset(pos) - currentOffset;
            if (isOutOfBounds(oldOffset)) {
                continue;
            }
            int adjustedPosition;
            // Virtual positions wrap into the adapter range: with 5 items, pos 7 maps to 2, and
            // pos -1 gives 1 % 5 = 1, so 5 - 1 = 4.
            if (pos >= itemCount) {
                adjustedPosition = pos % itemCount;
            } else if (pos < 0) {
                final int offset = (-pos) % itemCount;
                adjustedPosition = offset == 0 ? 0 : itemCount - offset;
            } else {
                adjustedPosition = pos;
            }
            // An attached position keeps its view, which scrollByOffset has already moved.
            if (findViewByPosition(adjustedPosition) != null) {
                continue;
            }
            View scrap = recycler.getViewForPosition(adjustedPosition);
            measureChildWithMargins(scrap, 0, 0);
            // Recycled views can keep scale or other transforms from earlier use, so they are
            // reset before layoutItem sets the new scale.
            resetTransform(scrap);
            layoutItem(scrap, positionToOffset(pos) - currentOffset);
            // A position above the last one added goes to the end and any other to index 0,
            // keeping children in ascending order for findViewByPosition's fast path.
            if (adjustedPosition > lastPosition) {
                addView(scrap);
            } else {
                addView(scrap, 0);
            }
            lastPosition = adjustedPosition;
        }
    }

    private boolean isOutOfBounds(float offset) {
        // Offsets are relative to the scroll position; with the earlier example, anything outside
        // -600..600 is out of bounds.
        final float maxOffset = getEndBound();
        final float minOffset = getStartBound();
        return offset > maxOffset || offset < minOffset;
    }

    private void resetTransform(View view) {
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1);
    }

    private float getMinOffset() {
        return 0;
    }

    private float getMaxOffset() {
        // The last item's offset: 5 items with step 240 give 960.
        return (getItemCount() - 1) * itemStep;
    }

    /**
     * itemWidth, itemHeight, startX and startY hold the main-axis size, cross-axis size, main
     * start and cross start whatever the orientation; layoutItem swaps them for vertical.
     */
    private int itemWidth;
    private int startX;
    private int startY;
    private int itemHeight;
    private float itemStep;

    private void layoutItem(View child, float offset) {
        // Horizontal: left = startX + offset and top = startY. Vertical: main-axis values go to
        // top and cross-axis values to left, so the box is itemHeight wide and itemWidth tall.
        int mLeft = computeLayoutX(child, offset);
        int mTop = computeLayoutY(child, offset);
        if (orientation == RecyclerView.VERTICAL) {
            layoutDecorated(
                    child, startY + mLeft, startX + mTop,
                    startY + mLeft + itemHeight, startX + mTop + itemWidth);
        } else {
            layoutDecorated(
                    child, startX + mLeft, startY + mTop,
                    startX + mLeft + itemWidth, startY + mTop + itemHeight);
        }
        scaleItem(child, offset);
    }

    private void scaleItem(View child, float offset) {
        // Adding startX back lets computeScale measure the item's distance from the centered slot.
        float scale = computeScale(offset + startX);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    private int computeLayoutX(View child, float offset) {
        if (orientation == RecyclerView.VERTICAL) {
            return 0;
        } else {
            return (int) offset;
        }
    }

    private int computeLayoutY(View child, float offset) {
        if (orientation == RecyclerView.VERTICAL) {
            return (int) (offset);
        } else {
            return 0;
        }
    }

    private float getEndBound() {
        // Items starting past the visible end are out of bounds.
        return helper.getMainSpace() - startX;
    }

    private float getStartBound() {
        // Items ending before the visible start, padding included, are out of bounds.
        return -itemWidth - helper.getStartPadding() - startX;
    }

    private float getViewOffset(View child) {
        if (orientation == VERTICAL) {
            // Inverse of layoutItem's main-axis placement: the edge was set to startX + offset.
            // Scale is a view transform and does not change getLeft or getTop.
            return child.getTop() - startX;
        }
        return child.getLeft() - startX;
    }

    public int getCurrentPosition() {
        // Rounds to the nearest item: offset 350 with step 240 gives 1.46, so 1.
        final int position = getNearestIndex();
        if (!infinite) {
            return Math.abs(position);
        }
        int fixedPosition;
        if (position >= 0) {
            fixedPosition = position % getItemCount();
        } else {
            // Negative positions count back from the end: -1 with 5 items gives 4.
            final int offset = position % getItemCount();
            fixedPosition = getItemCount() + offset;
        }
        return fixedPosition;
    }

    private int getNearestIndex() {
        return Math.round(currentOffset / itemStep);
    }

    private float getWrappedOffset() {
        if (!infinite) {
            return currentOffset;
        }
        // Folds the offset into [0, span): with 5 items and step 240 the span is 1200, and -300
        // becomes 1200 - 300 = 900.
        float span = getItemCount() * itemStep;
        float offset = currentOffset;
        if (offset >= 0) {
            offset %= span;
        } else {
            float base = getItemCount() * itemStep;
            offset = base + offset % span;
        }
        return offset;
    }

    private float getScrollFactor() {
        // Offsets and pixels share one unit; every conversion multiplies or divides by this
        // factor.
        return 1;
    }

    /**
     * NO_POSITION means no scrollToPosition target is waiting for layout.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * Neighbor counts set when item size is measured in onLayoutChildren.
     */
    private int preFillCount;
    private int postFillCount;
}
