/*
 * Hosts an ad page in a WebView inside an abstract RelativeLayout and exposes itself to page
 * JavaScript under the name "android". Construction inflates layout_yoads, records screen size and
 * configures the WebView. loadAd then loads the URL of the YoAdBean, or reports error 111 when it
 * has none. Close and click calls from the page go first to the YoAdClickListener and then to the
 * YoAdViewListener. Show reporting to AdClient happens on every call for type 1, and otherwise
 * once after each setAllow(true) or notifyAdShow.
 */
package com.galviza.ad.yoads.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import com.galviza.ad.yoads.device.DeviceInfo
import com.galviza.ad.yoads.device.YoLog
import com.galviza.ad.yoads.model.YoAdBean
import com.galviza.ad.yoads.request.AdClient

abstract class YoAdView : RelativeLayout {

	interface YoAdViewListener {
		fun onAdClose(adId: String?, type: Int)
		fun onAdError(adId: String?, type: Int, isFinal: Boolean, errorCode: Int)
		fun onAdClick(adId: String?, type: Int)
		fun onAdReady(adId: String?, type: Int)
		/**
		 * 广告进入容器
		 * @param adId
		 */
		fun onAdShow(adId: String?, type: Int)
	}

	interface YoAdClickListener {
		fun onAdClose(adId: String?, type: Int)
		fun onAdClick(adId: String?, type: Int)
	}

	protected var mCtx: Context? = null
	/**
	 * Passed as the type argument of listener callbacks; the value 1 lets every onYoAdShow report.
	 */
	protected var mYoAdViewType: Int = 0
	/**
	 * Read from display metrics at construction; 0 if no metrics were available.
	 */
	protected var mScreenWidth = 0
	protected var mScreenHeight = 0
	protected var mNewWidth: Int = 0
	protected var mNewHeight: Int = 0
	protected var mOnListener: YoAdViewListener? = null
	protected var mYoAdsWebView: WebView? = null
	/**
	 * Only read in this class, through isLoaded.
	 */
	protected var mIsLoaded = false
	private var mOnClickListener: YoAdClickListener? = null
	protected var mYoAdBean: YoAdBean? = null
	/**
	 * One-shot permission for onYoAdShow; cleared as soon as one report is sent.
	 */
	private var mAllow = false
	/**
	 * Only passed on as the isFinal argument of onAdError in loadAd.
	 */
	private var mIsFinalLoad = true

	fun setIsFinalLoad(isFinal: Boolean) {
		this.mIsFinalLoad = isFinal
	}

	fun getIsFinalLoad(): Boolean {
		return mIsFinalLoad
	}

