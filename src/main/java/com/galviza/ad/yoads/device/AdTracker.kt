package com.galviza.ad.yoads.device

import android.content.Context
import android.text.TextUtils
import com.galviza.ad.listener.AdEntity
import com.galviza.ad.listener.ResponseListener
import com.galviza.ad.yoads.request.AdEvents

/**
 * Impression tracking: keeps the tracking URL of the ad last loaded and calls it (GET) the first
 * time that ad is shown.
 */
class AdTracker {

    private var trackingUrl: String? = null

    fun onAdLoad(trackingInfo: String?) {
        trackingUrl = trackingInfo
    }

    fun onAdShow(context: Context) {
        val url = trackingUrl
        if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkAvailable(context)) return
        trackingUrl = null
        val adEntity = AdEntity()
        adEntity.setUrl(url)
        adEntity.setListener(ResponseListener { })
        AdEvents.enqueue(adEntity)
    }

    companion object {
        @JvmField
        val instance = AdTracker()
    }
}
