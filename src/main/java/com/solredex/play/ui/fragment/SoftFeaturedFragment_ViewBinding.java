/*
 * Binds the fragment's RecyclerView field to the content_recyclerview view and clears it on
 * unbind.
 */
package com.solredex.play.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class SoftFeaturedFragment_ViewBinding implements Unbinder {
  private SoftFeaturedFragment target;

  @UiThread
  public SoftFeaturedFragment_ViewBinding(SoftFeaturedFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * The target is nulled on the first call, so a second call throws; the list field is cleared so
   * the fragment drops its view.
   */
  @Override
  @CallSuper
  public void unbind() {
    SoftFeaturedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
