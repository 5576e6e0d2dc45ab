/*
 * Serves one tab's data from a local store keyed by tab key plus data version, falling back to a
 * bundled asset named by the bare key. loadData reads the stored copy and parses it using the
 * subclass's type argument and isValid check. It starts a download when nothing usable is stored
 * or when the server's version for the tab differs from the local one. Versions come from
 * TabCacheManager: the server list it holds and the per-tab local versions it persists, which
 * setVersion updates.
 */
package com.solredex.play.tabcache;

import android.text.TextUtils;

import com.solredex.play.api.ServerApi;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.bean.response.ServerTabVersionResponse;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.util.FileUtils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 服务端缓存的Tab类型 需要：①远程获取版本号（统一一次获取） ②远程保存到本DataStore ③从从DataStore获取远程数据
 */
public abstract class BaseTabCache<T> {
    public static String DATA_VERSION_TAG="BaseTabDataVerion";
    /**
     * The cache key is the bare tab key with an empty version, e.g. "home_featured". It names the
     * bundled asset that readAssetText reads.
     */
    protected String cacheKey;
    protected TabCacheType tabType;
    /**
     * Set by downloadData before the request starts; while it is true, hasNewerVersion reports
     * false, so a second download is not started.
     */
    public boolean loading;
    /**
     * Local data version, never null after construction; an absent saved version becomes "", so
     * the first read uses the bare tab key.
     */
    protected String version;

    public BaseTabCache(TabCacheType tabType){
        this.tabType = tabType;
        this.cacheKey = createCacheKey();
        String  version = TabCacheManager.getInstance().getLocalVersionCache().getVersion(this.tabType);
        this.version=version;
        if(version==null)this.version="";

    }
    /**
     * load data
     * @return data
     */
    public T loadData(){
        T dataObj=null;
        String dataStr = CacheStore.getInstance().getString(buildKey(this.version) );
        if (!TextUtils.isEmpty(dataStr)) {
            dataObj=this.parseData(dataStr);
        }
        // Nothing usable is stored (missing, empty, unparsable or invalid), so the asset copy is
        // returned, which may itself be null, and fresh data is always requested.
        if(dataObj==null) {
            dataObj = loadFromAsset();
            downloadData();
        }else{
            // Stored data is served as is; a download starts only when the server lists a
            // different version.
            if(hasNewerVersion()){
                downloadData();
            }
        }
        return dataObj;
    }
    /**
     * Returns null for empty text, a parse exception, or a result that isValid rejects.
     */
    public T parseData(String dataStr){
        T dataObj=null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                dataObj = JsonUtils.fromJsonType(dataStr,this.getDataType());
                if(isValid(dataObj))return dataObj;
                dataObj=null;
            }catch(Exception e){
                com.blankj.utilcode.util.LogUtils.e(e);
            }
        }
        return dataObj;
    }
    /**
     * Reads the type argument of the class's direct generic superclass, e.g. FeaturedResponseInfo
     * for FeaturedTabCache; the cast requires the runtime class to extend BaseTabCache directly
     * with a type argument.
     */
    public Type getDataType(){
        Type superclass = this.getClass().getGenericSuperclass();
        ParameterizedType type = (ParameterizedType) superclass;
        return type.getActualTypeArguments()[0];
    }
    public abstract boolean isValid(T dataObj);
    /**
     * Example: GAME_HOT with version "12" gives "game_hot12", so each data version is stored under
     * its own key.
     */
    public String buildKey(String version){
        return TabCaches.getTabKey(this.tabType)+version;
    }
    public TabCacheType getTabType(){return this.tabType;}
    public String getVersion(){return this.version;}
    /**
     * Persists the version through the manager, so a later construction for the same tab reads it
     * back.
     */
    public void setVersion(String version){
        this.version=version;
        TabCacheManager.getInstance().getLocalVersionCache().saveVersion(this.tabType,version);
    }

    public String readAssetText(){
        String json = null;
        try {
            json = FileUtils.readAssetFile(this.cacheKey, SolredexApp.getInstance());
        } catch (Exception e) {
            com.blankj.utilcode.util.LogUtils.e(e);
        }
        return json;
    }
    public T loadFromAsset() {
        T dataObj = null;
        try {
            String json = readAssetText();

            if(!TextUtils.isEmpty(json)) {
                dataObj = parseData(json);
            }
        } catch (Exception e) {
            com.blankj.utilcode.util.LogUtils.e(e);
        }
        return dataObj;
    }
    /**
     * create cache key
     * @return cache key
     */
    private String createCacheKey(){
        return buildKey("");
    }

    public void updateIfNeeded(){
        if(this.hasNewerVersion())
           this.downloadData();
    }

    public boolean hasNewerVersion(){
        if(this.loading)return false;
       ServerTabVersionResponse versionResponse = TabCacheManager.getInstance().getServerVersion();
        if(versionResponse==null)return false;
        ServerTabVersionResponse.TabItemVersionBean versionBean = versionResponse.getVersionInfoBean(this.tabType);
        if(versionBean==null)return false;
        String newVer=versionBean.getDataVersion();
        // Example: server "5" against local "4" gives true; an empty server version never counts
        // as newer.
        if(!TextUtils.isEmpty(newVer)&&!TextUtils.equals(newVer,this.version)){return true;}else{return false;}
    }
    /**
     * if data version was changed, update local tab data .
     * @return true,request server update succ,false, update failed
     */
    public boolean downloadData() {
        ServerTabVersionResponse versionResponse = TabCacheManager.getInstance().getServerVersion();
        if(versionResponse==null)return false;
        ServerTabVersionResponse.TabItemVersionBean versionBean = versionResponse.getVersionInfoBean(this.tabType);
        if(versionBean==null)return false;
        String newVer=versionBean.getDataVersion();
        if(TextUtils.isEmpty(newVer))return false;
        // The target file is keyed by the new version while this.version is left unchanged here,
        // so loadData keeps reading the old key.
        this.loading =true;
        CacheStore dataStore = CacheStore.getInstance();
        File file = dataStore.getFile(buildKey(newVer));
        ServerApi.downloadTabFile(TabCaches.getDataSourceAction(this.tabType)
                , versionBean.getUrl(), file, null, this,newVer);
        return true;
    }
}
