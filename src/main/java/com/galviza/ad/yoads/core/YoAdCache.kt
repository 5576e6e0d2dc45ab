package com.galviza.ad.yoads.core

/**
 * The interstitial pages handed to the ad screen, by page URL, each with the listener of its screen.
 */
object YoAdCache {

    class Entry(val view: YoInterstitialView?, val listener: YoAdView.YoAdViewListener?)

    private val entries = HashMap<String?, Entry>()

    fun put(pageUrl: String?, view: YoInterstitialView?, listener: YoAdView.YoAdViewListener?) {
        entries[pageUrl] = Entry(view, listener)
    }

    fun get(pageUrl: String?): Entry? = entries[pageUrl]

    fun remove(pageUrl: String?) {
        entries.remove(pageUrl)
    }
}
