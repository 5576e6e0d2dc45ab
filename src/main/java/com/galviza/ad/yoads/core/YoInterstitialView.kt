package com.galviza.ad.yoads.core

import android.content.Context
import android.text.TextUtils

/**
 * The interstitial's web ad page (type 0); ready once its page is loading.
 */
class YoInterstitialView(context: Context) : YoAdView(context) {

    init {
        setYoAdViewType(0)
    }

    override fun loadAd() {
        super.loadAd()
        if (!TextUtils.isEmpty(mYoAdBean?.url)) {
            mIsLoaded = true
            mOnListener?.onAdReady(mYoAdBean?.adId, mYoAdViewType)
        }
    }
}
