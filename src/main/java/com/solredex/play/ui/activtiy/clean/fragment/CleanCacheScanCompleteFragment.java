/*
 * Shows the result of a cache scan as a two-level list with a button that cleans everything
 * selected. There are four header rows: cache, residual files, mounting and memory. Expanding a
 * header splices that category's child rows into the adapter's flat row list, and an AdsListProxy
 * mixes in ad rows. Four HashSets hold the indices of the selected children in each category, and
 * selectedSize holds the running byte total shown on the button. Fifty milliseconds after the view
 * is created, buildCategoryItems installs the adapter and initAdapter attaches the ad helper. A
 * click on the button writes the sets back into each child's flag through buildScanResult and
 * passes the result to the host activity.
 */
package com.solredex.play.ui.activtiy.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.ads.AdsViewHolder;
import com.solredex.play.base.ViewHolder;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.bean.clean.ScanResult;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.ui2.ImageLoader;
import com.solredex.play.util.ProcessMemory;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.ui.activtiy.clean.anim.SlideFadeAnimator;
import com.solredex.play.widget.customview.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Scan result fragment for cache cleaning.
 */
public class CleanCacheScanCompleteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Rows of view type 1, the category headers, are the ones the adapter marks as pinned.
     */
    private PinnedSectionListView listView;
    private Button oneKeyCleanButton;
    private Activity hostActivity;
    /**
     * These four lists hold the child rows of each category. They stay null until
     * buildCategoryItems runs. The list index of each item equals its secondLevelId.
     */
    private List<CacheListItem> appCacheList;
    private List<CacheListItem> uninstallCacheList;
    private List<CacheListItem> apkList;
    private List<CacheListItem> memoryList;
    /**
     * Each set holds the secondLevelId values of the selected children in the matching list. The
     * sets are recreated in onCreateView and filled with every index in buildCategoryItems.
     */
    private HashSet<Integer> appCacheSelected;
    private HashSet<Integer> uninstallSelected;
    private HashSet<Integer> apkSelected;
    private HashSet<Integer> memorySelected;
    /**
     * Running total in bytes shown on the clean button. It is seeded by setSelectedSize and
     * changed by child and header check toggles.
     */
    private long selectedSize;
    /**
     * Passed unchanged to bindAd for every ad row this fragment binds.
     */
    protected final int adSlotId = DrawableCache.nextBackground();
    private ScanResult scanResult;
    /**
     * Created in initAdapter and released in onDestroyView; it stays null if initAdapter never
     * ran.
     */
    private AdsListProxy sectionHelper;


    public static CleanCacheScanCompleteFragment newInstance() {
        return new CleanCacheScanCompleteFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. onClick further casts it to CleanNativeMemoryActivity.
        hostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clean_cache_scan_complete, container, false);
        listView = v.findViewById(R.id.listview);
        oneKeyCleanButton = v.findViewById(R.id.one_key_clean);
        oneKeyCleanButton.setOnClickListener(this);
        // The label reads selectedSize at inflation time, so setSelectedSize has to be called
        // before the view is created for the first label to be right.
        oneKeyCleanButton.setText(getString(R.string.one_key_clean) + " " + ProcessMemory.formatSize(selectedSize, 1));
        // New empty sets on every view creation drop any earlier selection. buildCategoryItems and
        // buildScanResult both rely on these sets being non-null.
        appCacheSelected = new HashSet<>();
        uninstallSelected = new HashSet<>();
        apkSelected = new HashSet<>();
        memorySelected = new HashSet<>();
        // Building the rows is deferred by 50 ms, until after onCreateView returns.
        // buildCategoryItems must run first because initAdapter reads the list's adapter and stops
        // if none is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                buildCategoryItems();
                initAdapter();
            }
        }, 50L);
        return v;
    }

    private void initAdapter() {
        AdsInfoBean.AdLocation location = null;
        location = AdsInfoBean.AdLocation.SCAN_LIST;
        // The ad location is always SCAN_LIST. The tag combines a fixed label with the location
        // name.
        sectionHelper = new AdsListProxy<CacheListItem>(location);
        sectionHelper.setTag("tabType:" + "SoftFeaturesFragment" + ",name:" + location.name());

        if (null != sectionHelper) {
            CacheListAdapter adapter = (CacheListAdapter) listView.getAdapter();
            // With no scanResult, buildCategoryItems sets no adapter, so no ads are attached
            // either.
            if (null == adapter) return;
            sectionHelper.setAdapter(adapter);
            // The link goes both ways: the helper gets the adapter, and the adapter keeps the
            // helper so getView can bind ad rows with it.
            adapter.setHelper(sectionHelper);
            sectionHelper.refresh();
            // getItems returns the adapter's own row list, not a copy, so whatever insertAds does
            // to it is what the list shows after notifyDataSetChanged.
            sectionHelper.insertAds(adapter.getItems(), new CacheListItem());
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutId() {
        // The return value is 0 because this fragment inflates its layout itself in onCreateView.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Updates the clean button size after a selection toggle.
     */
    private void updateSelectedSize(boolean isSelected, long size) {
        // Example: with selectedSize at 300, selecting a 200-byte row gives 500, and deselecting
        // it instead gives 100. The label is then reformatted with one decimal place.
        if (isSelected) {
            selectedSize += size;
        } else {
            selectedSize -= size;
        }
        oneKeyCleanButton.setText(getText(R.string.one_key_clean).toString() + " " + ProcessMemory.formatSize(selectedSize, 1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.one_key_clean) {
            // The click time is saved under last_clean_time before the current selection is handed
            // to the host.
            PrefsManager.getInstance().putLong("last_clean_time", System.currentTimeMillis());
            ((CleanNativeMemoryActivity) hostActivity).applyScanResult(selectedSize, buildScanResult());
        }
    }

    /**
     * Sets the current total of selected size.
     */
    public void setSelectedSize(long selectedSize) {
        // This only stores the value. The button label is refreshed only by onCreateView or
        // updateSelectedSize.
        this.selectedSize = selectedSize;
    }

    /**
     * A null argument is replaced with an empty ScanResult. buildCategoryItems returns early only
     * if this was never called, and buildScanResult dereferences scanResult without a check.
     */
    public void setScanResult(ScanResult result) {
        scanResult = result;
        if (scanResult == null) {
            scanResult = new ScanResult();
        }
    }

    /**
     * Each child's selected flag is set from set membership: index i is selected exactly when the
     * matching set contains i. Example: appCacheSelected {0,2} over three rows sets rows 0 and 2
     * true and row 1 false. Null lists are skipped. The lists are then stored back into
     * scanResult, and appCacheList includes the system cache row built here.
     */
    public ScanResult buildScanResult() {
        if (null != appCacheList) {
            for (int i = 0; i < appCacheList.size(); i++) {
                if (appCacheSelected.contains(i)) {
                    appCacheList.get(i).setSelected(true);
                } else {
                    appCacheList.get(i).setSelected(false);
                }
            }
        }
        if (null != uninstallCacheList) {
            for (int i = 0; i < uninstallCacheList.size(); i++) {
                if (uninstallSelected.contains(i)) {
                    uninstallCacheList.get(i).setSelected(true);
                } else {
                    uninstallCacheList.get(i).setSelected(false);
                }
            }
        }
        if (null != apkList) {
            for (int i = 0; i < apkList.size(); i++) {
                if (apkSelected.contains(i)) {
                    apkList.get(i).setSelected(true);
                } else {
                    apkList.get(i).setSelected(false);
                }
            }
        }
        if (null != memoryList) {
            for (int i = 0; i < memoryList.size(); i++) {
                if (memorySelected.contains(i)) {
                    memoryList.get(i).setSelected(true);
                } else {
                    memoryList.get(i).setSelected(false);
                }
            }
        }
        scanResult.setAppCacheList(appCacheList);
        scanResult.setUninstallCacheList(uninstallCacheList);
        scanResult.setApkList(apkList);
        scanResult.memoryList = memoryList;
        return scanResult;
    }

    /**
     * Builds the four level-1 header rows from the scan totals, then the child lists. The cache
     * header's size adds system and app cache, for example 40 + 60 = 100 bytes.
     */
    private void buildCategoryItems() {
        if (scanResult == null) return;

        List<CacheListItem> appList = new ArrayList<>();

        CacheListItem item = new CacheListItem();
        item.setApplicationName(hostActivity.getString(R.string.text_cache));
        item.setSize(scanResult.systemCacheSize + scanResult.appCacheSize);
        item.level = 1;
        item.categoryId = CacheListItem.Type.CACHE;
        appList.add(item);

        item = new CacheListItem();
        item.setApplicationName(hostActivity.getString(R.string.text_residual_junk_files));

        item.setSize(scanResult.uninstallSize);
        item.level = 1;
        item.categoryId = CacheListItem.Type.UNINSTALL;
        appList.add(item);

        item = new CacheListItem();
        item.setApplicationName(hostActivity.getString(R.string.text_mounting));

        item.setSize(scanResult.apkFilesSize);
        item.level = 1;
        item.categoryId = CacheListItem.Type.MOUNTING;
        appList.add(item);

        item = new CacheListItem();
        item.setApplicationName(hostActivity.getString(R.string.text_memory));

        item.setSize(scanResult.memorySize);
        item.level = 1;
        item.categoryId = CacheListItem.Type.MEMORY;
        appList.add(item);

        // The adapter starts with the four headers only. Child rows enter its list only when a
        // header is expanded.
        CacheListAdapter adapter = new CacheListAdapter(hostActivity, appList);
        // A tap anywhere on a row clicks that row's rl_bg view, if it has one, so a header toggles
        // the same way as when its background is tapped.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View bgView = view.findViewById(R.id.rl_bg);
                if (bgView != null) {
                    bgView.performClick();
                }
            }
        });
        listView.setAdapter(adapter);

        appCacheList = new ArrayList<>();
        // A system cache row is created only when that size is above zero, and it then takes index
        // 0. getView recognises it by its name to give it the system cache icon.
        if (scanResult.systemCacheSize > 0) {
            CacheListItem systemCacheItem = new CacheListItem();
            systemCacheItem.setApplicationName(getString(R.string.text_system_cache));
            systemCacheItem.setSize(scanResult.systemCacheSize);
            appCacheList.add(systemCacheItem);
        }
        // appCacheList is a fresh list that prepends the system row to the scan's app entries. The
        // other three lists are used exactly as the getters return them.
        appCacheList.addAll(scanResult.getAppCacheList());
        uninstallCacheList = scanResult.getUninstallCacheList();
        apkList = scanResult.getApkList();
        memoryList = scanResult.getMemoryList();
        // Each child is tagged with its category and its own index, the key the selection sets
        // use. Every index is added, so every child starts out counted as selected in the sets.
        for (int i = 0; i < appCacheList.size(); i++) {
            appCacheList.get(i).parentCategoryId = CacheListItem.Type.CACHE;
            appCacheList.get(i).secondLevelId = i;
            appCacheSelected.add(i);
        }
        for (int i = 0; i < uninstallCacheList.size(); i++) {
            uninstallCacheList.get(i).parentCategoryId = CacheListItem.Type.UNINSTALL;
            uninstallCacheList.get(i).secondLevelId = i;
            uninstallSelected.add(i);
        }
        for (int i = 0; i < apkList.size(); i++) {
            apkList.get(i).parentCategoryId = CacheListItem.Type.MOUNTING;
            apkList.get(i).secondLevelId = i;
            apkSelected.add(i);
        }
        for (int i = 0; i < memoryList.size(); i++) {
            memoryList.get(i).parentCategoryId = CacheListItem.Type.MEMORY;
            memoryList.get(i).secondLevelId = i;
            memorySelected.add(i);
        }
    }

    /**
     * Adapter for the category list.
     */
    public class CacheListAdapter extends BaseAdapter implements PinnedSectionListView.SectionedAdapter {
        Context context;
        /**
         * The flat row list holds the headers, each expanded header's children directly after it,
         * and any ad rows. getView reads from it, and expandChildren and collapseChildren splice
         * it.
         */
        private List<CacheListItem> items;
        /**
         * Animates newly inflated header rows until the row at the last position has been animated
         * once.
         */
        private SlideFadeAnimator headerAnimator;
        /**
         * The ad helper passed to AdsViewHolder when an ad row is bound.
         */
        private AdsListProxy helper;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public CacheListAdapter(Context context, List<CacheListItem> apps) {
            this.context = context;
            items = new ArrayList<>();
            // Rows are copied, so splicing children later leaves the caller's appList unchanged.
            items.addAll(apps);
            headerAnimator = new SlideFadeAnimator();
        }

        private void animateHeaderIn(int position, View convertView, ViewGroup parent) {
            headerAnimator.animateIn(position, convertView, parent);
            // Example: with 4 rows, animating position 3 turns the animator off, so later
            // inflations skip the animation.
            if (getCount() - 1 == position) {
                headerAnimator.setEnabled(false);
            }
        }

        public List<CacheListItem> getItems() {
            return items;
        }

        public void setHelper(AdsListProxy helper) {
            this.helper = helper;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public CacheListItem getItemAt(int position) {
            // An out-of-range position yields null, and getItemViewType then falls back to the
            // BaseAdapter default.
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            CacheListItem item = getItemAt(position);
            if (item == null) return super.getItemViewType(position);

            // Ads get type 3 and other rows use their level, with headers at 1. Any other value is
            // drawn with the child layout, and every value must lie below getViewTypeCount.
            if (item.isAd()) {//广告
                return 3;
            } else {
                return item.level;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CacheListItem item = getItemAt(position);
            CacheViewHolder viewHolder;
            // Dispatch on the view type: anything except 1 and 3 is a child row, 3 is an ad, and 1
            // is a header.
            if (1 != getItemViewType(position) && 3 != getItemViewType(position)) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.layout_cache_second_level, parent, false);
                    viewHolder = new CacheViewHolder();
                    viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                    viewHolder.sizeView = convertView.findViewById(R.id.tv_memory_size);
                    viewHolder.iconView = convertView.findViewById(R.id.iv_icon);
                    viewHolder.checkView = convertView.findViewById(R.id.iv_checked);
                    viewHolder.reasonView = convertView.findViewById(R.id.tv_reason);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CacheViewHolder) convertView.getTag();
                }
                viewHolder.nameView.setText(item.getApplicationName());
                viewHolder.sizeView.setText(ProcessMemory.formatSize(item.getSize(), 1));
                final CacheViewHolder holder = viewHolder;
                // Rows are recycled, so the listener is reattached on every bind to the current
                // item. It flips the flag, adjusts the total, then updates the matching category
                // set and header.
                viewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                            holder.checkView.setImageResource(R.mipmap.img_list_uncheck);
                        } else {
                            item.setSelected(true);
                            holder.checkView.setImageResource(R.mipmap.img_list_check);
                        }
                        updateSelectedSize(item.isSelected(), item.getSize());
                        // parentCategoryId chooses which selection set and child list belong to
                        // this row.
                        if (item.parentCategoryId == CacheListItem.Type.CACHE) {
                            updateParentSelection(item, appCacheSelected, appCacheList);
                        } else if (item.parentCategoryId == CacheListItem.Type.UNINSTALL) {
                            updateParentSelection(item, uninstallSelected, uninstallCacheList);
                        } else if (item.parentCategoryId == CacheListItem.Type.MOUNTING) {
                            updateParentSelection(item, apkSelected, apkList);
                        } else if (item.parentCategoryId == CacheListItem.Type.MEMORY) {
                            updateParentSelection(item, memorySelected, memoryList);
                        }
                    }
                });
                if (item.isSelected()) {
                    viewHolder.checkView.setImageResource(R.mipmap.img_list_check);
                } else {
                    viewHolder.checkView.setImageResource(R.mipmap.img_list_uncheck);
                }
                int resId;
                // Icon choice: the system cache row matched by name, then any row with an apkPath,
                // otherwise a background drawable chosen by position.
                if (getString(R.string.text_system_cache).equals(item.getApplicationName())) {
                    resId = R.mipmap.img_system_cache;
                } else if (!TextUtils.isEmpty(item.apkPath)) {
                    resId = R.mipmap.img_apkfile_damaged;
                } else {
                    resId = DrawableCache.getBackgroundResId(position, true);
                }
                // An empty apkPath goes to the plain loader, and any other goes to loadImage with
                // the row's apk info. resId is passed to both.
                if (TextUtils.isEmpty(item.apkPath)) {
                    ImageLoader.loadImagePlain(item.apkPath, resId, viewHolder.iconView);
                } else {
                    ImageLoader.loadImage(item.getApkGlideSimpleInfo(), resId, viewHolder.iconView);
                }
                // The reason line is shown only for rows that carry an apkPath, and it is hidden
                // otherwise.
                if (!TextUtils.isEmpty(item.apkPath)) {
                    viewHolder.reasonView.setVisibility(View.VISIBLE);
                    viewHolder.reasonView.setText(item.reason);
                } else {
                    viewHolder.reasonView.setVisibility(View.GONE);
                }
            } else if (3 == getItemViewType(position)) {//广告
                // Ad rows get their view from ViewHolder.createViewHolder and are returned right
                // away, skipping the shared return at the end.
                AdsViewHolder adsOtherViewHolder = ViewHolder.createViewHolder(AdsViewHolder.class, position, R.layout.layout_list_item_admob, convertView, parent);

                adsOtherViewHolder.setActivity(hostActivity)
                        .setPlacement(null)
                        .setListener(null)
                        .setAdProvider(helper)
                        .bindAd(item, position, adSlotId);

                return adsOtherViewHolder.getView();
            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.layout_cache_first_level, parent, false);
                    viewHolder = new CacheViewHolder();
                    viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                    viewHolder.sizeView = convertView.findViewById(R.id.tv_memory_size);
                    viewHolder.arrowView = convertView.findViewById(R.id.iv_arrow);
                    viewHolder.checkView = convertView.findViewById(R.id.iv_checked);
                    viewHolder.backgroundView = convertView.findViewById(R.id.rl_bg);
                    convertView.setTag(viewHolder);
                    // Only freshly inflated header views animate. Recycled views skip it.
                    animateHeaderIn(position, convertView, parent);
                } else {
                    viewHolder = (CacheViewHolder) convertView.getTag();
                }
                viewHolder.nameView.setText(item.getApplicationName());
                // Headers are matched to their category by localized display name, so the four
                // name strings must stay distinct.
                if (item.getApplicationName().equals(getString(R.string.text_cache))) {
                    bindCategoryHeader(appCacheList, item, viewHolder, appCacheSelected);
                } else if (item.getApplicationName().equals(getString(R.string.text_residual_junk_files))) {
                    bindCategoryHeader(uninstallCacheList, item, viewHolder, uninstallSelected);
                } else if (item.getApplicationName().equals(getString(R.string.text_mounting))) {
                    bindCategoryHeader(apkList, item, viewHolder, apkSelected);
                } else if (item.getApplicationName().equals(getString(R.string.text_memory))) {
                    bindCategoryHeader(memoryList, item, viewHolder, memorySelected);
                }
                viewHolder.sizeView.setText(ProcessMemory.formatSize(item.getSize(), 1));
                // Toggling collapse splices the category's children in after this header's bound
                // position, or out again, then refreshes the list.
                viewHolder.backgroundView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.collapse) {
                            item.collapse = false;
                            if (item.getApplicationName().equals(getString(R.string.text_cache))) {
                                expandChildren(appCacheList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_residual_junk_files))) {
                                expandChildren(uninstallCacheList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_mounting))) {
                                expandChildren(apkList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_memory))) {
                                expandChildren(memoryList, position);
                            }
                        } else {
                            item.collapse = true;
                            if (item.getApplicationName().equals(getString(R.string.text_cache))) {
                                collapseChildren(appCacheList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_residual_junk_files))) {
                                collapseChildren(uninstallCacheList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_mounting))) {
                                collapseChildren(apkList, position);
                            } else if (item.getApplicationName().equals(getString(R.string.text_memory))) {
                                collapseChildren(memoryList, position);
                            }

                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Sync the "select all" checkbox based on the second-level selection.
         */
        private void updateParentSelection(CacheListItem item, HashSet<Integer> selectedSet, List<CacheListItem> secondLevelList) {
            // The header is marked selected only when the set holds as many indices as the list
            // has rows. Example: three children, set {0,1}, selecting index 2 makes the size 3, so
            // the header is checked. Deselecting any child clears the header.
            boolean isParentSelected = false;
            if (item.isSelected()) {
                if (!selectedSet.contains(item.secondLevelId)) {
                    selectedSet.add(item.secondLevelId);
                }
                if (selectedSet.size() == secondLevelList.size()) {
                    isParentSelected = true;
                }
            } else {
                selectedSet.remove(item.secondLevelId);
            }
            for (CacheListItem temp : items) {
                // The first row whose categoryId equals the child's parentCategoryId is taken as
                // its header.
                if (item.parentCategoryId == temp.categoryId) {
                    temp.setSelected(isParentSelected);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        private void bindCategoryHeader(final List<CacheListItem> secondLevelList, final CacheListItem item, final CacheViewHolder holder, final HashSet<Integer> selectedSet) {
            // A category with no children shows neither a checkbox nor an arrow, and no listener
            // is attached.
            if (secondLevelList == null || secondLevelList.size() == 0) {
                holder.checkView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                return;
            }
            holder.checkView.setVisibility(View.VISIBLE);
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isSelected()) {
                        item.setSelected(false);
                        holder.checkView.setImageResource(R.mipmap.img_list_uncheck);
                    } else {
                        item.setSelected(true);
                        holder.checkView.setImageResource(R.mipmap.img_list_check);
                    }
                    // Before the header's full size is added, the sizes of children that are
                    // already selected are subtracted so they are not counted twice. A collapsed
                    // header reads them from its list, and an expanded one from the visible rows.
                    // Example: total 30 from selected children, header 100, gives 30 − 30 + 100 =
                    // 100. Deselecting subtracts 100.
                    if (item.isSelected()) {
                        if (item.collapse) {
                            for (CacheListItem child : secondLevelList) {
                                if (child.isSelected()) {
                                    selectedSize -= child.getSize();
                                }
                            }
                        } else {
                            for (CacheListItem temp : items) {
                                if (item.categoryId == temp.parentCategoryId) {
                                    if (temp.isSelected()) {
                                        selectedSize -= temp.getSize();
                                    }
                                }
                            }
                        }
                    }
                    updateSelectedSize(item.isSelected(), item.getSize());
                    // A collapsed header sets every child flag and fills or clears the set
                    // directly. An expanded header walks the visible child rows and syncs each
                    // index into the set.
                    if (item.collapse) {
                        if (item.isSelected()) {
                            for (CacheListItem secondLevel : secondLevelList) {
                                secondLevel.setSelected(item.isSelected());
                                if (!selectedSet.contains(secondLevel.secondLevelId)) {
                                    selectedSet.add(secondLevel.secondLevelId);
                                }
                            }
                        } else {
                            for (CacheListItem secondLevel : secondLevelList) {
                                secondLevel.setSelected(item.isSelected());
                            }
                            selectedSet.clear();
                        }
                    } else {
                        for (CacheListItem temp : items) {
                            if (item.categoryId == temp.parentCategoryId) {
                                temp.setSelected(item.isSelected());
                                syncParentSelection(temp);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // The check image follows the header flag. The arrow points down while collapsed and
            // up while expanded.
            if (item.isSelected()) {
                holder.checkView.setImageResource(R.mipmap.img_list_check);
            } else {
                holder.checkView.setImageResource(R.mipmap.img_list_uncheck);
            }
            holder.arrowView.setVisibility(View.VISIBLE);
            if (item.collapse) {
                holder.arrowView.setImageResource(R.mipmap.img_list_down);
            } else {
                holder.arrowView.setImageResource(R.mipmap.img_list_up);
            }
        }

        private void syncParentSelection(CacheListItem item) {
            // The row's parentCategoryId picks which category set gets this row's index.
            if (item.parentCategoryId == CacheListItem.Type.CACHE) {
                updateChildSelection(appCacheSelected, item);
            } else if (item.parentCategoryId == CacheListItem.Type.UNINSTALL) {
                updateChildSelection(uninstallSelected, item);
            } else if (item.parentCategoryId == CacheListItem.Type.MOUNTING) {
                updateChildSelection(apkSelected, item);
            } else if (item.parentCategoryId == CacheListItem.Type.MEMORY) {
                updateChildSelection(memorySelected, item);
            }
        }

        private void updateChildSelection(HashSet<Integer> selectedSet, CacheListItem item) {
            // A selected row adds its secondLevelId to the set, and a deselected row removes it.
            // Removing an absent index changes nothing.
            if (item.isSelected()) {
                if (!selectedSet.contains(item.secondLevelId)) {
                    selectedSet.add(item.secondLevelId);
                }
            } else {
                selectedSet.remove(item.secondLevelId);
            }
        }

        /**
         * Expand child items under a parent.
         */
        private void expandChildren(List<CacheListItem> secondLevelList, int position) {
            // Children are inserted in order right after the header. Example: a header at position
            // 2 with three children places them at positions 3, 4 and 5.
            if (secondLevelList == null || secondLevelList.size() == 0) {
                return;
            }
            for (int i = 0; i < secondLevelList.size(); i++) {
                items.add(position + 1 + i, secondLevelList.get(i));
            }
        }

        /**
         * Collapse child items under a parent.
         */
        private void collapseChildren(List<CacheListItem> secondLevelList, int position) {
            // The secondLevelList.size() rows right after the header are collected, then each is
            // removed from items. List.remove(Object) drops the first element equal to it.
            if (secondLevelList == null || secondLevelList.size() == 0) {
                return;
            }
            List<CacheListItem> childCopies = new ArrayList<CacheListItem>();
            List<CacheListItem> childRows = new ArrayList<CacheListItem>();
            for (int i = position + 1; i < position + 1 + secondLevelList.size(); i++) {
                childCopies.add(items.get(i).copy());
                childRows.add(items.get(i));
            }
            for (int i = 0; i < childRows.size(); i++) {
                if (items.contains(childRows.get(i))) {
                    items.remove(childRows.get(i));
                }
            }
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only type 1, the header rows, are pinned at the top while scrolling.
            return viewType == 1;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id shifts whenever rows are spliced in or out.
            return position;
        }

        /**
         * Header rows fill the arrow and background fields, and child rows fill the icon and
         * reason fields. Fields that a row type does not use stay null.
         */
        class CacheViewHolder {
            TextView sizeView;
            TextView nameView;
            ImageView iconView;
            ImageView arrowView;
            ImageButton checkView;
            TextView reasonView;
            RelativeLayout backgroundView;
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType must return values from 0 to 4. ListView requires this of every view
            // type.
            return 5;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ad helper when the view is torn down. It is null if initAdapter never ran.
        if (sectionHelper != null) {
            sectionHelper.release();
        }
    }
}
