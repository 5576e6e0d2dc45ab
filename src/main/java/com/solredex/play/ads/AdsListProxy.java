/*
 * Places ad slots into a list that a screen's adapter shows, and loads their views one at a time.
 * Each insert method first reloads this location's slots from AdsInfoCache sorted by index. It
 * then adds a placeholder item at each slot's index that fits the list and queues the slot in
 * loadedAds. loadNext loads the head of the queue through AdsLoadProxy. Each success stores the
 * view under its list index in viewCache, notifies the adapter and starts the next load.
 * setAdapter must be called first, and AdsViewHolder reads views back through getAdView by
 * position.
 */
package com.solredex.play.ads;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

import com.solredex.play.bean.response.FeaturedItemInfo;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 负责向列表中插入广告位并依次加载广告view，加载完成后刷新adapter。
 * 列表元素类型不固定，因此使用泛型。
 */

public class AdsListProxy<T> {
    /**
     * 该广告类型的广告位信息
     */
    private List<AdsInfoBean> allAds;
    /**
     * 未装载的广告位信息
     */
    private List<AdsInfoBean> pendingAds;

    /**
     * 待装载的广告类型
     */
    private List<AdsInfoBean> loadedAds;
    /**
     * 已经加载完成的广告view
     */
    private SparseArray<View> viewCache;
    /**
     * 装载广告view的广告位位置信息
     */
    private SparseArray<AdsHolder> loaderCache;
    /**
     * 广告是否正在加载
     */
    private boolean loading = false;
    /**
     * 当前广告请求位置指针
     */
    private int pendingLocation = 0;
    /**
     * 最近一次加载完成的广告位置
     */
    private int loadedLocation = 0;

    /**
     * Held weakly so this proxy does not keep the adapter alive; a cleared reference stops new
     * loads and skips notifications.
     */
    private WeakReference<Object> adapterRef;
    private AdsInfoBean.AdLocation location;

    private String tag;

    public AdsListProxy(AdsInfoBean.AdLocation location){
        this.location = location;
        allAds = new ArrayList<>();
        pendingAds = new ArrayList<>();
        loadedAds = new ArrayList<>();
        viewCache = new SparseArray<>();
        loaderCache = new SparseArray<>();

        refresh();
    }

    /**
     * Clears only the slot lists; queued slots in loadedAds, cached views and holders survive a
     * refresh.
     */
    public void refresh(){
        allAds.clear();
        pendingAds.clear();
        allAds.addAll(AdsInfoCache.getInstance().getAds(location));
        sortByLocation(allAds);
        pendingAds.addAll(allAds);
    }

    /**
     * 清楚所有缓存数据
     */
    private void clearAll(){
        allAds.clear();
        pendingAds.clear();
        loadedAds.clear();
        viewCache.clear();
        for (int i = 0; i < loaderCache.size(); i++) {
            AdsHolder holder = loaderCache.valueAt(i);
            holder.release();

        }
        loaderCache.clear();
    }

    public void insertAds(List<ListDataBean> items){
        if(items == null || items.size() == 0){
            return;
        }
        // The adapters hand over a whole new list each time, so every slot goes in again.
        refresh();

        if(pendingAds.size() > 0){
            Iterator<AdsInfoBean> iterator = pendingAds.iterator();
            while (iterator.hasNext()){
                AdsInfoBean bean = iterator.next();
                // Slots are visited in ascending index, so an earlier insert shifts later items.
                // With 5 items and slots at 2 and 4, the first placeholder goes to index 2 and the
                // second to index 4 of the 6-item list. An index equal to the size appends. A slot
                // past the end stays in pendingAds until the next refresh clears it.
                if(bean.locationId <= items.size()){
                    items.add(bean.locationId,new ListDataBean());
                    loadedAds.add(bean);
                    iterator.remove();
                }
            }
            loadNext();
        }

    }

    public void insertAds(List<T> items,T adTemp){
        if(items == null || items.size() == 0 || adTemp == null){
            return;
        }
        // The adapters hand over a whole new list each time, so every slot goes in again.
        refresh();

        if(pendingAds.size() > 0){
            Iterator<AdsInfoBean> iterator = pendingAds.iterator();
            while (iterator.hasNext()){
                AdsInfoBean bean = iterator.next();
                if(bean.locationId <= items.size()){
                    // The same adTemp instance is inserted at every slot, so all placeholders in
                    // the list are one object.
                    items.add(bean.locationId,adTemp);
                    loadedAds.add(bean);
                    iterator.remove();
                }
            }
            loadNext();
        }

    }

