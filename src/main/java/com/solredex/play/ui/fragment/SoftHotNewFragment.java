/*
 * Shows a vertical list of apps or games for one tab and sub-tab, filled from a cached list and
 * from later updates, with ad rows managed by a proxy. onCreate reads the arguments, resolves the
 * data source and starts a cache read whose result arrives one second later. initView creates the
 * adapter, and initData attaches the ad proxy and pushes whatever list is already held. EventBus
 * events for the same data source replace the list, and each writer of appList and adapter checks
 * for what the others may not have set yet.
 */
package com.solredex.play.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.base.fragment.BaseEventFragment;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.bean.SoftSubType;
import com.solredex.play.bean.response.AppListResponseInfo;
import com.solredex.play.tabcache.AppListTabCache;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.tabcache.TabCacheType;
import com.solredex.play.tabcache.TabCaches;
import com.solredex.play.ui.adapter.AppListAdapter;
import com.solredex.play.util.RxSchedulers;
import com.galviza.params.EventEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoftHotNewFragment extends BaseEventFragment {

    @BindView(R.id.content_recyclerview)
    public RecyclerView mRecyclerView;
    /**
     * Created in initView; the cache callback checks it for null because its result can arrive
     * before the view exists.
     */
    private AppListAdapter adapter;

    private AdsListProxy listPresenter;
    /**
     * Handle for the delayed cache read; onDestroy disposes it so no result is delivered to a
     * destroyed fragment.
     */
    private Disposable cacheLoad;

    private AppListTabCache tabCache;
    /**
     * List currently shown. The cache result is stored only while this is null, and an event
     * result always overwrites it.
     */
    private AppListResponseInfo appList;

    protected String tabType;
    protected String subType;
    /**
     * Resolved once from tabType and subType; it selects both the cache read in onCreate and the
     * event action matched in onEventMainThread.
     */
    private TabCacheType dataSource;

    /**
     * Arguments are keyed by the simple class names of MainTabType and SoftSubType; readArguments
     * reads the same keys, so both must change together.
     */
    public static SoftHotNewFragment newInstance(String tabType, String subType) {
        Bundle args = new Bundle();
        SoftHotNewFragment fragment = new SoftHotNewFragment();
        args.putString(MainTabType.class.getSimpleName(), tabType);
        args.putString(SoftSubType.class.getSimpleName(), subType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the cache load in onCreate, which needs dataSource. Throws when the fragment
     * has no arguments.
     */
    protected void readArguments() {
        Bundle b = getArguments();
        if (b == null) {
            throw new NullPointerException("fragment getArguments() return null");
        }
        tabType = b.getString(MainTabType.class.getSimpleName());
        subType = b.getString(SoftSubType.class.getSimpleName());
        dataSource = TabCaches.resolveTabType(tabType, subType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recyview;
    }

    @Override
    protected void initView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new AppListAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Maps the tab pair to an ad location: GAME or APP with the new sub-type gives the NEW list,
     * any other sub-type gives the HOT list, and a null or unknown tabType keeps GAME_HOT_LIST.
     * For example APP with SoftSubType.getNew() gives APP_NEW_LIST.
     */
    private void loadList() {
        AdsInfoBean.AdLocation apiLocation = AdsInfoBean.AdLocation.GAME_HOT_LIST;

        if (tabType != null && tabType.equals(MainTabType.GAME.name())) {
            if (subType != null && subType.equals(SoftSubType.getNew()))
                apiLocation = AdsInfoBean.AdLocation.GAME_NEW_LIST;
            else
                apiLocation = AdsInfoBean.AdLocation.GAME_HOT_LIST;
        } else if (tabType != null && tabType.equals(MainTabType.APP.name())) {
            if (subType != null && subType.equals(SoftSubType.getNew()))
                apiLocation = AdsInfoBean.AdLocation.APP_NEW_LIST;
            else
                apiLocation = AdsInfoBean.AdLocation.APP_HOT_LIST;
        }

        listPresenter = new AdsListProxy(apiLocation);
        listPresenter.setTag("tabType:SoftFeaturesFragment,name:" + apiLocation.name());

        if (listPresenter != null) {
            // Links proxy and adapter both ways and only then calls refresh, so the proxy already
            // has an adapter when loading starts.
            listPresenter.setAdapter(adapter);
            adapter.setListener(listPresenter);
            listPresenter.refresh();
        }
    }

    @Override
    protected void initData() {
        loadList();
        // Sets the list again once the ad proxy is attached, so its ad row goes in also when the
        // list arrived before this page was first shown. appList is still null if the delayed
        // cache load has not finished.
        if (adapter != null) {
            adapter.setData(appList);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // delay shifts only the emitted item: the cache read in subscribe runs as soon as this
        // chain is subscribed, and its result is passed on one second later.
        cacheLoad = Observable.create(new ObservableOnSubscribe<AppListResponseInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppListResponseInfo> e) throws Exception {
                // dataSource must resolve to an AppListTabCache, or this cast throws
                // ClassCastException.
                tabCache = (AppListTabCache) TabCacheManager.getInstance().getCache(dataSource);
                e.onNext(tabCache.loadData());
                e.onComplete();
            }
        })
                .delay(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.<AppListResponseInfo>applySchedulers())
                .subscribe(new Consumer<AppListResponseInfo>() {
                    @Override
                    public void accept(AppListResponseInfo info) throws Exception {
                        onInfoLoaded(info);
                    }

                    public void onInfoLoaded(AppListResponseInfo info) {
                        // A download that finished first has already given a newer list: keep it.
                        if (SoftHotNewFragment.this.appList != null) return;
                        SoftHotNewFragment.this.appList = info;
                        // Before initView the list is only kept in appList; initData pushes it to
                        // the adapter if it has arrived by then.
                        if (SoftHotNewFragment.this.adapter != null) {
                            SoftHotNewFragment.this.adapter.setData(SoftHotNewFragment.this.appList);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // listPresenter is still null if initData never ran.
        if (listPresenter != null) {
            listPresenter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cacheLoad is set in onCreate, so it is non-null here; disposing drops a result still
        // waiting out the one-second delay.
        cacheLoad.dispose();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
        // Handles only events whose action equals the one for this data source; failed events and
        // payloads of another type leave the current list in place.
        if (TabCaches.getDataSourceAction(dataSource).equals(event.getAction())) {
            if (event.success) {
                Object data = event.get("data");
                if (data != null && data instanceof AppListResponseInfo) {
                    this.appList = (AppListResponseInfo) data;
                    // Relies on initView having created the adapter. Once appList is set here, the
                    // check in onInfoLoaded drops any later cache result.
                    adapter.setData(appList);
                }
            }
        }
    }
}
