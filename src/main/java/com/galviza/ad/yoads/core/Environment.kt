package com.galviza.ad.yoads.core

import java.net.URL

/**
 * The build the SDK is and the ad service it talks to.
 */
object Environment {

    /**
     * A release build: its log is off until debugSDK(true).
     */
    fun isRelease(): Boolean = true

    /**
     * The production service; otherwise the test host.
     */
    fun isProduction(): Boolean = true

    /**
     * The url to request: as given, or, when the system property stub.base.url is set (the base URL
     * of a stand-in of the service), the same path and query there.
     */
    @JvmStatic
    fun host(url: String): String {
        val base = System.getProperty("stub.base.url") ?: return url
        return base + URL(url).file
    }
}
