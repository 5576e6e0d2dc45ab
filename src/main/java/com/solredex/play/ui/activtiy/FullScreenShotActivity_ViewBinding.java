/*
 * Binds and releases the banner view of FullScreenShotActivity. The constructor looks up
 * R.id.banner in source through findRequiredViewAsType, which throws if the view is missing;
 * unbind clears the field and the stored target, and a second unbind throws IllegalStateException.
 */
package com.solredex.play.ui.activtiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;
import com.solredex.play.widget.recyclerbanner.FullScreenShotRecyclerView;

public class FullScreenShotActivity_ViewBinding implements Unbinder {
    private FullScreenShotActivity target;

    @UiThread
    public FullScreenShotActivity_ViewBinding(FullScreenShotActivity target, View source) {
        this.target = target;

        target.fullScreenShotRecyclerViewBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'fullScreenShotRecyclerViewBanner'", FullScreenShotRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FullScreenShotActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fullScreenShotRecyclerViewBanner = null;
    }
}
