/*
 * Binds four view fields of a SystemMessagesFragment from a source view and clears them again. The
 * constructor looks each view up by id and assigns it into the fragment's fields. unbind nulls
 * those same fields and works once per binding object: a second call finds the target already
 * cleared and throws.
 */
package com.solredex.play.ui.activtiy.personalcenter.message.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;
import com.solredex.play.widget.fortysevendeg.swipelistview.SwipeListView;

public class SystemMessagesFragment_ViewBinding implements Unbinder {
  private SystemMessagesFragment target;

  @UiThread
  public SystemMessagesFragment_ViewBinding(SystemMessagesFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequired helpers throw if the id is absent from the source view, so a
    // layout missing any of these ids fails here at bind time.
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tv_delete'", ImageView.class);
    target.layout_title_right = Utils.findRequiredView(source, R.id.layout_title_right, "field 'layout_title_right'");
    target.mSwipeListView = Utils.findRequiredViewAsType(source, R.id.swipe_list_view, "field 'mSwipeListView'", SwipeListView.class);
    target.layout_simple_listview_emptyview = Utils.findRequiredViewAsType(source, R.id.layout_simple_listview_emptyview, "field 'layout_simple_listview_emptyview'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessagesFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target before nulling the fields makes the guard above fire on any repeated
    // unbind call.
    this.target = null;

    target.tv_delete = null;
    target.layout_title_right = null;
    target.mSwipeListView = null;
    target.layout_simple_listview_emptyview = null;
  }
}
