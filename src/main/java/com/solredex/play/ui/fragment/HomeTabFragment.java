/*
 * Shows the home tab's featured list in a vertical RecyclerView backed by FeaturedAdapter, with an
 * ad list proxy wired to the adapter. initData loads cached featured data through the RxSchedulers
 * schedulers and binds it only if the adapter is still empty. Event bus results for the same data
 * source replace the adapter's data directly. A separate version event calls
 * featuredSource.updateIfNeeded when the server's data version for this source differs from the
 * locally cached one. The tab type defaults to HOME's type name and is overwritten from the
 * arguments when they are present.
 */
package com.solredex.play.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsListProxy;
import com.solredex.play.base.fragment.BaseEventFragment;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.bean.response.FeaturedResponseInfo;
import com.solredex.play.bean.response.ServerTabVersionResponse;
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
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabFragment extends BaseEventFragment {

    protected String subType = "";
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    private FeaturedResponseInfo featuredInfo;
    private TabCacheType dataSource;
    /**
     * 精品
     */
    private FeaturedTabCache featuredSource;
    /**
     * Default kept when the fragment has no arguments; readArguments still resolves dataSource
     * from it.
     */
    private String tabType = MainTabType.HOME.getTypeName();
    private FeaturedAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created in setupList and released in onDestroyView.
     */
    private AdsListProxy loader;

    @Override
    protected void initView() {
        layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_home;
    }

    @Override
    protected void initData() {
        // featuredSource is assigned only when this subscribe body runs. bindInfo then reads the
        // adapter that is assigned a few lines below.
        Observable.create(new ObservableOnSubscribe<FeaturedResponseInfo>() {
            @Override
            public void subscribe(ObservableEmitter<FeaturedResponseInfo> e) throws Exception {
                featuredSource =
                        (FeaturedTabCache) TabCacheManager.getInstance().getCache(dataSource);
                e.onNext(featuredSource.loadData());
                e.onComplete();
            }
        })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<FeaturedResponseInfo>() {
                    @Override
                    public void accept(FeaturedResponseInfo featuredResponseInfo) throws Exception {
                        bindInfo(featuredResponseInfo);
                    }

                    public void bindInfo(FeaturedResponseInfo data) {
                        // A download that finished first has already put newer rows in: keep them.
                        if (adapter.getItemCount() > 0) return;
                        featuredInfo = data;
                        adapter.setData(featuredInfo);
                    }
                });
        adapter = new FeaturedAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        setupList();
    }

    /**
     * Connects the ad proxy and the adapter both ways: the proxy gets the adapter, and the adapter
     * gets the proxy as its listener. refresh then starts loading. The tag includes the chosen
     * location's name.
     */
    private void setupList() {
        AdsInfoBean.AdLocation adLocation = AdsInfoBean.AdLocation.HOME_LIST;

        if (tabType != null && tabType.equals(MainTabType.HOME.name())) {
            adLocation = AdsInfoBean.AdLocation.HOME_LIST;
        }

        loader = new AdsListProxy(adLocation);
        loader.setTag("tabType:SoftFeaturesFragment,name:" + adLocation.name());
        if (loader != null) {
            loader.setAdapter(adapter);
            adapter.setListener(loader);
            loader.refresh();
        }
    }

    /**
     * Stores the key under MainTabType's simple class name, which readArguments reads back.
     */
    public static HomeTabFragment newInstance(String key) {

        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MainTabType.class.getSimpleName(), key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Missing arguments are tolerated here: tabType keeps its default and dataSource is still
     * resolved.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getString(MainTabType.class.getSimpleName());
        }
        dataSource = TabCaches.resolveTabType(tabType, subType);
    }

    /**
     * Releases the ad proxy together with the view, because the proxy holds the adapter bound to
     * this view's list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            loader.release();
        }
    }

    /**
     * Two actions are handled. The data-source action replaces the adapter's data whatever it
     * currently holds. The version action compares the local and server versions with
     * TextUtils.equals. For example, local "3" against server "4" calls updateIfNeeded, equal
     * versions do nothing, and a null local version against a non-null server version also counts
     * as a difference. Both version checks need isLoaded and a version entry for this dataSource.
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
        } else if ("get_datasource_verison_action".equals(event.getAction())) {
            if (event.success) {
                // Update data if the server version is updated
                ServerTabVersionResponse response =
                        (ServerTabVersionResponse) event.get("data");
                if (isLoaded()
                        && response != null
                        && response.getVersionInfoBean(dataSource) != null
                        && !TextUtils.equals(
                        TabCacheManager.getInstance()
                                .getLocalVersionCache()
                                .getVersion(dataSource),
                        response.getVersionInfoBean(dataSource).getDataVersion())) {
                    featuredSource.updateIfNeeded();
                }
            }
        }
    }
}
