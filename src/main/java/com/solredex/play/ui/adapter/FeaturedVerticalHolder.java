/*
 * Binds one FeaturedItemInfo as a single vertical app row, using only its first ListDataBean. The
 * constructor finds the views once and makes the whole row clickable. bind tags the row with the
 * bean, fills the icon and text, and sets the two dividers from the entry's first and last flags.
 */
package com.solredex.play.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.bean.response.FeaturedItemInfo;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.ui.AppItemClickListener;
import com.solredex.play.ui2.ImageLoader;

public class FeaturedVerticalHolder extends RecyclerView.ViewHolder {

  private View dividerView;

  private ImageView iconView;
  private TextView nameView;
  private TextView scoreView;
  private TextView sizeView;
  private TextView downloadCountView;
  private View lastDividerView;

  private View.OnClickListener clickListener = new AppItemClickListener();

  public FeaturedVerticalHolder(View itemView) {
    super(itemView);

    this.dividerView = itemView.findViewById(R.id.top_item_divider);

    this.iconView = itemView.findViewById(R.id.iv_icon);
    this.nameView = itemView.findViewById(R.id.tv_name);
    this.scoreView = itemView.findViewById(R.id.tv_score);
    this.sizeView = itemView.findViewById(R.id.tv_source_size);
    this.downloadCountView = itemView.findViewById(R.id.tv_download_count);

    // Bottom divider, hidden on the entry flagged last.
    this.lastDividerView = itemView.findViewById(R.id.v_child_divider);

    itemView.setOnClickListener(clickListener);
  }

  public void bind(FeaturedItemInfo curData, int position) {
    // A null or empty list returns early, leaving the recycled row's previous content in place.
    if (curData == null || curData.getData() == null || curData.getData().size() < 1) {
      return;
    }

    ListDataBean data1 = curData.getData().get(0);
    itemView.setTag(data1);
    // Passes the adapter position as the second argument, as FeaturedRowHolder does for its first
    // cell.
    ImageLoader.loadImage(data1.getIconUrl(), position, iconView);
    nameView.setText(data1.getName());
    scoreView.setText(data1.getStar());
    sizeView.setText(data1.getSize());
    // The two values are concatenated with no separator, as in AppItemViewHolder.
    downloadCountView.setText(data1.getDownload() + data1.getDownloadPre());

    if (curData.isFirstItem()) {
      dividerView.setVisibility(View.VISIBLE);
    } else {
      dividerView.setVisibility(View.GONE);
    }
    // An entry flagged both first and last shows the top divider and hides the bottom one.
    if (curData.isLastItem()) {
      lastDividerView.setVisibility(View.GONE);
    } else {
      lastDividerView.setVisibility(View.VISIBLE);
    }
  }
}
