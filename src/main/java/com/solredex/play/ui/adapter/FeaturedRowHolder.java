/*
 * Binds one FeaturedItemInfo as a row of three app cells. The constructor finds three sub-layouts
 * and looks up the icon, name, score and size views inside each one, because the three cells reuse
 * the same child ids. bind fills the cells from the first three ListDataBean entries and tags each
 * cell with its bean. The top divider shows only when the entry is flagged as the first item.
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

public class FeaturedRowHolder extends RecyclerView.ViewHolder {

  private View item1View;
  private ImageView icon1;
  private TextView name1;
  private TextView score1;
  private TextView size1;

  private View item2View;
  private ImageView icon2;
  private TextView name2;
  private TextView score2;
  private TextView size2;

  private View item3View;
  private ImageView icon3;
  private TextView name3;
  private TextView score3;
  private TextView size3;

  private View dividerView;

  private View.OnClickListener clickListener = new AppItemClickListener();

  public FeaturedRowHolder(View itemView) {
    super(itemView);

    // Looked up on the whole row, not inside a cell.
    this.dividerView = itemView.findViewById(R.id.top_item_divider);

    this.item1View = itemView.findViewById(R.id.layout_item1);
    this.item2View = itemView.findViewById(R.id.layout_item2);
    this.item3View = itemView.findViewById(R.id.layout_item3);

    // The lookup is scoped to item1View; a lookup on itemView would return the first match, in
    // cell 1, for all three cells.
    this.icon1 = item1View.findViewById(R.id.iv_icon);
    this.name1 = item1View.findViewById(R.id.tv_name);
    this.score1 = item1View.findViewById(R.id.tv_score);
    this.size1 = item1View.findViewById(R.id.tv_size);

    this.icon2 = item2View.findViewById(R.id.iv_icon);
    this.name2 = item2View.findViewById(R.id.tv_name);
    this.score2 = item2View.findViewById(R.id.tv_score);
    this.size2 = item2View.findViewById(R.id.tv_size);

    this.icon3 = item3View.findViewById(R.id.iv_icon);
    this.name3 = item3View.findViewById(R.id.tv_name);
    this.score3 = item3View.findViewById(R.id.tv_score);
    this.size3 = item3View.findViewById(R.id.tv_size);

    // Each cell gets its own click target, so a tap reports the cell view that holds that cell's
    // tag.
    item1View.setOnClickListener(clickListener);
    item2View.setOnClickListener(clickListener);
    item3View.setOnClickListener(clickListener);
  }

  public void bind(FeaturedItemInfo curData, int position) {
    // Fewer than three entries returns early and leaves the cells with their previous content;
    // entries beyond the third are ignored.
    if (curData == null || curData.getData() == null || curData.getData().size() < 3) {
      return;
    }

    ListDataBean data1 = curData.getData().get(0);
    item1View.setTag(data1);
    // The second argument is the adapter position plus the cell offset (0, 1, 2), where
    // AppItemViewHolder passes a drawable resource there.
    ImageLoader.loadImage(data1.getIconUrl(), position, icon1);
    name1.setText(data1.getName());
    score1.setText(data1.getStar());
    size1.setText(data1.getSize());

    ListDataBean data2 = curData.getData().get(1);
    item2View.setTag(data2);
    ImageLoader.loadImage(data2.getIconUrl(), position + 1, icon2);
    name2.setText(data2.getName());
    score2.setText(data2.getStar());
    size2.setText(data2.getSize());

    ListDataBean data3 = curData.getData().get(2);
    item3View.setTag(data3);
    ImageLoader.loadImage(data3.getIconUrl(), position + 2, icon3);
    name3.setText(data3.getName());
    score3.setText(data3.getStar());
    size3.setText(data3.getSize());

    // Both branches set visibility, so a recycled holder never keeps a stale divider state.
    if (curData.isFirstItem()) {
      dividerView.setVisibility(View.VISIBLE);
    } else {
      dividerView.setVisibility(View.GONE);
    }
  }
}
