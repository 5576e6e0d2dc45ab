/*
 * Connects AppDetailFragment's public view fields to views in its layout and clears them again.
 * The constructor looks up each field by id in the given root view. The required lookups throw
 * when a view is missing or, for typed fields, is of another type. unbind sets every field back to
 * null and drops the target, so a second call fails. After that, the fragment must not touch these
 * fields.
 */
package com.solredex.play.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solredex.play.R;
import com.solredex.play.widget.customview.ExpandableTextView;
import com.solredex.play.widget.customview.MyScrollView;

public class AppDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run.
   */
  private AppDetailFragment target;

  /**
   * Must run on the UI thread, with source being the root of the inflated fragment_app_detail
   * layout.
   */
  @UiThread
  public AppDetailFragment_ViewBinding(AppDetailFragment target, View source) {
    this.target = target;

    target.detailScrollView = Utils.findRequiredViewAsType(source, R.id.sv_detail_panel, "field 'detailScrollView'", MyScrollView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_downloadcount = Utils.findRequiredViewAsType(source, R.id.tv_downloadcount, "field 'tv_downloadcount'", TextView.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.expand_text_view, "field 'tv_desc'", ExpandableTextView.class);
    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'mDownloadBtn'", Button.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.layot_detail_title, "field 'tv_title'", TextView.class);
    // The divider is looked up as a plain View because its field has that type, so no type check
    // applies.
    target.v_information_layout_divider = Utils.findRequiredView(source, R.id.v_information_layout_divider, "field 'v_information_layout_divider'");
    target.rv_screenshot = Utils.findRequiredViewAsType(source, R.id.rv_screenshot, "field 'rv_screenshot'", RecyclerView.class);
    target.container_ad_1 = Utils.findRequiredViewAsType(source, R.id.container_ad_1, "field 'container_ad_1'", LinearLayout.class);
    target.container_ad_2 = Utils.findRequiredViewAsType(source, R.id.container_ad_2, "field 'container_ad_2'", LinearLayout.class);
    target.container_ad_3 = Utils.findRequiredViewAsType(source, R.id.container_ad_3, "field 'container_ad_3'", LinearLayout.class);
    target.layot_detail_back = Utils.findRequiredViewAsType(source, R.id.layot_detail_back, "field 'layot_detail_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference before the fields, so the binding no longer holds the fragment.
    this.target = null;

    target.detailScrollView = null;
    target.iv_icon = null;
    target.tv_score = null;
    target.tv_name = null;
    target.tv_version = null;
    target.tv_downloadcount = null;
    target.tv_size = null;
    target.tv_desc = null;
    target.mDownloadBtn = null;
    target.tv_title = null;
    target.v_information_layout_divider = null;
    target.rv_screenshot = null;
    target.container_ad_1 = null;
    target.container_ad_2 = null;
    target.container_ad_3 = null;
    target.layot_detail_back = null;
  }
}
