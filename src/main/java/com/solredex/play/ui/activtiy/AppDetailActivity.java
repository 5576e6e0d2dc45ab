/*
 * Hosts AppDetailFragment in a common frame layout. start packs a ListDataBean's fields into
 * intent extras plus a marker naming the fragment, then launches with a shared-element transition;
 * initViews reads the marker, finishes on an empty or unknown name, and otherwise builds the
 * fragment's argument bundle and swaps it into the container.
 */
package com.solredex.play.ui.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.solredex.play.R;
import com.solredex.play.base.activity.BaseEventBusActivity;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.ui.fragment.AppDetailFragment;
import com.solredex.play.util.Logger;

public class AppDetailActivity extends BaseEventBusActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_framelayout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // The extra keyed by this class's simple name carries the fragment's simple name; start
        // always sets it to AppDetailFragment.
        String fragmentName = intent.getStringExtra(AppDetailActivity.class.getSimpleName());
        showFragmentFromIntent(fragmentName);
    }

    private void showFragmentFromIntent(String fragmentName) {
        // 检查参数
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
            return;
        }

        // 根据intent的内容，显示对应类型的fragment
        if (fragmentName.equals(AppDetailFragment.class.getSimpleName())) {
            showDetailFragment(fragmentName);
        } else {
            finish();
        }
    }

    /**
     * A null bundle is left untouched; the keys match the extras written by start, so a rebuilt
     * bundle reads the same as the launch intent.
     */
    public static void putDetailArguments(Bundle mBundle, String key_packagename, String key_name,
                                          String key_imgurl, String key_download, String key_downloadpre
        , String key_size , String key_star, String key_from) {

        if (mBundle != null) {
            mBundle.putString("key_packageName", key_packagename);
            mBundle.putString("key_name", key_name);
            mBundle.putString("key_imgurl", key_imgurl);
            mBundle.putString("key_download", key_download);
            mBundle.putString("key_downloadpre", key_downloadpre);
            mBundle.putString("key_size", key_size);
            mBundle.putString("key_star", key_star);
            mBundle.putString("key_fromPage", key_from);
        }
    }

    /**
     * @param fragmentName AppDetailFragment类名
     */
    private void showDetailFragment(String fragmentName) {
        AppDetailFragment fragment = new AppDetailFragment();
        // Intents built by start carry no bundle under this key, so for them the arguments are
        // copied from the individual extras.
        Bundle bundle = getIntent().getBundleExtra(fragmentName);
        if (bundle == null) {
            Bundle working = new Bundle();
            putDetailArguments(working, getIntent().getStringExtra("key_packageName"),
                    getIntent().getStringExtra("key_name"),
                    getIntent().getStringExtra("key_imgurl"),
                    getIntent().getStringExtra("key_download"), getIntent().getStringExtra("key_downloadpre"),
                    getIntent().getStringExtra("key_size"), getIntent().getStringExtra("key_star"),
                    getIntent().getStringExtra("key_fromPage"));
            bundle = working;
        }
        fragment.setArguments(bundle);
        // 替换 frameLayout 内容
        replaceContent(fragment);
    }

    protected final void replaceContent(Fragment fragment) {
        replaceFragment(R.id.framelayout_common_content, fragment);
    }

    protected void replaceFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement can then be lost on restore.
        transaction.replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    /**
     * Shared by every caller in the process; it holds the time of the last accepted start call.
     */
    private static long lastClickTime;

    /**
     * 以共享元素过渡动画启动详情页，800ms 内的重复调用会被忽略
     *
     * @param from     发起的页面
     * @param dataBean app数据
     * @param view     共享元素
     * @param fromPage 来源页面
     */
    public static void
    start(Activity from, ListDataBean dataBean, View view , String fromPage) {

        // Ignored calls do not move lastClickTime: after an accepted call at 10,000 ms, a call at
        // 10,500 (500 < 800) is dropped, and one at 10,900 (900) is accepted and resets the time.
        if (System.currentTimeMillis() - lastClickTime < 800) {
            Logger.logError("switcToAppDetailOptions");
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }

        Intent intent = new Intent(from, AppDetailActivity.class);
        intent.putExtra("key_packageName", dataBean.getPackageName());
        intent.putExtra("key_name", dataBean.getName());
        intent.putExtra("key_imgurl", dataBean.getIconUrl());
        intent.putExtra("key_download", dataBean.getDownload());
        intent.putExtra("key_downloadpre", dataBean.getDownloadPre());
        intent.putExtra("key_size", dataBean.getSize());
        intent.putExtra("key_star", dataBean.getStar());
        intent.putExtra("key_fromPage", fromPage);
        intent.putExtra(AppDetailActivity.class.getSimpleName(), AppDetailFragment.class.getSimpleName());
        // The transition name pairs the passed view with the detail page's shared element.
        ActivityCompat.startActivity(from, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(from, view ,"solredex.detail.extraImage").toBundle());
    }


}
