/*
 * Shows one app's detail page: icon, name, score, version, download count, size, description and a
 * horizontal screenshot strip, plus an ad and a button that opens the app's store listing.
 * initView reads the launch arguments and closes the activity when no package name was given.
 * initData requests the detail from the server, shows any cached detail from AppDetailRepository,
 * and otherwise falls back to the summary values from the arguments. A matching server event later
 * replaces the detail and rebinds the views on the main thread. The title text appears once the
 * page has scrolled past 84 dp, and collapsing the description scrolls back to where it was
 * expanded.
 */
package com.solredex.play.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.solredex.play.R;
import com.solredex.play.ads.AdsHolder;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.ads.AdsLoadProxy;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.api.ServerApi;
import com.solredex.play.base.fragment.BaseEventFragment;
import com.solredex.play.bean.response.AppDetailInfo;
import com.solredex.play.cache.DrawableCache;
import com.solredex.play.repository.detail.AppDetailRepository;
import com.solredex.play.ui2.ImageLoader;
import com.solredex.play.ui.activtiy.FullScreenShotActivity;
import com.solredex.play.util.AppUtils;
import com.solredex.play.util.ScreenUtils;
import com.solredex.play.widget.customview.ExpandableTextView;
import com.solredex.play.widget.customview.MyScrollView;
import com.solredex.play.widget.recyclerbanner.RecyclerViewBannerBase;
import com.solredex.play.widget.recyclerbanner.adapter.ImageBannerAdapter;
import com.galviza.params.EventEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppDetailFragment extends BaseEventFragment implements View.OnClickListener {
    @BindView(R.id.iv_icon)
    public ImageView iv_icon;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.tv_name)
    public TextView tv_name;
    @BindView(R.id.tv_version)
    public TextView tv_version;
    @BindView(R.id.tv_downloadcount)
    public TextView tv_downloadcount;
    @BindView(R.id.tv_size)
    public TextView tv_size;
    @BindView(R.id.btn_download)
    public Button mDownloadBtn;
    @BindView(R.id.expand_text_view)
    public ExpandableTextView tv_desc;
    @BindView(R.id.layot_detail_title)
    public TextView tv_title;
    @BindView(R.id.v_information_layout_divider)
    public View v_information_layout_divider;
    @BindView(R.id.rv_screenshot)
    public RecyclerView rv_screenshot;

    @BindView(R.id.container_ad_1)
    public LinearLayout container_ad_1;
    @BindView(R.id.container_ad_2)
    public LinearLayout container_ad_2;
    @BindView(R.id.container_ad_3)
    public LinearLayout container_ad_3;
    @BindView(R.id.sv_detail_panel)
    public MyScrollView detailScrollView;
    @BindView(R.id.layot_detail_back)
    public ImageView layot_detail_back;


    private AppDetailInfo appDetail;

    /**
     * Scroll position in pixels at which the title shows. It is 0 until initData converts 84 dp,
     * e.g. 252 px at a density of 3.
     */
    private int titleShowOffset;

    private String packageName;
    private String appName;
    private String size;
    private String downloadCount;
    private String downloadPre;
    private String fromPage;
    private String imageUrl;

    private String star;

    /**
     * Starts from DrawableCache.nextBackground and is incremented after each icon load, so a
     * rebind passes a new value.
     */
    private int iconLoadCount = DrawableCache.nextBackground();

    private AppDetailRepository detailRepository;

    /**
     * Scroll position saved when the description expands and restored when it collapses.
     */
    private int savedScrollY = 0;
    /**
     * Receives the loaded ad and is released in onDestroy.
     */
    private AdsHolder adController = new AdsHolder();

    @Override
    protected void initView() {
        loadArguments();
        // finish() does not stop the rest of this method, so the listeners below are still set;
        // initData checks the package again before making any request.
        if (packageName == null) {
            getActivity().finish();
        }

        ViewCompat.setTransitionName(iv_icon, "solredex.detail.extraImage");
        detailScrollView.setOnScrollChanged(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the new vertical scroll. With an offset of 252, t = 251 hides the title and
                // t = 252 shows it.
                if (t >= titleShowOffset) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
            }
        });

        layot_detail_back.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        tv_desc.setCollapsedChangedListener(collapsedChangedListener);

        AnalyticsEvents.logDetails();
    }

    @Override
    protected void initData() {
        // Without a package initView has closed the screen, and there is nothing to ask for.
        if (packageName == null) {
            return;
        }
        // The request goes out before the cache is read. Its answer arrives as an event tagged
        // with getDetailAction and is handled in onEventMainThread.
        ServerApi.getAppDetail(getDetailAction(), packageName);
        detailRepository = AppDetailRepository.getInstance();
        // Null when nothing is cached, in which case bindDetailInfo uses the launch arguments.
        appDetail = detailRepository.getDetail(packageName);


        titleShowOffset = ScreenUtils.dpToPx(getContext(), 84.0F);

        bindDetailInfo();
    }

    /**
     * A missing bundle or missing keys leave the fields null; a null package name closes the
     * screen in initView.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            packageName = bundle.getString("key_packageName");
            appName = bundle.getString("key_name");
            imageUrl = bundle.getString("key_imgurl");
            downloadCount = bundle.getString("key_download");
            downloadPre = bundle.getString("key_downloadpre");

            size = bundle.getString("key_size");
            star = bundle.getString("key_star");

            fromPage = bundle.getString("key_fromPage");

        }
    }

    private void bindDetailInfo() {
        // Only the full detail reveals the scroll view, the description and the screenshots, and
        // sets the version.
        if (appDetail != null) {
            ImageLoader.loadImage(appDetail.getIconUrl(), iconLoadCount++, iv_icon);
            tv_name.setText(appDetail.getName());
            tv_title.setText(appDetail.getName());
            detailScrollView.setVisibility(View.VISIBLE);
            tv_score.setText(appDetail.getStar());
            tv_version.setText(AppUtils.replaceString(getActivity().getString(R.string.x_version), "{$targetName}", appDetail.getVersionName()));
            // The download count and the pre value are joined with no separator.
            tv_downloadcount.setText(appDetail.getDownload() + appDetail.getDownloadPre());
            tv_size.setText(appDetail.getSize());

            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(appDetail.getDesc());

            setupScreenshots();
        } else {
            // The fallback uses the argument values and hides the description. The version text
            // and the screenshot strip stay unset until a detail arrives.
            ImageLoader.loadImage(imageUrl, iconLoadCount++, iv_icon);
            tv_desc.setVisibility(View.GONE);
            tv_name.setText(appName);
            tv_title.setText(appName);
            tv_score.setText(star);
            // Nulls become empty strings so the text does not contain "null", e.g. a count of
            // "500" with no pre value shows "500" rather than "500null".
            if (downloadCount == null) {
                downloadCount = "";
            }
            if (downloadPre == null) {
                downloadPre = "";
            }
            tv_downloadcount.setText(downloadCount + downloadPre);
            tv_size.setText(size);
        }

    }

    /**
     * Rebuilt on every bind. A tap opens FullScreenShotActivity with the tapped position and a
     * freshly built URL list.
     */
    private void setupScreenshots() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_screenshot.setLayoutManager(layoutManager);

        RecyclerViewBannerBase.OnBannerItemClickListener onItemClickListener = new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, FullScreenShotActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("ImageUrlList", getScreenshotUrls());
                activity.startActivity(intent);
            }
        };
        ImageBannerAdapter bannerAdapter = new ImageBannerAdapter(activity, getScreenshotUrls(), onItemClickListener);
        rv_screenshot.setAdapter(bannerAdapter);

    }

    /**
     * The package name is part of the action, so detail events for other apps do not match this
     * screen.
     */
    private String getDetailAction() {
        return "get_app_detail_action" + packageName;
    }

    /**
     * Only the first cached ad for the DETAIL location is used, and it goes into container_ad_3.
     * Nothing is shown when no such ad is cached.
     */
    private void loadAd() {
        AdsInfoBean adsInfoBean = AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.DETAIL);
        if (adsInfoBean != null) {
            AdsLoadProxy.create(adsInfoBean, null, null, adController, container_ad_3, true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.release();
        }
    }

    /**
     * Short lists are padded to three entries by repeating the first, e.g. [a] becomes [a, a, a]
     * and [a, b] becomes [a, b, a]. Lists of three or more are unchanged, and the list is empty
     * without a detail or screenshots.
     */
    private ArrayList<String> getScreenshotUrls() {
        ArrayList<String> list = new ArrayList<>();
        if (appDetail != null && appDetail.getScreenshorts() != null) {
            list.addAll(appDetail.getScreenshorts());

            if (list.size() == 1) {
                list.add(list.get(0));
                list.add(list.get(0));
            } else if (list.size() == 2) {
                list.add(list.get(0));
            }
        }
        return list;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
        // Only successful events for this package's action are used, and a null data payload keeps
        // the current detail.
        if (event.getAction().equals(getDetailAction()) && event.success) {
            AppDetailInfo appDetailInfo = (AppDetailInfo) event.get("data");

            if (appDetailInfo != null) {
                appDetail = appDetailInfo;
                bindDetailInfo();
            }
        }
    }

    /**
     * Looks for Google Play, package com.android.vending, among the activities that handle the
     * market URI and aims the intent at that activity, so it opens without a chooser.
     */
    public void openInMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        boolean marketFound = false;
        // find all applications able to handle our intent
        final List<ResolveInfo> otherApps = activity.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                intent.setComponent(componentName);

                activity.startActivity(intent);
                marketFound = true;
                break;
            }
        }

        // If Play is not installed, the web store page opens in whatever app handles the https
        // link.
        if (!marketFound) {
            LogUtils.e("openApp的数据", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName).toString());
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            activity.startActivity(webIntent);
        }
    }

    @Override
    public void onClick(View v) {
        // The download button opens the store listing and then logs an install event; the back
        // image finishes the activity.
        switch (v.getId()) {
            case R.id.btn_download:
                openInMarket(packageName);
                AnalyticsEvents.logInstall();
                break;
            case R.id.layot_detail_back:
                activity.finish();
                break;
        }
    }

    /**
     * Expanding the text saves the current scroll position, and collapsing smooth-scrolls back to
     * it, so the reader returns to where the text was opened. The null checks cover calls made
     * after the view fields have been cleared by unbind.
     */
    ExpandableTextView.OnCollapsedChangedListener collapsedChangedListener = new ExpandableTextView.OnCollapsedChangedListener() {
        @Override
        public void onCollapsedChanged(boolean isCollapsed) {
            if (isCollapsed) {
                if (detailScrollView != null) {
                    detailScrollView.smoothScrollTo(0, savedScrollY);
                }
            } else {
                if (detailScrollView != null) {
                    savedScrollY = detailScrollView.getScrollY();
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_detail;
    }
}
