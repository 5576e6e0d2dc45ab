/*
 * Shows the featured list for an app or game sub-tab. onCreate reads the tab type and sub type,
 * resolves the data source and starts the cache load. That load can finish before the view exists,
 * so its result is kept in featuredInfo and initData applies it once the adapter is created. Event
 * bus results overwrite both featuredInfo and the adapter's data, and the cache result is dropped
 * once featuredInfo is already set. The ad proxy's location is chosen from the tab and sub type
 * and released with the view; the cache subscription is disposed in onDestroy.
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
import com.solredex.play.bean.response.FeaturedResponseInfo;
import com.solredex.play.tabcache.FeaturedTabCache;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.tabcache.TabCacheType;
import com.solredex.play.tabcache.TabCaches;
import com.solredex.play.ui.adapter.FeaturedAdapter;
import com.solredex.play.util.RxSchedulers;
import com.galviza.params.EventEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoftFeaturedFragment extends BaseEventFragment {

    /**
     * Shared by the cache load, the event handler and initData. The first cache result fills it
     * only when it is still null; events always overwrite it.
     */
    FeaturedResponseInfo featuredInfo;
    /**
     * data source
     */
    private TabCacheType dataSource;
    /**
     * featured data
     */
    private FeaturedTabCache featuredSource;
    protected String subType;
    protected String tabType;
    @BindView(R.id.content_recyclerview)
    public RecyclerView mRecyclerView;
    private FeaturedAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AdsListProxy loader;
    /**
     * Subscription started in onCreate and disposed in onDestroy.
     */
    private Disposable cacheLoad;

    /**
     * Both values are stored under the simple class names of MainTabType and SoftSubType, which
     * readArguments reads back.
     */
    public static SoftFeaturedFragment newInstance(String type, String subType) {
        Bundle args = new Bundle();
        SoftFeaturedFragment fragment = new SoftFeaturedFragment();
        args.putString(MainTabType.class.getSimpleName(), type);
        args.putString(SoftSubType.class.getSimpleName(), subType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws when there are no arguments; subType is null if it was never put.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new NullPointerException("fragment getArguments() return null");
        }
        tabType = args.getString(MainTabType.class.getSimpleName());
        subType = args.getString(SoftSubType.class.getSimpleName());
        dataSource = TabCaches.resolveTabType(tabType, subType);
    }

    @Override
    protected void initView() {
        layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recyview;
    }

    /**
     * The adapter is new at this point, so the empty check passes and it takes any featuredInfo
     * the cache load has already produced.
     */
    @Override
    protected void initData() {
        adapter = new FeaturedAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        if (adapter != null && adapter.getItemCount() == 0) {
            adapter.setData(featuredInfo);
        }
        setupDataLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * Disposing stops a load that is still pending from calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cacheLoad.dispose();
    }

    /**
     * For example, tabType GAME's name with the featured sub type gives GAME_FEATURE_LIST; every
     * other combination stays APP_FEATURE_LIST. The proxy and adapter are then linked both ways
     * and refreshed.
     */
    private void setupDataLoader() {
        AdsInfoBean.AdLocation adLocation = AdsInfoBean.AdLocation.APP_FEATURE_LIST;

        if (tabType != null && tabType.equals(MainTabType.GAME.name())) {
            if (subType != null && subType.equals(SoftSubType.getFeatured())) {
                adLocation = AdsInfoBean.AdLocation.GAME_FEATURE_LIST;
            }
        } else if (tabType != null && tabType.equals(MainTabType.APP.name())) {
            if (subType != null && subType.equals(SoftSubType.getFeatured())) {
                adLocation = AdsInfoBean.AdLocation.APP_FEATURE_LIST;
            }
        }

        loader = new AdsListProxy(adLocation);
        loader.setTag("tabType:SoftFeaturesFragment,name:" + adLocation.name());
        if (loader != null) {
            loader.setAdapter(adapter);
            adapter.setListener(loader);
            loader.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        cacheLoad = Observable.create(
                new ObservableOnSubscribe<FeaturedResponseInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<FeaturedResponseInfo> e)
                            throws Exception {
                        featuredSource =
                                (FeaturedTabCache)
                                        TabCacheManager.getInstance().getCache(dataSource);
                        e.onNext(featuredSource.loadData());
                        e.onComplete();
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(
                        new Consumer<FeaturedResponseInfo>() {
                            @Override
                            public void accept(FeaturedResponseInfo featuredResponseInfo)
                                    throws Exception {
                                bindInfo(featuredResponseInfo);
                            }

                            // The adapter is updated only while the fragment is loaded; otherwise
                            // initData applies featuredInfo later.
                            public void bindInfo(FeaturedResponseInfo featuredResponseInfo) {
                                // A download that finished first has already given newer data: keep it.
                                if (featuredInfo != null) return;
                                featuredInfo = featuredResponseInfo;
                                if (adapter != null && isLoaded()) {
                                    adapter.setData(featuredInfo);
                                }
                            }
                        });
    }

    /**
     * On a successful event for this data source's action carrying a FeaturedResponseInfo,
     * replaces featuredInfo and the adapter's data.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);
        if (TabCaches.getDataSourceAction(dataSource).equals(event.getAction())) {
            if (event.success) {
                Object data = event.get("data");
                if (data != null && data instanceof FeaturedResponseInfo) {
                    featuredInfo = (FeaturedResponseInfo) data;
                    adapter.setData(featuredInfo);
                }
            }
        }
    }
}