	constructor(context: Context) : super(context) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initView(context)
	}

	@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility", "AddJavascriptInterface")
	private fun initView(context: Context) {
		mCtx = context
		// The layout and WebView id are found by name, so the host app must provide resources
		// named layout_yoads and id_yoads_wv_web.
		val layoutId = resources.getIdentifier("layout_yoads", "layout", context.packageName )
		LayoutInflater.from(context).inflate(layoutId, this, true)

		val displayMetrics = mCtx?.resources?.displayMetrics
		mScreenWidth = displayMetrics?.widthPixels ?: 0
		mScreenHeight = displayMetrics?.heightPixels ?: 0

		val webviewId = resources.getIdentifier("id_yoads_wv_web", "id", context.packageName )
		mYoAdsWebView = findViewById(webviewId)
		mYoAdsWebView?.setHorizontalScrollBarEnabled(false)
		mYoAdsWebView?.setVerticalScrollBarEnabled(false)
		mYoAdsWebView?.isFocusable = true
		mYoAdsWebView?.requestFocus()
		// The JavaScript bridge and JavaScript itself are both enabled only from API 17, where the
		// page can reach only methods marked @JavascriptInterface; below that the page runs
		// without JavaScript.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mYoAdsWebView?.addJavascriptInterface(this, "android")
		}
		mYoAdsWebView?.setInitialScale(computeInitialScale(context))
		val settings = mYoAdsWebView?.settings
		settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
		settings?.loadWithOverviewMode = true
		settings?.useWideViewPort = true


		settings?.displayZoomControls = false
		settings?.domStorageEnabled = true
		settings?.builtInZoomControls = false
		settings?.javaScriptEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
		settings?.supportMultipleWindows()
		settings?.setSupportZoom(true)
		settings?.setDatabaseEnabled(true)
		// The database and app cache directories sit in the app's private storage.
		settings?.databasePath = mCtx?.applicationContext?.getDir("database", Context.MODE_PRIVATE)?.path
		settings?.setAppCacheEnabled(true)
		settings?.setAppCachePath(mCtx?.applicationContext?.getDir("cache", Context.MODE_PRIVATE)?.path)
		// Cached resources are used even when stale, and the network is used only on a miss. The
		// app cache is capped at 1024 * 1024 * 8 = 8,388,608 bytes.
		settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
		settings?.setAppCacheMaxSize(1024 * 1024 * 8)
		settings?.allowFileAccess = true
		settings?.setNeedInitialFocus(true)
		settings?.javaScriptCanOpenWindowsAutomatically = true

		settings?.loadsImagesAutomatically = true

		settings?.defaultTextEncodingName = "utf-8"
		val metrics = DisplayMetrics()
		val windowManager = mCtx?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		windowManager.defaultDisplay.getMetrics(metrics)
		// Low density gives CLOSE, medium or default gives MEDIUM, and high, TV or xhigh gives
		// FAR; any other density, such as xxhigh, falls back to MEDIUM.
		when (metrics.densityDpi) {
			DisplayMetrics.DENSITY_LOW -> settings?.setDefaultZoom(WebSettings.ZoomDensity.CLOSE)
			DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_DEFAULT -> settings?.setDefaultZoom(
				WebSettings.ZoomDensity.MEDIUM)
			DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV -> settings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
			DisplayMetrics.DENSITY_XHIGH -> settings?.setDefaultZoom(WebSettings.ZoomDensity.FAR)
			else -> settings?.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM)
		}

		mYoAdsWebView?.webChromeClient = YoAdWebChromeClient()
	}

	/**
	 * Gives the initial scale as a percentage of display width over 1280 in landscape or 720
	 * otherwise. For example, a 1080-pixel-wide portrait display gives 1080 / 720 = 1.5, returned
	 * as 150.
	 */
	private fun computeInitialScale(context: Context): Int {
		val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
		val display = windowManager.defaultDisplay
		val rate = display.width.toFloat() * 1.0f / (if (DeviceInfo.isLandscape(context)) 1280 else 720)
		return (rate * 100f).toInt()
	}

	fun setYoAdViewType(type: Int) {
		mYoAdViewType = type
	}

	val isLoaded: Boolean
		get() = mIsLoaded

	fun setOnYoAdClick(listener: YoAdClickListener) {
		mOnClickListener = listener
	}

	fun setOnYoAdViewListener(listener: YoAdViewListener?) {
		mOnListener = listener
	}

	fun setYoAdBean(yoAdBean: YoAdBean?) {
		mYoAdBean = yoAdBean
	}

	/**
	 * When the URL is null or empty, onAdError gets the current type, the final flag and code 111.
	 * Otherwise isEmpty has returned false, so url!! cannot throw.
	 */
	open fun loadAd() {
		val url = mYoAdBean?.url
		if (!TextUtils.isEmpty(url)) {
			mYoAdsWebView?.loadUrl(url!!)
		} else {
			mOnListener?.onAdError(mYoAdBean?.adId, mYoAdViewType, getIsFinalLoad(), 111)
		}
	}

	/**
	 * Called by page JavaScript off the main thread. The click listener runs before the view
	 * listener, and the activity's listener posts to its Handler.
	 */
	@JavascriptInterface
	fun onYoAdViewCloseClick(adId: String, type: Int) {
		YoLog.logDebug("YoAdView on Ad close clicked. adId is " + adId + ", type is " + type)
		mOnClickListener?.onAdClose(adId, type)
		mOnListener?.onAdClose(adId, type)
	}

	@JavascriptInterface
	fun onYoAdViewClick(adId: String, type: Int) {
		YoLog.logDebug("YoAdView on Ad clicked. adId is " + adId + ", type is " + type)
		mOnClickListener?.onAdClick(adId, type)
		mOnListener?.onAdClick(adId, type)
	}

	/**
	 * With type 1 every call is reported. Otherwise a report needs mAllow, which is cleared at
	 * once, so each grant yields at most one report.
	 */
	@JavascriptInterface
	fun onYoAdShow(urlParam: String) {
		YoLog.logDebug("YoAdView on Ad show. urlParam is $urlParam")
		// do the report to YoAds's start
		if (1 == mYoAdViewType || mAllow) {
			mAllow = false
			AdClient.reportShowTimes(urlParam)
		}
	}

	fun setAllow(allow: Boolean) {
		mAllow = allow
	}

	/**
	 * Grants one report and then calls onYoAdShow() in the loaded page through a javascript: URL.
	 */
	fun notifyAdShow() {
		YoLog.logDebug("YoAdView on Ad show. javascript")
		mAllow = true
		mYoAdsWebView?.loadUrl("javascript:onYoAdShow()")
	}

	/**
	 * Does nothing in this class; subclasses may override it.
	 */
	open fun release() {

	}

	companion object

}
