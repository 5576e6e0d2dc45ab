package com.galviza.ad.yoads.device

import android.content.Context
import android.content.Intent
import android.os.Looper

object AdvertisingIdLoader {
    private var cachedAdId: String? = null

    /**
     * Reads the advertising id through the Google Play services binder; returns the cached
     * value on the main thread.
     */
    fun getAdvertisingId(context: Context): String? {
        if (cachedAdId != null) {
            return cachedAdId
        }

        // On the main thread this returns the cached value, which is null here, because
        // awaitBinder would block the thread that delivers the connect callback.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return cachedAdId
        }

        val pkgManager = context.packageManager
        try {
            // No Play Store package gives "", which is not cached, so later calls check again.
            pkgManager.getPackageInfo("com.android.vending", 0)
        } catch (e: Exception) {
            return ""
        }

        val connection = AdServiceConnection()
        val intent = Intent("com.google.android.gms.ads.identifier.service.START")
        intent.setPackage("com.google.android.gms")
        // A failed bind returns the cached value, null here, and still unbinds to release the
        // connection.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                cachedAdId = AdvertisingIdProxy(connection.awaitBinder()).queryAdvertisingId()
            } finally {
                // Unbinds even if the query throws.
                context.unbindService(connection)
            }
        } else {
            context.unbindService(connection)
        }
        return cachedAdId
    }
}
