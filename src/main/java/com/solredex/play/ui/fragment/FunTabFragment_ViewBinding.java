/*
 * Binds the fragment's tab strip and pager fields to views in the inflated layout by id, and sets
 * them back to null on unbind, so the fragment must not use them after that.
 */
package com.solredex.play.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;
import com.solredex.play.widget.customview.CustomFunTabLayout;

public class FunTabFragment_ViewBinding implements Unbinder {
  private FunTabFragment target;

  @UiThread
  public FunTabFragment_ViewBinding(FunTabFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fun_tab_layout, "field 'tabLayout'", CustomFunTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  /**
   * The target is cleared on the first call, so a second call throws. The fields are nulled so the
   * fragment keeps no views once its view is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    FunTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
