/*
 * A tab page for either apps or games, with a TabLayout above a ViewPager of AppUIPageAdapter
 * pages. newInstance stores the type string in the arguments under MainTabType's simple class
 * name. onCreate reads it back and logs the featured event, and initView builds the adapter with
 * that type and wires up the tabs. Each tab gets a custom view one third of the screen wide, and
 * the first is marked selected. Selecting a featured, hot or new page logs the matching event for
 * apps or games.
 */
package com.solredex.play.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solredex.play.R;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.ui.adapter.AppUIPageAdapter;
import com.solredex.play.util.ScreenUtils;

public class AppTabFragment extends BaseFragment {

    /**
     * Read in onCreate from the arguments; it stays null if the key is absent.
     */
    private String tabType;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.view_pager)
    public ViewPager viewPager;

    private AppUIPageAdapter pagerAdapter;

    /**
     * The key must match the one read in readTabTypeArgument.
     */
    public static AppTabFragment newInstance(String type) {
        Bundle args = new Bundle();
        AppTabFragment fragment = new AppTabFragment();
        args.putString(MainTabType.class.getSimpleName(), type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the title resource id of the current page, which also serves as its page type.
     * Before the views are bound it falls back to the first entry.
     */
    public int getCurrentPageType() {
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            return AppUIPageAdapter.tabTitleResIds[position];
        }
        return AppUIPageAdapter.tabTitleResIds[0];
    }

    /**
     * Missing arguments throw, so the fragment has to be created through newInstance. A type other
     * than GAME or APP is stored but logs nothing.
     */
    protected void readTabTypeArgument() {
        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getString(MainTabType.class.getSimpleName());
            //打点
            if (MainTabType.GAME.getTypeName().equals(tabType)) {
                AnalyticsEvents.logFeaturedGames();
            } else if (MainTabType.APP.getTypeName().equals(tabType)) {
                AnalyticsEvents.logFeaturedApps();
            }
        } else {
            throw new NullPointerException("fragment getArguments() return null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readTabTypeArgument();
    }

    @Override
    protected void initView() {
        // The adapter must exist before setupViewPager, and createTabView reads page titles from
        // it.
        pagerAdapter = new AppUIPageAdapter(this, this.getActivity(), tabType);
        setupViewPager();
    }

    private void setupViewPager() {
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Setting the limit to the page count keeps every page alive, e.g. with 3 pages none
            // is destroyed while swiping.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(createTabView(i));
                }
            }
            // Relies on at least one tab existing and on its custom view having just been set.
            tabLayout.getTabAt(0).getCustomView().setSelected(true);// 默认选中
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //打点 热门、推荐、新  其他页不打点
                    int pageType = AppUIPageAdapter.tabTitleResIds[position];
                    switch (pageType) {
                        case R.string.text_featured:
                            if (MainTabType.APP.getTypeName().equals(tabType)) {
                                AnalyticsEvents.logFeaturedApps();
                            } else if (MainTabType.GAME.getTypeName().equals(tabType)) {
                                AnalyticsEvents.logFeaturedGames();
                            }
                            break;
                        case R.string.text_hot:
                            if (MainTabType.APP.getTypeName().equals(tabType)) {
                                AnalyticsEvents.logHotApps();
                            } else if (MainTabType.GAME.getTypeName().equals(tabType)) {
                                AnalyticsEvents.logHotGames();
                            }
                            break;
                        case R.string.text_new:
                            if (MainTabType.APP.getTypeName().equals(tabType)) {
                                AnalyticsEvents.logNewApps();
                            } else if (MainTabType.GAME.getTypeName().equals(tabType)) {
                                AnalyticsEvents.logNewGames();
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_soft;
    }

    private View createTabView(int position) {
        // Inflated without a parent, and its text width is fixed to one third of the screen, e.g.
        // 360 px on a 1080 px screen.
        View tabWrapper = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView menuTabTextView = tabWrapper.findViewById(R.id.news_title);
        menuTabTextView.setText(pagerAdapter.getPageTitle(position));
        menuTabTextView.setWidth(ScreenUtils.getScreenWidth(getContext()) / 3);
        return tabWrapper;
    }
}
