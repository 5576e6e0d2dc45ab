/*
 * Hides the difference between horizontal and vertical layout by mapping a main axis, the one
 * items scroll along, and a cross axis onto a LayoutManager's widths, heights and paddings. The
 * factory methods return anonymous subclasses bound to one manager. Callers then ask for a child's
 * size along either axis, with decorations and margins, or for the space inside the padding.
 * BannerLayoutManager builds one for its orientation and uses the main-axis values for item step
 * and scroll bounds, and the cross-axis values for centering.
 */
package com.solredex.play.widget.recyclerbanner.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AxisMeasurer {
    final protected RecyclerView.LayoutManager layoutManager;
    private int cachedValue = Integer.MIN_VALUE;
    final Rect tempRect = new Rect();

    /**
     * Private, so only the anonymous subclasses created by the factories below can exist.
     */
    private AxisMeasurer(RecyclerView.LayoutManager manager) {
        this.layoutManager = manager;
    }

    /**
     * Maps RecyclerView.HORIZONTAL and VERTICAL to the two factories; any other value throws
     * IllegalArgumentException.
     */
    public static AxisMeasurer forOrientation(RecyclerView.LayoutManager manager, int orientation) {
        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                return forHorizontal(manager);
            case RecyclerView.VERTICAL:
                return forVertical(manager);
            default:
                throw new IllegalArgumentException("invalid orientation");
        }
    }

    public static AxisMeasurer forHorizontal(RecyclerView.LayoutManager manager) {
        return new AxisMeasurer(manager) {
            @Override
            public int getStartPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getMainSize(View view) {
                // The cast requires RecyclerView.LayoutParams on the child, as the banner holders
                // set; other params would throw ClassCastException.
                RecyclerView.LayoutParams margin = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Decorated measured width adds item decoration insets to the measured width, and
                // margins go on top. Example: 200 px measured, no decorations and a 10 px left
                // margin give 210.
                return layoutManager.getDecoratedMeasuredWidth(view)
                        + margin.leftMargin + margin.rightMargin;
            }

            @Override
            public int getCrossSize(View view) {
                RecyclerView.LayoutParams margin = (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view)
                        + margin.topMargin + margin.bottomMargin;
            }

            @Override
            public int getMainSpace() {
                // Space between the paddings: a width of 1080 with 20 px padding on each side
                // gives 1040.
                return layoutManager.getWidth()
                        - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
            }

            @Override
            public int getCrossSpace() {
                return layoutManager.getHeight()
                        - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
            }
        };
    }

    public static AxisMeasurer forVertical(RecyclerView.LayoutManager manager) {
        // Same mapping with width and height swapped: height and top/bottom padding describe the
        // main axis, width and left/right padding the cross axis.
        return new AxisMeasurer(manager) {
            @Override
            public int getStartPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getMainSize(View view) {
                RecyclerView.LayoutParams margin = (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view)
                        + margin.topMargin + margin.bottomMargin;
            }

            @Override
            public int getCrossSize(View view) {
                RecyclerView.LayoutParams margin = (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view)
                        + margin.leftMargin + margin.rightMargin;
            }

            @Override
            public int getMainSpace() {
                return layoutManager.getHeight()
                        - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getCrossSpace() {
                return layoutManager.getWidth()
                        - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
            }
        };
    }

    /**
     * Child size along the scroll axis, with decorations and margins.
     */
    abstract public int getMainSize(View view);

    abstract public int getCrossSize(View view);

    /**
     * Padding before the first item on the main axis; BannerLayoutManager subtracts it in its
     * start bound.
     */
    abstract public int getStartPadding();

    /**
     * Space along the main axis inside the padding, used to center items and bound the visible
     * range.
     */
    abstract public int getMainSpace();

    abstract public int getCrossSpace();
}
