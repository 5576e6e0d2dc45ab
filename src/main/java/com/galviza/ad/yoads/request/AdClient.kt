/*
 * Builds JSON request bodies for campaign fetches, show/click/request logs, hot-update pulls and
 * init logs, and hands each one to AdEvents.dispatcher as an AdEntity that carries a callback.
 * Each public entry point follows the same path: return early when NetworkUtils reports no
 * network, fill a JSONObject from DeviceInfo, AffInfo and YoAds values, wrap it with the URL and a
 * callback, then enqueue it. Everything lives in the companion object, so the two thread pools are
 * shared across the whole process. If building the body throws, the exception is caught and
 * logged, and the caller's listener is never called.
 */
package com.galviza.ad.yoads.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.galviza.ad.listener.AdEntity
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.core.AffInfo
import com.galviza.ad.yoads.core.Environment
import com.galviza.ad.yoads.device.AdvertisingIdLoader
import com.galviza.ad.yoads.device.DeviceInfo
import com.galviza.ad.yoads.device.NetworkUtils
import com.galviza.ad.yoads.device.YoLog
import com.galviza.ad.yoads.update.UpdateRequestCallback
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Has no instance state; callers use the companion members directly.
 */
class AdClient {

  companion object {

    /**
     * Used only by fetchCampaign to look up the advertising ID off the calling thread; the pool is
     * created on first access.
     */
    private val mExecutorService: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /**
     * Separate pool for show-time reports, left null until the first reportShowTimes call creates
     * it.
     */
    private var executor: ExecutorService? = null

    /**
     * A getter, so the host is re-read from Environment on every request: HTTPS in production, the
     * plain-HTTP host on port 9081 otherwise.
     */
    private val baseUrl: String
      get() =
        if (Environment.isProduction()) {
          "https://sdk.adplatform.example"
        } else {
          "http://ts1.devhost.example:9081"
        }

    /**
     * 获取广告素材
     */
    fun fetchCampaign(
      context: Context, channel: String, category: Int,
      listener: AdCallback
    ) {
      // An empty result takes the background branch; a non-empty ID sends the request at once on
      // the caller's thread.
      val googleId = AdvertisingIdLoader.getAdvertisingId(context)
      if (TextUtils.isEmpty(googleId)) {
        // 广告ID为空时先在后台线程加载，再回到主线程发起请求
        mExecutorService.execute {
          // The returned value is ignored; requestCampaign calls getAdvertisingId again when it
          // fills gps_adid.
          AdvertisingIdLoader.getAdvertisingId(context)
          // Posted to the main looper, so on this branch requestCampaign runs on the main thread
          // whichever thread called fetchCampaign.
          Handler(Looper.getMainLooper()).post {
            requestCampaign(context, channel, category, "", listener)
          }
        }
      } else {
        // campaignSize is passed as "", so the isEmpty check in requestCampaign leaves the
        // campaignSize key out of the body.
        requestCampaign(
          context,
          channel,
          category,
          "",
          listener
        )
      }
    }

    /**
     * Callable directly with a size: null or "" omits campaignSize, while "3" is sent as the
     * string "3".
     */
    fun requestCampaign(
      context: Context, channel: String,
      category: Int, campaignSize: String?,
      listener: AdCallback
    ) {
      // Returns before any callback exists, so with no network the listener is never notified.
      if (!NetworkUtils.isNetworkAvailable(context)) return
      val requestUrl = baseUrl + "/sdk/campaign/getCampaign"
      YoLog.logError("Yo Ad Base url: $requestUrl")
      try {
        val request = JSONObject()
        request.put("channel", channel)
        request.put("gps_adid", AdvertisingIdLoader.getAdvertisingId(context))
        if (!TextUtils.isEmpty(campaignSize)) {
          request.put("campaignSize", campaignSize)
        }
        // brand, imei and imsi are added only when non-empty, so the server sees a missing key
        // rather than an empty string.
        val brand = DeviceInfo.brand
        if (!TextUtils.isEmpty(brand)) {
          request.put("brand", brand)
        }
        val imei = DeviceInfo.imei
        if (!TextUtils.isEmpty(imei)) {
          request.put("imei", imei)
        }
        val imsi = DeviceInfo.imsi
        if (!TextUtils.isEmpty(imsi)) {
          request.put("imsi", imsi)
        }
        // Read once and used both in the body and on the callback, so the two always agree.
        val isHorizon = DeviceInfo.isLandscape(context)
        // Network type comes from the YoAds app context, not from the context argument.
        request.put(
          "netTypeName",
          NetworkUtils.getNetworkType(YoAds.getInstance()
            .appContext)
        )
        request.put("packageName", DeviceInfo.packageName)
        request.put("adType", category)
        request.put("channelType", YoAds.getInstance()
          .yoAdsChannelType)
        request.put("loginFlag", DeviceInfo.loginFlag)
        request.put("isHorizon", isHorizon)
        request.put("androidId", DeviceInfo.androidId)
        request.put("sysVersion", DeviceInfo.sysVersion)
        request.put("aff_id", AffInfo.getAffId())
        request.put("af_adset", AffInfo.getContext()
          .packageName)
        request.put("sdkVersion", YoAds.getInstance()
          .versionName)
        YoLog.logDebug("load YoAds ad, request:" + request.toString())
        // The caller's listener and category go to AdLoadCallback, which receives the response.
        val callback = AdLoadCallback(
          context, listener,
          category
        )
        callback.isHorizon = isHorizon
        // Only enqueued here; this method returns without waiting for any reply.
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        // On failure the stack trace is printed and the message logged; nothing reaches the
        // listener.
        exp.printStackTrace()
        YoLog.logDebug(exp.message)
      }
    }

    /**
     * 上报关键数据
     */
    fun reportShowTimes(url: String) {
      // Creates the pool on first use; later calls reuse it.
      if (executor == null) {
        executor = Executors.newCachedThreadPool()
      }
      val context = YoAds.getInstance().appContext
      // This listener only logs the first result value, so callers of reportShowTimes get no
      // result back.
      val resultListener = object : AdCallback {
        override fun onResult(code: Int, first: Any?, second: Any?) {
          YoLog.logInfo("show YoAds ad, result:" + first?.toString())
        }
      }
      val callback = ShowRecordCallback(context, resultListener)
      // URL parsing, the network check and the enqueue all run on the pool thread, not on the
      // caller's thread.
      executor?.submit(Runnable {
        sendShowTimes(
          url,
          callback
        )
      })
    }

    private fun sendShowTimes(url: String, callback: ShowRecordCallback) {
      // With an empty URL or no network nothing is sent, and the callback is dropped.
      if (TextUtils.isEmpty(url)) return
      if (!NetworkUtils.isNetworkAvailable(YoAds.getInstance().appContext)) return
      val requestUrl = baseUrl + "/sdk/campaign/analysisShowTimes"
      YoLog.logError("Yo Ad Base url: $requestUrl")
      try {
        val request = JSONObject()
        // These fixed keys go in first, so the has() check below stops query parameters from
        // replacing them.
        request.put("aff_id", AffInfo.getAffId())
        request.put("af_adset", AffInfo.getContext()
          .packageName)
        request.put("sdkVersion", YoAds.getInstance()
          .versionName)
        //解析url
        if (url.contains("=")) {
          // Example: "h?aff_id=9&cid=42&flag" gives "aff_id=9&cid=42&flag". Without a "?",
          // substringAfter returns the whole URL.
          val paramArray =
            url.substringAfter("?").split("&")
          // From the example, aff_id is skipped, cid is stored as the string "42" (not
          // URL-decoded), and flag is skipped because it has no "=".
          for (param in paramArray) {
            if (!param.contains("=")) continue
            // When a key repeats, the first value wins. For "a=b=c" the stored value is "b",
            // because only the second split element is used.
            if (request.has(param.split("=")[0])) continue
            request.put(
              param.split("=")[0],
              param.split("=")[1]
            )
          }
        }
        YoLog.logDebug(
          "show YoAds ad, request:" + request.toString()
        )
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        YoLog.logDebug(exp.message)
      }
    }

    /**
     * 上报素材展示信息
     */
    fun uploadShowRecord(
      context: Context,
      channel: String,
      category: Int,
      position: Int,
      adName: String?,
      listener: AdCallback
    ) {
      // Logs a show event to a fixed URL that does not follow Environment; the reply goes to
      // ShowRecordCallback.
      if (!NetworkUtils.isNetworkAvailable(context)) return
      val requestUrl =
        "https://logs.appstore.example/log/show"
      // The full request URL is logged before the body is built.
      YoLog.logError("Yo Ad record show Base url: $requestUrl")
      try {
        val request = JSONObject()
        request.put("channel", channel)
        val brand = DeviceInfo.brand
        if (!TextUtils.isEmpty(brand)) {
          request.put("brand", brand)
        }
        val imei = DeviceInfo.imei
        if (!TextUtils.isEmpty(imei)) {
          request.put("imei", imei)
        }
        val imsi = DeviceInfo.imsi
        if (!TextUtils.isEmpty(imsi)) {
          request.put("imsi", imsi)
        }
        // Host app version name and code from DeviceInfo, as opposed to sdkVersion below, which
        // comes from YoAds.
        request.put("curClientVersionName", DeviceInfo.versionName)
        request.put("curClientVersionCode", DeviceInfo.versionCode)
        request.put("packageName", DeviceInfo.packageName)
        request.put("internetSignal", NetworkUtils.getNetworkType(context))
        request.put("channelCode", YoAds.getInstance()
          .yoAdsChannelType)
        request.put("adsType", category)
        request.put("adsNumber", 2000)
        request.put("androidId", DeviceInfo.androidId)
        request.put("sysVersion", DeviceInfo.sysVersion)
        request.put("sdkVersion", YoAds.getInstance()
          .versionName)
        // Null or empty adName becomes "", so adsName is always present, unlike brand, imei and
        // imsi.
        request.put("adsName", if (TextUtils.isEmpty(adName)) "" else adName)
        // Client clock in epoch milliseconds at the moment the body is built.
        request.put("time", System.currentTimeMillis())
        YoLog.logDebug("upload YoAds ad show record, request:" + request.toString())
        // Wraps the caller's listener; the caller learns the outcome only through this.
        val callback = ShowRecordCallback(context, listener)
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        YoLog.logDebug(exp.message)
      }
    }

    /**
     * 上报素材被点击信息
     */
    fun uploadClickRecord(
      context: Context,
      channel: String,
      category: Int,
      position: Int,
      adName: String?,
      listener: AdCallback
    ) {
      // Same body as uploadShowRecord; only the URL, the log text and ClickRecordCallback differ.
      if (!NetworkUtils.isNetworkAvailable(context)) return
      val requestUrl =
        "https://logs.appstore.example/log/click"
      YoLog.logError("Yo Ad record click Base url: $requestUrl")
      try {
        val request = JSONObject()
        request.put("channel", channel)
        val brand = DeviceInfo.brand
        if (!TextUtils.isEmpty(brand)) {
          request.put("brand", brand)
        }
        val imei = DeviceInfo.imei
        if (!TextUtils.isEmpty(imei)) {
          request.put("imei", imei)
        }
        val imsi = DeviceInfo.imsi
        if (!TextUtils.isEmpty(imsi)) {
          request.put("imsi", imsi)
        }
        request.put("curClientVersionName", DeviceInfo.versionName)
        request.put("curClientVersionCode", DeviceInfo.versionCode)
        request.put("packageName", DeviceInfo.packageName)
        request.put("internetSignal", NetworkUtils.getNetworkType(context))
        request.put("channelCode", YoAds.getInstance()
          .yoAdsChannelType)
        request.put("adsType", category)
        request.put("adsNumber", 2000)
        request.put("androidId", DeviceInfo.androidId)
        request.put("sysVersion", DeviceInfo.sysVersion)
        request.put("sdkVersion", YoAds.getInstance()
          .versionName)
        request.put("adsName", if (TextUtils.isEmpty(adName)) "" else adName)
        request.put("time", System.currentTimeMillis())
        YoLog.logDebug("upload YoAds ad click record, request:" + request.toString())
        // Click replies go to ClickRecordCallback rather than the show callback.
        val callback = ClickRecordCallback(context, listener)
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        YoLog.logDebug(exp.message)
      }
    }

    /**
     * 上报素材被请求信息
     */
    fun uploadRequestRecord(
      context: Context,
      channel: String,
      category: Int,
      position: Int,
      adName: String?,
      listener: AdCallback
    ) {
      // Same body again, sent to the request-log URL with a RequestRecordCallback.
      if (!NetworkUtils.isNetworkAvailable(context)) return
      val requestUrl =
        "https://logs.appstore.example/log/request"
      YoLog.logError("Yo Ad record request Base url: $requestUrl")
      try {
        val request = JSONObject()
        request.put("channel", channel)
        val brand = DeviceInfo.brand
        if (!TextUtils.isEmpty(brand)) {
          request.put("brand", brand)
        }
        val imei = DeviceInfo.imei
        if (!TextUtils.isEmpty(imei)) {
          request.put("imei", imei)
        }
        val imsi = DeviceInfo.imsi
        if (!TextUtils.isEmpty(imsi)) {
          request.put("imsi", imsi)
        }
        request.put("curClientVersionName", DeviceInfo.versionName)
        request.put("curClientVersionCode", DeviceInfo.versionCode)
        request.put("packageName", DeviceInfo.packageName)
        request.put("internetSignal", NetworkUtils.getNetworkType(context))
        request.put("adsType", category)
        request.put("channelCode", YoAds.getInstance()
          .yoAdsChannelType)
        request.put("adsNumber", 2000)
        request.put("androidId", DeviceInfo.androidId)
        request.put("sysVersion", DeviceInfo.sysVersion)
        request.put("sdkVersion", YoAds.getInstance()
          .versionName)
        request.put("adsName", if (TextUtils.isEmpty(adName)) "" else adName)
        request.put("time", System.currentTimeMillis())
        YoLog.logDebug("upload YoAds ad request record, request:" + request.toString())
        // RequestRecordCallback is also used by sendInitLog below.
        val callback = RequestRecordCallback(context, listener)
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        YoLog.logDebug(exp.message)
      }
    }

    /**
     * 更新
     */
    fun pullHotUpdate(
      context: Context, channel: String, sdkVersion: String,
      sdkName: String, listener: AdCallback
    ) {
      // Uses baseUrl, so unlike the log uploads it follows Environment.
      if (!NetworkUtils.isNetworkAvailable(context)) return
      val requestUrl = baseUrl + "/sdk/hot-update/pull"
      YoLog.logError("Yo Ad record request Base url: $requestUrl")
      try {
        // No adsType, adsName or AffInfo fields here; the caller's sdkVersion is sent under the
        // key "version", next to sdkName.
        val request = JSONObject()
        val brand = DeviceInfo.brand
        if (!TextUtils.isEmpty(brand)) {
          request.put("brand", brand)
        }
        val imei = DeviceInfo.imei
        if (!TextUtils.isEmpty(imei)) {
          request.put("imei", imei)
        }
        val imsi = DeviceInfo.imsi
        if (!TextUtils.isEmpty(imsi)) {
          request.put("imsi", imsi)
        }
        request.put("curClientVersionName", DeviceInfo.versionName)
        request.put("curClientVersionCode", DeviceInfo.versionCode)
        request.put("internetSignal", NetworkUtils.getNetworkType(context))
        request.put("channelCode", YoAds.getInstance()
          .yoAdsChannelType)
        request.put("androidId", DeviceInfo.androidId)
        request.put("sysVersion", DeviceInfo.sysVersion)
        request.put("packageName", DeviceInfo.packageName)
        request.put("channel", channel)
        request.put("version", sdkVersion)
        request.put("sdkName", sdkName)
        request.put("time", System.currentTimeMillis())
        YoLog.logDebug("update request, request:" + request.toString())
        // The reply is handled by UpdateRequestCallback from the update package, which wraps the
        // listener.
        val callback = UpdateRequestCallback(context, listener)
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        YoLog.logDebug(exp.message)
      }
    }

    /**
     * sdk init log
     */
    fun sendInitLog(
      context: Context, channel: String, sdkVersion: String,
      listener: AdCallback
    ) {
      // Fixed URL that does not follow Environment; brand, imei and imsi are not sent.
      if (!NetworkUtils.isNetworkAvailable(context)) return
      val requestUrl = "https://c.adplatform.example/hp/sendSdkInitLog"
      YoLog.logError("init Log request Base url: $requestUrl")
      try {
        val request = JSONObject()
        request.put("curClientVersionName", DeviceInfo.versionName)
        request.put("curClientVersionCode", DeviceInfo.versionCode)
        request.put("internetSignal", NetworkUtils.getNetworkType(context))
        request.put("channelCode", YoAds.getInstance()
          .yoAdsChannelType)
        request.put("androidId", DeviceInfo.androidId)
        request.put("sysVersion", DeviceInfo.sysVersion)
        request.put("packageName", DeviceInfo.packageName)
        request.put("channel", channel)
        // Takes sdkVersion from the argument rather than YoAds.versionName, unlike the other
        // senders.
        request.put("sdkVersion", sdkVersion)
        request.put("time", System.currentTimeMillis())
        YoLog.logDebug("update request, request:" + request.toString())
        // Reuses RequestRecordCallback, so init-log replies go through the same handler as request
        // logs.
        val callback = RequestRecordCallback(context, listener)
        val adEntity = AdEntity()
        adEntity.setRequestMethod(1)
        adEntity.setUrl(requestUrl)
        adEntity.setParams(request.toString())
        adEntity.setListener(callback)
        // Like every sender here, it only enqueues; the reply comes back through the callback.
        AdEvents.dispatcher.enqueue(adEntity)
      } catch (exp: Exception) {
        YoLog.logDebug(exp.message)
      }
    }
  }
}
