/*
 * Lists apps with pending updates taken from AppStatusCache, shows an empty-state view when the
 * list has no items, and wires an AdsListProxy for the UPDATE_LIST ad location to the adapter.
 * initViews sets up the adapter with its dispatch listener, then the ad proxy, then the first
 * load. The dispatch listener, onResume and the installed-app event keep the list and the empty
 * view in step, and onDestroy releases the proxy.
 */
package com.solredex.play.ui.activtiy.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.activity.BaseEventBusActivity;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.ui.adapter.UpdateListAdapter;
import com.solredex.play.util.Dispatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateManageActivity extends BaseEventBusActivity {
    private UpdateListAdapter updateAdapter;
    private View emptyView;
    private AdsListProxy updateLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.logAppUpdate();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.layout_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManageActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.layout_title_content)).setText(R.string.text_update);
        // The empty view is a shared layout, and its text is set to the no-update message here.
        emptyView = findViewById(R.id.layout_empty_view_root);
        ((TextView) emptyView.findViewById(R.id.tv_content)).setText(R.string.no_uodate_content);
        RecyclerView recyclerView = findViewById(R.id.manage_update_recycler_view);
        updateAdapter = new UpdateListAdapter(this, recyclerView,null);
        // Any dispatch from the adapter, whatever its arguments, rechecks whether the empty view
        // should show.
        updateAdapter.setListener(new Dispatcher() {
            @Override
            public void dispatch(Object... objects) {
                refreshEmptyView();
            }
        });
        // The adapter and its listener exist before the proxy is wired and the first list is
        // loaded.
        initUpdateLoader();
        refreshUpdates();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_manage;
    }

    private void initUpdateLoader() {
        AdsInfoBean.AdLocation updateLocation = AdsInfoBean.AdLocation.UPDATE_LIST;
        updateLoader = new AdsListProxy<>(updateLocation);
        updateLoader.setTag("tabType:SoftFeaturesFragment,name:" + updateLocation.name());
        if (null != updateLoader) {
            updateLoader.setAdapter(updateAdapter);
            // The adapter reports to the proxy through its ad callback, while the proxy holds the
            // adapter.
            updateAdapter.setAdCallback(updateLoader);
            updateLoader.refresh();
        }
    }

    private void refreshUpdates() {
        // Replaces the rows with the current set of updates from the shared cache rather than
        // merging them.
        updateAdapter.replaceUpdates(AppStatusCache.getInstance().getUpdates());
    }

    /**
     * Any item count above zero hides the empty view, and zero shows it.
     */
    private void refreshEmptyView() {
        if (updateAdapter.getItemCount() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks each time the screen comes back, so the empty view matches the adapter's
        // current count.
        refreshEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != updateLoader)
            updateLoader.release();
    }

    /**
     * Delivered on the main thread; it reloads the update list from the cache, and the event's
     * content is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstalled(InstalledAppInfo info) {
        refreshUpdates();
    }
}
