/*
 * Binds MainActivity's four view fields from the given root view, each looked up as required by id
 * and type, and wires a debounced click on the title-left view to drawerSwitchClick. unbind
 * reverses this once: it nulls the fields and detaches the listener, and a second call throws.
 */
package com.solredex.play.ui.activtiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can still detach the click listener after the target's field has been cleared.
   */
  private View titleLeftView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.rg_tab = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'rg_tab'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.layout_title_left, "field 'mLeftTitleBtn' and method 'drawerSwitchClick'");
    target.mLeftTitleBtn = view;
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.drawerSwitchClick(v);
      }
    });
    target.iv_prompt = Utils.findRequiredViewAsType(source, R.id.iv_prompt, "field 'iv_prompt'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.rg_tab = null;
    target.mLeftTitleBtn = null;
    target.iv_prompt = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
