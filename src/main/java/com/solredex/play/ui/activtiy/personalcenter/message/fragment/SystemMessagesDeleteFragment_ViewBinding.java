/*
 * Fills the three @BindView fields of SystemMessagesDeleteFragment from a root view and clears
 * them again on unbind.
 */
package com.solredex.play.ui.activtiy.personalcenter.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;

public class SystemMessagesDeleteFragment_ViewBinding implements Unbinder {
  private SystemMessagesDeleteFragment target;

  @UiThread
  public SystemMessagesDeleteFragment_ViewBinding(SystemMessagesDeleteFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has another type; the text names the
    // field for that error.
    target.tv_select_all = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'tv_select_all'", TextView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessagesDeleteFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_select_all = null;
    target.tv_delete = null;
    target.listview = null;
  }
}
