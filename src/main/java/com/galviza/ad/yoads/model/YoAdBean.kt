package com.galviza.ad.yoads.model

/**
 * One campaign of the ad service: its web page (banner, interstitial) or its native assets, its
 * link and its tracking URL.
 */
class YoAdBean(
    val adId: String?,
    val url: String?,
    val adName: String?,
    val headline: String?,
    val body: String?,
    val iconUrl: String?,
    val imageUrl: String?,
    val jumpUrl: String?,
    val trackingInfo: String?
)
