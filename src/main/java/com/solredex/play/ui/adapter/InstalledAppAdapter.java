/*
 * ListView adapter for installed apps, with ad rows mixed in. The constructor attaches itself and
 * the optional empty view to the given ListView, then loads data through refresh. refresh copies
 * the apps from InstalledAppManager and lets the AdsListProxy insert ads. getView builds either an
 * ad row or an app row, choosing by the item's isAd flag. Each app row's menu button starts an
 * uninstall for that row's package.
 */
package com.solredex.play.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.ads.AdsViewHolder;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.ViewHolder;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.ui2.ImageLoader;
import com.solredex.play.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机上已经安装的App界面的适配器
 */
public class InstalledAppAdapter extends BaseAdapter {

  private View emptyView;
  private AdsListProxy listener;
  private Activity activity;

  /**
   * One value per adapter instance, passed to every ad row's bindAd.
   */
  protected final int adSlotId = DrawableCache.nextBackground();

  private List<InstalledAppInfo> items = new ArrayList<>();

  private ListView listView;

  public InstalledAppAdapter(Activity activity, ListView listView, View emptyView) {
    this.listView = listView;
    this.activity = activity;
    this.emptyView = emptyView;
    if (this.emptyView != null) {
      // Set before the adapter so the ListView can switch to this view while the list is empty.
      this.listView.setEmptyView(this.emptyView);
    }
    this.listView.setAdapter(this);
    // listener is still null at this point, so the first load has no ads; call refresh again after
    // setListener.
    refresh();
  }

  private void uninstallPackage(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return;
    }

    try {
      // Builds a package URI; for example, "com.example.app" becomes "package:com.example.app".
      Uri uri = Uri.parse("package:" + packageName);
      Intent intent = new Intent(Intent.ACTION_DELETE, uri);
      // The new-task flag is added to the uninstall intent before it is started from the activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
    } catch (Exception e) {
      com.blankj.utilcode.util.LogUtils.e(e);
    }
  }

  public void refresh() {
    View emptyView = listView.getEmptyView();
    if (emptyView != null) {
      if (emptyView instanceof ViewGroup) {

      }
    }

    // Copies the manager's values into a new list, so changes to items do not touch the manager's
    // map.
    List<InstalledAppInfo> appList = new ArrayList<>(InstalledAppManager.getInstance().getInstalledApps().values());
    this.items.clear();
    if (appList != null) {
      this.items.addAll(appList);
    }

    if (listener != null) {
      // Passes a blank InstalledAppInfo along with the list to the ad insertion.
      listener.insertAds(items, new InstalledAppInfo());
    }

    notifyDataSetChanged();
  }

  private View.OnClickListener deleteClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // Finds which row holds the tapped button; a view not in the list gives a negative position
      // and is ignored.
      int position = listView.getPositionForView(view);
      if (position < 0) {
        return;
      }
      InstalledAppInfo info = items.get(position);
      uninstallPackage(info.packageName);
      // Logged once the uninstall screen has been requested, whether or not the user confirms.
      AnalyticsEvents.logUninstall();
    }
  };

  public void setListener(AdsListProxy listener) {
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getItemViewType(int position) {
    InstalledAppInfo item = (InstalledAppInfo) getItem(position);
    if (item != null) {
      // Type 1 for ads and 0 for apps, matching the count of 2 below, so ListView recycles each
      // row only into its own kind.
      return item.isAd() ? 1 : 0;
    }
    return 0;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    InstalledAppInfo itemInfo = items.get(position);
    // Ad rows are created and recycled through the shared ViewHolder helper rather than the tag
    // holder below.
    if (itemInfo.isAd()) {
      AdsViewHolder adsViewHolder = ViewHolder
          .createViewHolder(AdsViewHolder.class, position, R.layout.layout_list_item_admob,
              convertView, parent);
      adsViewHolder.setActivity(activity)
          .setPlacement(null)
          .setListener(null)
          .setAdProvider(listener)
          .bindAd(itemInfo, position, this.adSlotId);
      convertView = adsViewHolder.getView();
    } else {
      InstalledAppViewHolder mHolder = null;
      // Recycled views reach this branch only from app rows, by the view types above, so the tag
      // cast holds.
      if (convertView == null) {
        LayoutInflater mInflater = LayoutInflater.from(this.activity);
        convertView = mInflater
            .inflate(R.layout.layout_manage_installed_list_item, parent, false);
        mHolder = new InstalledAppViewHolder();
        mHolder.iconView = convertView.findViewById(R.id.item_for_applist_image);
        mHolder.titleView = convertView.findViewById(R.id.item_for_applist_title);
        mHolder.sizeView = convertView.findViewById(R.id.item_for_applist_size);
        mHolder.versionView = convertView.findViewById(R.id.item_for_applist_versions);
        mHolder.menuButton = convertView.findViewById(R.id.manage_menu);

        convertView.setTag(mHolder);
      } else {
        mHolder = (InstalledAppViewHolder) convertView.getTag();
      }

      mHolder.titleView.setText(itemInfo.appName);
      mHolder.sizeView.setText(FileUtils.formatFileSize(itemInfo.size));
      // "Ver" is prefixed with no space; for example, versionName "1.2" shows as "Ver1.2".
      mHolder.versionView.setText("Ver" + itemInfo.versionName);
      // The same listener serves every row and finds its row by position at click time, so
      // rebinding only reattaches it.
      mHolder.menuButton.setOnClickListener(deleteClickListener);

      ImageLoader
          .loadImage(itemInfo.getApkGlideSimpleInfo(), R.mipmap.ic_launcher, mHolder.iconView);
    }
    return convertView;
  }

  /**
   * Caches one app row's child views in the row's tag to avoid repeated findViewById calls.
   */
  private class InstalledAppViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView sizeView;
    public TextView versionView;
    public Button menuButton;
  }
}
