/*
 * Classifies the device's active network into a NetType for callers that need the connection kind.
 */
package com.solredex.play.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solredex.play.api.NetType;

public class NetworkUtils {

    /**
     * The kind of the active network: WIFI, GNET (ethernet), NET_2G/3G/4G by the mobile subtype,
     * or UNAVAILABLE when there is no connected network. Needs ACCESS_NETWORK_STATE.
     */
    public static NetType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetType.UNAVAILABLE;
        // Wifi and ethernet return here; every other type, including mobile, falls through to the
        // subtype switch.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.GNET;
        }
        // Reached for any type not matched above, e.g. a connected mobile network with subtype
        // HSPA gives NET_3G and LTE gives NET_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetType.NET_3G;
            // Any subtype not listed, including unknown or newer ones and the subtype of a
            // non-mobile type, is reported as NET_4G.
            default:
                return NetType.NET_4G;
        }
    }
}
