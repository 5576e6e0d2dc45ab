/*
 * Caches a list-tab response, accepting a parsed response only when it and its data list are
 * non-null.
 */
package com.solredex.play.tabcache;

import com.solredex.play.bean.response.AppListResponseInfo;

public class AppListTabCache extends  BaseTabCache<AppListResponseInfo>{
    public AppListTabCache(TabCacheType tabType) {
        super(tabType);
    }
    @Override
    public boolean isValid(AppListResponseInfo dataObj) {
        return dataObj!=null&&dataObj.getData()!=null;
    }
}
