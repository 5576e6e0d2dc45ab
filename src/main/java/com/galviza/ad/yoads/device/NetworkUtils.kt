/*
 * These are static connectivity checks on ConnectivityManager's active network. Both return their
 * "no network" answer when no network is active.
 */
package com.galviza.ad.yoads.device

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtils {

    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The network must be connected, not just present, so a network that is still
            // connecting counts as unavailable.
            return manager.activeNetworkInfo?.isConnected == true
        }

        /**
         * The active network's type name ("WIFI", "MOBILE"...), "NONE" without one.
         */
        fun getNetworkType(context: Context): String {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.typeName ?: "NONE"
        }
    }
}
