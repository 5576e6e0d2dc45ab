/*
 * Holds the views of one app row in a RecyclerView and fills them from a ListDataBean. The
 * constructor looks up the child views once and puts one click listener on the whole row. bind
 * stores the bean as the row's tag and writes its icon, name, score, size and download text.
 */
package com.solredex.play.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.ui.AppItemClickListener;
import com.solredex.play.ui2.ImageLoader;

public class AppItemViewHolder extends RecyclerView.ViewHolder {

  private ImageView iconView;
  private TextView nameView;
  private TextView scoreView;
  private TextView sizeView;
  private TextView downloadCountView;
  private View dividerView, childDividerView;

  /**
   * One listener per holder, attached to the row root in the constructor.
   */
  private View.OnClickListener clickListener = new AppItemClickListener();

  public AppItemViewHolder(View itemView) {
    super(itemView);
    this.dividerView = itemView.findViewById(R.id.top_item_divider);
    this.iconView = itemView.findViewById(R.id.iv_icon);
    this.nameView = itemView.findViewById(R.id.tv_name);
    this.scoreView = itemView.findViewById(R.id.tv_score);
    this.sizeView = itemView.findViewById(R.id.tv_source_size);
    this.downloadCountView = itemView.findViewById(R.id.tv_download_count);
    this.childDividerView = itemView.findViewById(R.id.v_child_divider);

    itemView.setOnClickListener(clickListener);
  }

  public void bind(ListDataBean curData) {
    // A null bean leaves the row showing whatever was last bound to this recycled holder, since
    // nothing is cleared.
    if (curData != null) {
      itemView.setTag(curData);
      ImageLoader.loadImage(curData.getIconUrl(), R.mipmap.ic_launcher, iconView);
      nameView.setText(curData.getName());
      scoreView.setText(curData.getStar());
      sizeView.setText(curData.getSize());
      // The two values are joined with + and no separator between them.
      downloadCountView.setText(curData.getDownload() + curData.getDownloadPre());
      // The divider choice is fixed here, unlike FeaturedVerticalHolder, which decides from first
      // and last flags.
      dividerView.setVisibility(View.GONE);
      childDividerView.setVisibility(View.VISIBLE);
    }
  }
}
