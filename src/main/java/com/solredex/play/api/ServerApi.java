/*
 * Builds and sends each backend request through RequestHelper, pairing every endpoint with a
 * handler that takes the reply, updates the matching cache and reports the outcome. Every URL
 * starts from host(), so one system property moves all calls to another server. The GET calls
 * carry the device language, the upgrade and ad calls wrap a request bean in BasePostRequest, and
 * checkVersion sends its JSON Base64-encoded in the query string. The action string each method
 * receives is passed unchanged to its handler's constructor.
 */
package com.solredex.play.api;

import com.solredex.play.api.handler.AdListHandler;
import com.solredex.play.api.handler.AppDetailHandler;
import com.solredex.play.api.handler.AppUpdateManageHandler;
import com.solredex.play.api.handler.CheckNewVersionHandler;
import com.solredex.play.api.handler.FileDownloadHandler;
import com.solredex.play.api.handler.FunTabDataHandler;
import com.solredex.play.api.handler.ServerTabVersionHandler;
import com.solredex.play.bean.BasePostRequest;
import com.solredex.play.bean.request.AdListRequest;
import com.solredex.play.bean.request.CheckUpgradeRequest;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.tabcache.BaseTabCache;
import com.solredex.play.tabcache.FunTabCache;
import com.solredex.play.util.Base64Encoder;
import com.solredex.play.util.NetworkUtils;
import com.solredex.play.util.VersionUtils;
import com.galviza.net.RequestHelper;
import com.galviza.net.RequestParams;

import java.io.File;
import java.util.Locale;

/**
 * 服务端访问接口
 *
 */

public class ServerApi {

    /**
     * The server's address. The system property stub.base.url (e.g. http://127.0.0.1:8080) points it at another
     * server for runs and tests.
     */
    private static String host() {
        // Read again on each call, so a changed property applies from the next request on.
        return System.getProperty("stub.base.url", "http://api.example");
    }

    /**
     * 获取服务端工具列表json
     */
    public static void getDataJson(String action, int versionCode) {
        RequestParams params = new RequestParams();
        params.put("versionCode", versionCode);
        // The language comes from the app's resource configuration, whereas checkVersion uses
        // Locale.getDefault(); the two may differ if the app overrides its locale.
        params.put("language", SolredexApp.getInstance().getResources().getConfiguration().locale.getLanguage());
        RequestHelper.getTyped(host() + "/client/api/data/getDataJson", params
                , new ServerTabVersionHandler(action), null);
    }

    /**
     *
     * 获取视频列表json
     */
    public static void getVideoFunUrl(String action, FunTabCache callback) {
        RequestParams params = new RequestParams();
        params.put("language", SolredexApp.getInstance().getResources().getConfiguration().locale.getLanguage());
        RequestHelper.getTyped(host() + "/client/api/data/getVideoFunUrl", params
                , new FunTabDataHandler(action, callback), null);
    }

    /**
     * 检测更新
     */
    public static void checkUpgrade(String action, boolean activelyCheck) {
        CheckUpgradeRequest requestBean = new CheckUpgradeRequest();
        requestBean.packageName = "com.solredex.play";
        requestBean.cversion = String.valueOf(VersionUtils.getVersionName());
        requestBean.channel = "google";
        // Sends NetType's quality code as text, e.g. "2" on Wi-Fi, "-1" with no network, "3"
        // otherwise.
        requestBean.netType = String.valueOf(NetworkUtils.getNetworkType(SolredexApp.getInstance()).getQuality());
        // Unlike getAdList, this goes through postTypedWith with an empty RequestParams alongside
        // the wrapped bean.
        RequestHelper.postTypedWith(host() + "/client/api/checkUpGrade", new BasePostRequest(requestBean), new RequestParams()
                , new CheckNewVersionHandler(action, activelyCheck), null);
    }

    /**
     * 获取应用的详情数据
     *
     * @param action
     * @param pkg
     */
    public static void getAppDetail(String action, String pkg) {
        RequestParams params = new RequestParams();
        params.put("packageName", pkg);
        params.put("language", SolredexApp.getInstance().getResources().getConfiguration().locale.getLanguage());
        RequestHelper.getTyped(host() + "/client/api/data/getAppDetail", params
                , new AppDetailHandler(action), null);
    }

    /**
     * 检测应用有没有新版本
     */
    public static void checkVersion(String action, String jsonParams) {
        // The JSON is Base64-encoded so it can travel as the itemList query value; getBytes() uses
        // the platform default charset. The reply arrives as plain text, so AppUpdateManageHandler
        // parses the JSON itself.
        RequestHelper.getText(String.format(host() + "/client/api/data/checkVersion?itemList=%s&language=%s",
                Base64Encoder.encode(jsonParams.getBytes()), Locale.getDefault().getLanguage()), null, new AppUpdateManageHandler(action));
    }

    /**
     * 下载文件
     **/
    public static void downloadTabFile(String action, String url, File saveFile, Object key, BaseTabCache listener,String newVersion) {
        // The listener supplies both the tab type and the tab cache that the handler parses and
        // re-versions once the download completes.
        FileDownloadHandler handler = new FileDownloadHandler(action, saveFile, listener.getTabType(),newVersion,listener);
        // One handler serves as progress, completion and pre-completion listener, because
        // BaseHandler implements all three interfaces; key is passed to downloadFile unchanged.
        RequestHelper.downloadFile(url, saveFile, handler, handler, handler, key);
    }

    /*
     获取广告列表
      */
    public static void getAdList(String action) {
        AdListRequest requestBean = new AdListRequest();
        requestBean.packageName = "com.solredex.play";
        requestBean.cversion = String.valueOf(VersionUtils.getVersionName());
        requestBean.channel = "google";
        AdListHandler handler = new AdListHandler(action);
        // The ad request omits netType and sends no extra RequestParams.
        RequestHelper.postTyped(host() + "/client/api/ad/adList", new BasePostRequest(requestBean), handler);
    }

}
