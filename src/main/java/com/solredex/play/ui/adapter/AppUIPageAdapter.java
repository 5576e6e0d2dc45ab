/*
 * Pager adapter that supplies three tabs (featured, hot, new) under a parent fragment's child
 * fragment manager. tabTitleResIds fixes both the count and the order. getItem picks the fragment
 * by the title id at a position, not by the position number, so reordering the array reorders the
 * pages. getPageTitle resolves the same id to text.
 */
package com.solredex.play.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.solredex.play.R;
import com.solredex.play.bean.SoftSubType;
import com.solredex.play.ui.fragment.SoftFeaturedFragment;
import com.solredex.play.ui.fragment.SoftHotNewFragment;

/**
 * tab适配器
 */
public class AppUIPageAdapter extends FragmentPagerAdapter {

  /**
   * Static, so any change to this array affects every instance and both getCount and getItem.
   */
  public static int[] tabTitleResIds = {
      R.string.text_featured,
      R.string.text_hot,
      R.string.text_new
  };

  private String tabType;

  private Context context;

  public AppUIPageAdapter(Fragment fragment, Context context, String tabType) {
    // Using the child manager ties the page fragments to the hosting fragment's lifecycle.
    super(fragment.getChildFragmentManager());
    this.context = context;
    this.tabType = tabType;
  }

  @Override
  public int getCount() {
    return tabTitleResIds.length;
  }

  @Override
  public Fragment getItem(int position) {
    final int titleResId = tabTitleResIds[position];
    if (titleResId == R.string.text_featured) {
      return SoftFeaturedFragment.newInstance(this.tabType, SoftSubType.getFeatured());
    } else if (titleResId == R.string.text_hot) {
      return SoftHotNewFragment.newInstance(this.tabType, SoftSubType.getHot());
    } else if (titleResId == R.string.text_new) {
      return SoftHotNewFragment.newInstance(this.tabType, SoftSubType.getNew());
    }
    // An id added to the array without a matching branch above yields null for that page.
    return null;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return super.instantiateItem(container, position);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return context.getString(tabTitleResIds[position]);
  }
}
