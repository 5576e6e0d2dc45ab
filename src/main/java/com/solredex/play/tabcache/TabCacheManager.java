/*
 * Holds one cache object per tab type and the version data they all share: the server's per-tab
 * versions, persisted under "serverDataVersion", and the local per-tab versions. Tab caches reach
 * both through getInstance during construction and update checks.
 */
package com.solredex.play.tabcache;

import com.solredex.play.json.JsonUtils;
import com.solredex.play.bean.response.ServerTabVersionResponse;
import com.solredex.play.bean.tab.LocalVersionCache;
import com.solredex.play.data.cache.CacheStore;

import java.util.HashMap;

/**
 * Cache Manager 用于：①单例获取具体 BaseTabCache 子类的实例 ，②版本号的远程保存，本地获取处理（可能涉及多个tab数据的更新)
 */
public class TabCacheManager {
	private HashMap<TabCacheType,BaseTabCache> cacheMap;
	private static volatile TabCacheManager instance;
	private static byte[] lock=new byte[0];
	private LocalVersionCache localVersionCache;
	private ServerTabVersionResponse serverVersion;

	private TabCacheManager(){
		this.cacheMap=new HashMap<>();
		this.localVersionCache=LocalVersionCache.newInstance();
		String verJson = CacheStore.getInstance().getString("serverDataVersion");
		this.serverVersion = JsonUtils.fromJsonSafe(verJson, ServerTabVersionResponse.class);
		// When nothing stored parses, an empty response is used, so getServerVersion is non-null
		// until setServerVersion is given null.
		if(this.serverVersion==null)this.serverVersion=new ServerTabVersionResponse();
	}

	/**
	 * get singleton instance of TabCacheManager
	 * @return instance of TabCacheManager
	 */
	public static TabCacheManager getInstance(){
		// Double-checked locking: the volatile field makes the fully constructed instance visible
		// to other threads.
		if(instance==null){
	    	synchronized (lock){
				if(instance==null)instance=new TabCacheManager();
			}
		}
		return instance;
	}

	/**
	 * get tab cache by TabCacheType
	 * @param tabType TabCacheType
	 * @return tab cache
	 */
	public BaseTabCache getCache(TabCacheType tabType){
		BaseTabCache tabCache = cacheMap.get(tabType);
		// Created on first request and reused afterwards, so each constructor's effects (version
		// read, FunTabCache's request) happen once per map entry.
		if(tabCache==null){
			tabCache = TabCaches.createCache(tabType);
			cacheMap.put(tabType,tabCache);
		}
		return tabCache;
	}

	public ServerTabVersionResponse getServerVersion() {
		return serverVersion;
	}

    public void setServerVersion(ServerTabVersionResponse serverVersion) {
		this.serverVersion=serverVersion;
		CacheStore.getInstance().put("serverDataVersion",JsonUtils.toJson(this.serverVersion,ServerTabVersionResponse.class));
    }
	public LocalVersionCache getLocalVersionCache() {
		return this.localVersionCache;

	}

	public void clearFunTab(){
		// The next getCache(FUN_TAB) builds a new FunTabCache, which reloads stored data and
		// requests fresh data.
		this.cacheMap.remove(TabCacheType.FUN_TAB);
	}
}
