package com.galviza.ad.yoads.core.sdk

import android.content.Context
import com.galviza.ad.yoads.core.AdSdkConfig

object YoAdsCore {

    /**
     * The context the SDK was initialised with.
     */
    fun getAppContext(): Context = AdSdkConfig.getContext()!!
}
