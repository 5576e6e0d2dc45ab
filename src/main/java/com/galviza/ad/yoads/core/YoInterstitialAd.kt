/*
 * A load calls AdClient.fetchCampaign for type 0, builds a fresh YoInterstitialView for the
 * returned bean and registers this object as its listener, so ready, error and click events reach
 * the IAdListener. show() stores that view, paired with a second listener, screenListener, in
 * YoAdCache under the page URL. It then starts the named Activity with the URL, ad id, link and
 * final-load flag as extras. Show and close therefore arrive through screenListener, and this
 * object ignores them.
 */
package com.galviza.ad.yoads.core

import android.content.Context
import android.content.Intent
import android.support.annotation.Keep
import android.text.TextUtils
import com.galviza.ad.IAdListener
import com.galviza.ad.IInterstitial
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.device.YoLog
import com.galviza.ad.yoads.model.YoAdBean
import com.galviza.ad.yoads.request.AdCallback
import com.galviza.ad.yoads.request.AdClient

/**
 * Interstitial: the web ad page (type 0) of the campaign, ready once the page is loading; show()
 * hands it through YoAdCache to the Activity named by setActivityName. The page tells of its
 * readiness, errors and clicks; the screen of its show (reported to the service) and its close.
 */
@Keep
class YoInterstitialAd(private val context: Context) : IInterstitial, YoAdView.YoAdViewListener {

    private var activityName = ""
    private var adListener: IAdListener? = null
    private var bean: YoAdBean? = null
    private var view: YoInterstitialView? = null

    /**
     * This listener reaches the screen through YoAdCache. It reports only show (after telling the
     * view to notify its show) and close, and drops every other event from the screen.
     */
    private val screenListener = object : YoAdView.YoAdViewListener {
        override fun onAdShow(adId: String?, type: Int) {
            view?.notifyAdShow()
            adListener?.onAdOpened(type)
        }

        override fun onAdClose(adId: String?, type: Int) {
            adListener?.onAdClose(type)
        }

        override fun onAdError(adId: String?, type: Int, isFinal: Boolean, errorCode: Int) {
        }

        override fun onAdClick(adId: String?, type: Int) {
        }

        override fun onAdReady(adId: String?, type: Int) {
        }
    }

    override fun setActivityName(activityName: String) {
        this.activityName = activityName
    }

    override fun setYoAdListener(listener: IAdListener?) {
        adListener = listener
    }

    override fun loadInterstitialAd() {
        // As with the banner, a missing channel stops the load with only a log line and no
        // listener call.
        val channel = YoAds.getYoAdsChannel()
        if (TextUtils.isEmpty(channel)) {
            YoLog.logError("Yo interstitial Ad channel is null, please set channel first.")
            return
        }
        AdClient.fetchCampaign(context, channel, 0, object : AdCallback {
            override fun onResult(code: Int, first: Any?, second: Any?) {
                if (code == 0 && first is YoAdBean) {
                    // Each successful load replaces both the bean and the view, so show() hands
                    // over the one loaded last.
                    bean = first
                    view = YoInterstitialView(context)
                    view?.setYoAdBean(first)
                    view?.setOnYoAdViewListener(this@YoInterstitialAd)
                    view?.loadAd()
                } else {
                    adListener?.onAdLoadFailed(0, AdErrors.ErrorInfo.code)
                }
            }
        })
    }

    /**
     * Returns false until a load has built a view whose page URL was non-empty.
     */
    override fun isLoaded(): Boolean = view?.isLoaded == true

    override fun show() {
        // The page URL is the cache key, and the screen gets the same value as the PAGE_URL extra
        // to find this view and screenListener.
        YoAdCache.put(bean?.url, view, screenListener)
        // The Activity is resolved within the context's own package, using the name given to
        // setActivityName.
        val intent = Intent().setClassName(context, activityName)
        intent.putExtra("yo.intent.ad.yoadbean.PAGE_URL", bean?.url)
        intent.putExtra("yo.intent.ad.yoadbean.AD_ID", bean?.adId)
        intent.putExtra("yo.intent.ad.yoadbean.JUMP_URL", bean?.jumpUrl)
        // When no view exists, the screen is told the load is final.
        intent.putExtra("yo.intent.ad.is.final", view?.getIsFinalLoad() ?: true)
        // NEW_TASK is needed because the context held here may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun onAdReady(adId: String?, type: Int) {
        adListener?.onAdLoadSuccess(type)
    }

    override fun onAdError(adId: String?, type: Int, isFinal: Boolean, errorCode: Int) {
        adListener?.onAdLoadFailed(type, errorCode)
    }

    override fun onAdClick(adId: String?, type: Int) {
        adListener?.onAdClick(type)
    }

    override fun onAdShow(adId: String?, type: Int) {
    }

    override fun onAdClose(adId: String?, type: Int) {
    }
}
