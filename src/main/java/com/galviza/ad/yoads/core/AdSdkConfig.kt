package com.galviza.ad.yoads.core

import android.content.Context
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.device.YoLog
import com.galviza.ad.yoads.request.AdCallback
import com.galviza.ad.yoads.request.AdClient
import com.galviza.ad.yoads.request.AdEvents

/**
 * The SDK's state: its context, its channel and the channel type (1 when the app was installed
 * from Google Play, else 0).
 */
object AdSdkConfig {

    private var mContext: Context? = null
    private var mChannel: String? = null
    private var mChannelType = 0
    private var started = false

    private val ignored = object : AdCallback {
        override fun onResult(code: Int, first: Any?, second: Any?) {
        }
    }

    fun setDebug(debug: Boolean) {
        YoLog.setDebug(debug)
    }

    fun init(context: Context, channel: String) {
        mContext = context
        mChannel = channel
        mChannelType = if ("com.android.vending" == context.packageManager.getInstallerPackageName(context.packageName)) 1 else 0
        started = false
    }

    /**
     * Sends the init log and asks for a hot update, once after each init.
     */
    fun start() {
        if (started) return
        started = true
        val version = YoAds.getInstance().versionName
        AdClient.sendInitLog(mContext!!, mChannel!!, version, ignored)
        AdClient.pullHotUpdate(mContext!!, mChannel!!, version, "YoAds", ignored)
    }

    fun getContext(): Context? = mContext

    fun getChannel(): String? = mChannel

    fun getChannelType(): Int = mChannelType

    /**
     * Drops the requests under way; the next start sends the init log again.
     */
    fun destroy() {
        AdEvents.reset()
        started = false
    }

    /**
     * No test device is kept (YoAds.addTestDevice keeps none).
     */
    fun getTestDevice(): String? = null
}
