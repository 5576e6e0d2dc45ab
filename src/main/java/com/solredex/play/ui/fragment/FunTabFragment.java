/*
 * Shows the sub-tabs of one main tab as pages in a ViewPager, under a custom tab strip. onCreate
 * reads the tab key from the arguments and resolves the cache key from it. initView runs once the
 * views are bound; it reads the cached tab data and builds the pager through refreshTabs. When the
 * event bus delivers a successful result for the same data source, the adapter is discarded and
 * rebuilt from the new data, so the strip and pages are set up again. The number of tabs decides
 * how the strip looks: scrollable at four or more, fixed for two or three, hidden for one.
 */
package com.solredex.play.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solredex.play.R;
import com.solredex.play.base.fragment.BaseEventFragment;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.bean.response.FunTabDataBean;
import com.solredex.play.tabcache.FunTabCache;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.tabcache.TabCacheType;
import com.solredex.play.tabcache.TabCaches;
import com.solredex.play.ui.adapter.FunTabPageAdapter;
import com.solredex.play.widget.customview.CustomFunTabLayout;
import com.galviza.params.EventEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunTabFragment extends BaseEventFragment {

    /**
     * Key the fragment was created with. It is also handed to the adapter and used to pick this
     * tab's entries out of the data bean.
     */
    protected String tabType;

    /**
     * Always empty in this class; readArguments combines it with tabType to resolve dataSource.
     */
    protected String subType = "";
    /**
     * Cache key resolved in readArguments. It must be set before initView reads the cache and
     * before any event is matched against it.
     */
    private TabCacheType dataSource;
    private FunTabCache tabCache;

    /**
     * Tabs content viewpager
     */
    @BindView(R.id.view_pager)
    public ViewPager viewPager;
    /**
     * main tabs
     */
    @BindView(R.id.fun_tab_layout)
    public CustomFunTabLayout tabLayout;
    private FunTabDataBean tabData;
    private FunTabPageAdapter pageAdapter;

    /**
     * Stores the key under MainTabType's simple class name, which is the same key readArguments
     * reads back.
     */
    public static FunTabFragment newInstance(String key) {
        FunTabFragment fragment = new FunTabFragment();
        Bundle args = new Bundle();
        args.putString(MainTabType.class.getSimpleName(), key);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws when the arguments are missing, so a fragment not built through newInstance fails in
     * onCreate rather than later with no data source.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new NullPointerException("fragment getArguments() return null");
        }
        tabType = args.getString(MainTabType.class.getSimpleName());
        dataSource = TabCaches.resolveTabType(tabType, subType);
    }

    @Override
    protected void initView() {
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The cached bean is read synchronously, so the first display shows whatever the cache
        // holds when the view is created.
        tabCache = (FunTabCache) TabCacheManager.getInstance().getCache(dataSource);
        tabData = (FunTabDataBean) tabCache.getCachedBean().data;
        refreshTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Inflates the custom tab layout without a parent and sets its title to the adapter's page
     * title at the same position.
     */
    private View createTabView(int position) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView tv = v.findViewById(R.id.news_title);
        tv.setText(pageAdapter.getPageTitle(position));
        return v;
    }

    /**
     * The adapter is attached before setupWithViewPager so the strip creates one tab per page; the
     * custom views then replace those tabs' default views. Tab 0 is marked selected because the
     * pager starts on its first page.
     */
    private void setupTabs() {
        if (viewPager != null) {
            viewPager.setAdapter(pageAdapter);
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(createTabView(i));
                }
            }
            tabLayout.getTabAt(0).getCustomView().setSelected(true);
        }
    }

    /**
     * The adapter is created once and then reused; the event handler sets it to null to force a
     * new one. Its listener raises the offscreen page limit to the page count, so every page stays
     * alive after the data changes. With no pages the method returns early and leaves the strip as
     * it was. For example, 5 tabs give a visible, scrollable strip, 3 give a fixed one, and 1
     * hides it.
     */
    private void refreshTabs() {
        if (pageAdapter == null) {
            pageAdapter = new FunTabPageAdapter(this, tabType,
                    new FunTabPageAdapter.DataChangedListener() {
                        @Override
                        public void onDataChanged() {
                            if (viewPager != null) {
                                viewPager.setOffscreenPageLimit(pageAdapter.getCount());
                            }
                        }
                    });
        }
        pageAdapter.setItems(tabData.getFunTabs(tabType));
        if (pageAdapter == null || pageAdapter.getCount() <= 0) {
            return;
        }
        int count = pageAdapter.getCount();
        if (count >= 4) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabViewNumber(count);
        } else if (count == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabViewNumber(count);
        }
        setupTabs();
    }

    /**
     * Uses an event only when its action equals this data source's action, it reports success, and
     * its "data" entry is a FunTabDataBean.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
        if (TabCaches.getDataSourceAction(dataSource).equals(event.getAction())) {
            if (event.success) {
                Object data = event.get("data");
                if (data != null && data instanceof FunTabDataBean) {
                    tabData = (FunTabDataBean) data;
                    pageAdapter = null;
                    refreshTabs();
                }
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_fun;
    }
}
