/*
 * Exposes device and app attributes as companion properties that are recomputed on every read,
 * with no caching. Package, version and android id come from the application context obtained from
 * YoAds or YoAdsCore. Failed lookups fall back to an empty string or 0, and loginFlag, brand, imei
 * and imsi return fixed values.
 */
package com.galviza.ad.yoads.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager

import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.core.sdk.YoAdsCore

class DeviceInfo {

    companion object {
        val packageName: String
            get() {
                return YoAdsCore.getAppContext().packageName
            }

        /* android_id */
        @get:SuppressLint("HardwareIds")
        val androidId: String get() {
            val context: Context = YoAds.getInstance().getAppContext()
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        val sysVersion: String get() {
            return Build.VERSION.RELEASE!!
        }

        /**
         * Get the version name of application.
         */
        val versionName: String get() {
            var version = ""
            try {
                val pm = YoAds.getInstance().getAppContext().packageManager
                // Looks up this app's own package through packageName. A NameNotFoundException is
                // caught below and leaves version at its empty default, so callers never see the
                // exception.
                val pi: PackageInfo = pm.getPackageInfo(packageName, 0) ?: return ""

                version = pi.versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return version
        }

        /**
         * Get the version code of application.
         */
        val versionCode: Int get() {
            var version = 0
            try {
                val pm = YoAds.getInstance().getAppContext().applicationContext.packageManager
                val pi: PackageInfo = pm.getPackageInfo(packageName, 0) ?: return 0

                version = pi.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return version
        }

        /**
         * Check if it's landscape.
         */
        fun isLandscape(context: Context): Boolean {
            var width = 0
            var height = 0
            try {
                // Prefers the passed context's application context and falls back to the YoAds
                // context. Any failure here, including a failed cast, is caught and logged, which
                // leaves width and height at 0.
                val windowManager = (
                    context.applicationContext ?: YoAds.getInstance().getAppContext()
                    )?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val displayMetrics = DisplayMetrics()
                windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                width = displayMetrics.widthPixels
                height = displayMetrics.heightPixels
            } catch (e: java.lang.Exception) {
                YoLog.logInfo("check land screen orientation get exception, e:${e.message}")
            }
            // Landscape means strictly wider than tall. 1920x1080 gives true and 1080x1920 gives
            // false, while a square display or the 0x0 left after a failure gives false.
            return width > height
        }

        val loginFlag: Int get() {
            // isEnabled always returns true, so this is always 1.
            return if (isEnabled()) 1 else 0
        }

        private fun isEnabled(): Boolean {
            return true
        }

        val brand: String? get() {
            return null
        }

        val imei: String? get() {
            return null
        }

        val imsi: String? get() {
            return null
        }
    }
}
