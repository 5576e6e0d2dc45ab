/*
 * A load checks the channel, then calls AdClient.requestCampaign for type 1. When that returns a
 * YoAdBean, the bean is handed to YoAdView and its page is loaded. The banner registers itself as
 * its own YoAdViewListener, so the base view's ready, error, show, click and close events come
 * back here and are translated into IAdListener calls. Pause, resume and destroy go straight to
 * the inner web view.
 */
package com.galviza.ad.yoads.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.annotation.Keep
import android.text.TextUtils
import android.view.View
import com.galviza.ad.IAdListener
import com.galviza.ad.IAdSize
import com.galviza.ad.IBanner
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.device.YoLog
import com.galviza.ad.yoads.model.YoAdBean
import com.galviza.ad.yoads.request.AdCallback
import com.galviza.ad.yoads.request.AdClient

/**
 * Banner: the web ad page (type 1) of the campaign the service gives for the banner's size, ready
 * once the page is loading. The page's click opens the ad's link; clicks and closes reach the
 * listener on the main thread.
 */
@Keep
class YoBannerAd(context: Context) : YoAdView(context), IBanner, YoAdView.YoAdViewListener {

    private var adListener: IAdListener? = null
    private var adSize: IAdSize? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        setYoAdViewType(1)
        setOnYoAdViewListener(this)
    }

    override fun setAdSize(size: IAdSize?) {
        adSize = size
    }

    override fun setYoAdListener(listener: IAdListener?) {
        adListener = listener
    }

    override fun loadBannerAd() {
        // Without a channel, nothing is requested and the listener is never called; only an error
        // line is logged.
        val channel = YoAds.getYoAdsChannel()
        if (TextUtils.isEmpty(channel)) {
            YoLog.logError("Yo banner Ad channel is null, please set channel first.")
            return
        }
        // The size is sent as its toString, so the IAdSize implementation decides what the service
        // sees; with no size set, null is sent.
        AdClient.requestCampaign(context, channel, 1, adSize?.toString(), object : AdCallback {
            override fun onResult(code: Int, first: Any?, second: Any?) {
                // Any non-zero code, and a result that is not a bean, both become the single error
                // 100, whatever the actual cause.
                if (code == 0 && first is YoAdBean) {
                    setYoAdBean(first)
                    loadAd()
                } else {
                    adListener?.onAdLoadFailed(1, AdErrors.ErrorInfo.code)
                }
            }
        })
    }

    override fun loadAd() {
        super.loadAd()
        // Readiness depends only on a non-empty page URL once the base load has started, not on
        // the page finishing. An empty URL sends no event and leaves mIsLoaded unchanged.
        if (!TextUtils.isEmpty(mYoAdBean?.url)) {
            mIsLoaded = true
            mOnListener?.onAdReady(mYoAdBean?.adId, mYoAdViewType)
        }
    }

    override fun onYoAdPause() {
        mYoAdsWebView?.onPause()
    }

    override fun onYoAdResume() {
        mYoAdsWebView?.onResume()
    }

    override fun onYoAdDestroy() {
        removeAllViews()
        mYoAdsWebView?.destroy()
    }

    override fun getView(): View = this

    override fun onAdReady(adId: String?, type: Int) {
        adListener?.onAdLoadSuccess(type)
    }

    override fun onAdError(adId: String?, type: Int, isFinal: Boolean, errorCode: Int) {
        adListener?.onAdLoadFailed(type, errorCode)
    }

    override fun onAdShow(adId: String?, type: Int) {
        adListener?.onAdOpened(type)
    }

    override fun onAdClick(adId: String?, type: Int) {
        // The click is posted to the main Looper, so startActivity and the listener run there
        // whatever thread reports it. The link opens before the listener is told.
        mainHandler.post {
            val jumpUrl = mYoAdBean?.jumpUrl
            if (!TextUtils.isEmpty(jumpUrl)) {
                // NEW_TASK lets startActivity work when the view's context is not an Activity.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            adListener?.onAdClick(type)
        }
    }

    override fun onAdClose(adId: String?, type: Int) {
        mainHandler.post { adListener?.onAdClose(type) }
    }
}
