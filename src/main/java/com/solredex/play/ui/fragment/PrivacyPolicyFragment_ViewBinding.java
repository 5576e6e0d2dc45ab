/*
 * Binds the policy TextView, and routes clicks on the enter view to onEnterClick through a
 * debouncing listener that filters out rapid repeated clicks. unbind undoes both.
 */
package com.solredex.play.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class PrivacyPolicyFragment_ViewBinding implements Unbinder {
  private PrivacyPolicyFragment target;

  private View enterView;

  @UiThread
  public PrivacyPolicyFragment_ViewBinding(final PrivacyPolicyFragment target, View source) {
    this.target = target;

    View view;
    target.tv_privacy_policy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tv_privacy_policy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.enter, "method 'onEnterClick'");
    // Kept so unbind can remove the click listener later.
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnterClick();
      }
    });
  }

  /**
   * The listener is removed so the view no longer refers to the fragment. The target is nulled on
   * the first call, so a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_privacy_policy = null;

    enterView.setOnClickListener(null);
    enterView = null;
  }
}
