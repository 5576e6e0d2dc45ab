package com.solredex.play.widget.fortysevendeg.swipelistview;

/**
 * Callbacks of a SwipeListView; override the ones needed.
 */
public class BaseSwipeListViewListener {

    /**
     * A row's front view was tapped. The position counts header views, as ListView positions do.
     */
    public void onClickFrontView(int position) {
    }
}
