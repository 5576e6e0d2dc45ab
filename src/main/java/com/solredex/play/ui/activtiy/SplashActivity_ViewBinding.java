/*
 * Binds container_fragment for SplashActivity from the given root view and clears it in unbind,
 * which may run only once.
 */
package com.solredex.play.ui.activtiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks container_fragment or it is not
    // a FrameLayout.
    target.container_fragment = Utils.findRequiredViewAsType(source, R.id.container_fragment, "field 'container_fragment'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container_fragment = null;
  }
}
