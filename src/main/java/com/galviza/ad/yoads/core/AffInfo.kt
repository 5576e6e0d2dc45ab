package com.galviza.ad.yoads.core

import android.content.Context

/**
 * The affiliate the ads are asked for: the app, by its channel with the ad service.
 */
object AffInfo {

    fun getAffId(): String? = AdSdkConfig.getChannel()

    fun getContext(): Context = AdSdkConfig.getContext()!!
}
