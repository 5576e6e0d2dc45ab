/*
 * State-saving pager adapter with one web tab per FunTabItem. setItems replaces the tab list,
 * refreshes the pager and then notifies the DataChangedListener. getItem builds a fresh
 * WebTypeFragment configured from the shared channel and that tab's URL and item.
 */
package com.solredex.play.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.solredex.play.bean.response.FunTabItem;
import com.solredex.play.ui.fragment.WebTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class FunTabPageAdapter extends FragmentStatePagerAdapter {

  private String channel;
  private DataChangedListener changeListener;
  private List<FunTabItem> items = new ArrayList<>();

  public FunTabPageAdapter(Fragment fragment, String channel, DataChangedListener changeListener) {
    super(fragment.getChildFragmentManager());
    this.channel = channel;
    this.changeListener = changeListener;
  }

  @Override
  public Fragment getItem(int position) {
    // A new fragment on each call; the pager calls getItem only when it needs to create a page.
    FunTabItem item = items.get(position);
    WebTypeFragment fragment = new WebTypeFragment();
    fragment.prepareArguments(channel, item.getUrl(), item);
    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    FunTabItem item = items.get(position);
    String pageTitle = item.getName();
    // A null or empty tab name shows as an empty title instead of null.
    return TextUtils.isEmpty(pageTitle) ? "" : pageTitle;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  public void setItems(List<FunTabItem> items) {
    this.items.clear();
    // A null or empty argument leaves zero tabs.
    if (items != null && items.size() > 0) {
      this.items.addAll(items);
    }
    notifyDataSetChanged();
    // Runs after notifyDataSetChanged, so the listener sees the pager already holding the new
    // count.
    if (this.changeListener != null) {
      changeListener.onDataChanged();
    }
  }

  public interface DataChangedListener {
    public void onDataChanged();
  }
}
