/*
 * Binds the fragment's RecyclerView field to the content_recyclerview view and clears that field
 * again on unbind.
 */
package com.solredex.play.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class SoftHotNewFragment_ViewBinding implements Unbinder {
    private SoftHotNewFragment target;

    @UiThread
    public SoftHotNewFragment_ViewBinding(SoftHotNewFragment target, View source) {
        this.target = target;

        // Throws if the view is missing or not a RecyclerView, so a layout without that id fails
        // at bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SoftHotNewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field, so a second unbind throws instead of running again.
        this.target = null;

        target.mRecyclerView = null;
    }
}