    public void insertFeaturedAds(List<FeaturedItemInfo> items){
        if(items == null || items.size() == 0){
            return;
        }
        // The adapters hand over a whole new list each time, so every slot goes in again.
        refresh();

        if(pendingAds.size() > 0){
            Iterator<AdsInfoBean> iterator = pendingAds.iterator();
            while (iterator.hasNext()){
                AdsInfoBean bean = iterator.next();
                //计算第几个位置去插入该元素
                int locationIndex = 0;
                // Counts only items whose isFirstItem is true; when the count equals the slot's
                // index, the ad goes just before that item. Example: first items at 0, 4 and 9 and
                // a slot index of 2 put the ad at list index 9.
                for (int i = 0; i < items.size(); i++) {
                    FeaturedItemInfo info = items.get(i);
                    if(info != null && info.isFirstItem()){
                        if(locationIndex == bean.locationId){
                            FeaturedItemInfo featuredItemInfo = new FeaturedItemInfo();
                            featuredItemInfo.setType("advertisement");
                            items.add(i,featuredItemInfo);
                            //如果多个需要重新创建新的对象
                            AdsInfoBean adsInfoBean = bean.copy();
                            adsInfoBean.locationId = i;

                            loadedAds.add(adsInfoBean);
                            iterator.remove();
                            break;
                        }
                        locationIndex++;

                    }
                }

            }
            loadNext();
        }
    }


    public void loadNext(){
        // Only one load runs at a time; when a load finishes or fails, its callback calls this
        // again to drain the queue.
        if(loading || loadedAds.size() <= 0){
            return;
        }
        AdsInfoBean bean = loadedAds.get(0);
        loadedAds.remove(0);

        loadNext(bean);
    }

    private void loadNext(AdsInfoBean bean){
        // Without a live adapter nothing is loaded; the caller has already removed this bean from
        // the queue.
        if(adapterRef == null || adapterRef.get() == null){
            return;
        }

        // Only one load runs at a time, so onAdLoaded can use this field as the key for the view.
        pendingLocation = bean.locationId;
        loading = true;
        // One AdsHolder per list index is kept and reused when the same index loads again.
        AdsHolder loader = loaderCache.get(pendingLocation);
        if(loader == null){
            loader = new AdsHolder();
            loaderCache.put(pendingLocation,loader);

        }

        new AdsLoadProxy(bean, new AbstractAdsLoadListener(loader) {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLoaded(View view) {
                loading = false;
                // pendingLocation still holds this load's index because no other load can start
                // while loading is true.
                loadedLocation = pendingLocation;
                viewCache.put(loadedLocation,view);

                Object adapter = adapterRef == null ? null : adapterRef.get();
                if(adapter != null){
                    if(adapter instanceof RecyclerView.Adapter){
                        ((RecyclerView.Adapter)adapter).notifyDataSetChanged();
                    }else if(adapter instanceof BaseAdapter){
                        ((BaseAdapter)adapter).notifyDataSetChanged();
                    }
                }
                loadNext();

                Logger.logDebug(AdsLoader.TAG,"AdsLoadListProxy, ==onAdLoaded=="+tag+",mAdsLocation="+location);
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                loading = false;
                loadNext();
                Logger.logDebug(AdsLoader.TAG,"AdsLoadListProxy ==onAdLoadFailed=="+tag+",mAdsLocation="+location);
            }

            @Override
            public void onAdRemoved() {
                //判断adloader在loader缓存中的位置
                int index = loaderCache.indexOfValue(this.loader);
                if(index >= 0){
                    int key = loaderCache.keyAt(index);
                    viewCache.remove(key);
                    Object adapter = adapterRef == null ? null : adapterRef.get();
                    if(adapter != null){
                        if(adapter instanceof RecyclerView.Adapter){
                            ((RecyclerView.Adapter)adapter).notifyDataSetChanged();
                        }else if(adapter instanceof BaseAdapter){
                            ((BaseAdapter)adapter).notifyDataSetChanged();
                        }
                    }
                }
            }
        }, loader,null,false).loadNextAd();
    }

    private void sortByLocation(List<AdsInfoBean> dataList){
        Collections.sort(dataList, new Comparator<AdsInfoBean>() {
            @Override
            public int compare(AdsInfoBean item1, AdsInfoBean item2) {
                return compareByPosition(item1, item2);
            }
        });
    }

    /**
     * Orders slots by ascending locationId.
     */
    private  int compareByPosition(AdsInfoBean item1, AdsInfoBean item2) {
        if(item1.locationId >= item2.locationId){
            return 1;
        }
        return -1;
    }

    /**
     * position is the list index the placeholder was inserted at; returns null when no view has
     * been stored there.
     */
    public View getAdView(int position){
        if(viewCache.size() > 0){
            return viewCache.get(position);
        }
        return null;
    }

    public void setAdapter(Object adapter) {
        this.adapterRef = new WeakReference<>(adapter);
    }

    /**
     * After release no further loads start and every cached holder is released; a later insert
     * needs setAdapter again.
     */
    public void release(){
        adapterRef = null;
        clearAll();
    }

    public void setTag(String tag){
        this.tag = tag;
    }
}
