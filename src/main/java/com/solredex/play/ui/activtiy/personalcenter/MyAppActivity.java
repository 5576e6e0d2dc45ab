/*
 * Lists installed apps in a ListView and links the list adapter with an AdsListProxy for the
 * UNINSTALL_LIST ad location. initViews builds the adapter, wires the adapter and proxy to each
 * other and refreshes both. An InstalledAppInfo event on the event bus refreshes the list again,
 * and onDestroy releases the proxy.
 */
package com.solredex.play.ui.activtiy.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.activity.BaseEventBusActivity;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.ui.adapter.InstalledAppAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAppActivity extends BaseEventBusActivity {
    private InstalledAppAdapter appAdapter;
    private AdsListProxy installedAppLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.logMyApps();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.layout_common_title).setBackgroundResource(R.color.text_color_white);
        ((TextView) findViewById(R.id.layout_title_content)).setText(getString(R.string.text_my_app_title));
        findViewById(R.id.layout_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAppActivity.this.finish();
            }
        });
        // The adapter must exist before initInstalledAppLoader runs, because that method hands it
        // to the proxy and registers the proxy as its listener.
        appAdapter = new InstalledAppAdapter(this, (ListView) findViewById(R.id.manage_install_list_view),null);
        initInstalledAppLoader();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_app;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad proxy is released together with the activity.
        if (null != installedAppLoader)
            installedAppLoader.release();
    }

    private void initInstalledAppLoader() {
        AdsInfoBean.AdLocation adLocation = AdsInfoBean.AdLocation.UNINSTALL_LIST;
        installedAppLoader = new AdsListProxy<>(adLocation);
        installedAppLoader.setTag("tabType:SoftFeaturesFragment,name:" + adLocation.name());
        if (null != installedAppLoader) {
            // The wiring runs both ways: the proxy holds the adapter, and the adapter reports to
            // the proxy.
            installedAppLoader.setAdapter(appAdapter);
            appAdapter.setListener(installedAppLoader);
            installedAppLoader.refresh();
        }
        // The app rows load after the proxy is wired, so the listener is already in place when the
        // adapter refreshes.
        appAdapter.refresh();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be refreshed
     * directly; the event's content is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppChangeMainThread(InstalledAppInfo info) {
        appAdapter.refresh();
    }
}
