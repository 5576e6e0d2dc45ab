/*
 * Caches the fun-tab response in memory and in the store, refreshing it through
 * ServerApi.getVideoFunUrl rather than a versioned file download. The constructor runs loadData,
 * which in every path calls downloadData: directly when nothing is stored, otherwise because the
 * first hasNewerVersion call returns true.
 */
package com.solredex.play.tabcache;

import android.text.TextUtils;

import com.solredex.play.api.ServerApi;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.response.FunTabDataBean;
import com.solredex.play.data.cache.CacheStore;

public class FunTabCache extends BaseTabCache<BaseResponseBean<FunTabDataBean>>{
	private boolean initialized;
	public FunTabCache(TabCacheType tabType) {
		super(tabType);
		cachedBean=(BaseResponseBean<FunTabDataBean>)loadData();
	}
	@Override
	public boolean isValid(BaseResponseBean<FunTabDataBean> dataObj) {
        return dataObj!=null&& dataObj.data!=null;
	}

	public void saveBean(BaseResponseBean<FunTabDataBean> bean) {
		cachedBean=bean;
		// Written under the current local version's key, the same key that loadData reads.
		CacheStore.getInstance().put(buildKey(this.version),JsonUtils.toJson(cachedBean,this.getDataType()));
	}
	private BaseResponseBean<FunTabDataBean> cachedBean;
	public BaseResponseBean<FunTabDataBean> getCachedBean() {
		return cachedBean;
	}
	/**
	 * 首次调用总是返回true.
	 * 之后仅在未加载且缓存数据版本与本地版本不同时返回true.
	 * @return
	 */
	@Override
	public boolean hasNewerVersion() {
		boolean newerVersion=false;
		// Example: a cached data version of "3" against a local "2" gives true, unless a load is
		// in progress.
		if(!this.loading&&cachedBean!=null&&cachedBean.data!=null&&!TextUtils.equals(cachedBean.data.getVersion(),this.version))
			newerVersion=true;
		if(!initialized){
			initialized=true;
			newerVersion=true;
		}
		return newerVersion;
	}
	@Override
	public boolean downloadData() {
		this.loading=true;
		ServerApi.getVideoFunUrl(TabCaches.getDataSourceAction(this.tabType), this);
		return true;
	}
}
