/*
 * Writes Android log messages tagged with the calling file and prefixed with the caller's line
 * number and method. A fresh Exception's stack trace is used to find the caller, so callers never
 * pass their location in. Output is suppressed unless debug is on. Debug starts as the inverse of
 * Environment.isRelease() and can be changed with setDebug.
 */
package com.galviza.ad.yoads.device

import android.util.Log

import com.galviza.ad.yoads.core.Environment

class YoLog {

    companion object {
        private var isDebug = !Environment.isRelease()

        /**
         * Line number and method name of the caller of the logging method.
         */
        private fun getCallerLocation(): String {
            val exception = Exception()
            // With fewer than two frames no caller frame can exist, so the location is left empty.
            if (exception.stackTrace == null || exception.stackTrace.size < 2) {
                return ""
            }

            // The first frame outside YoLog and its companion, so Java callers, which come through
            // the static forwarder, are named too.
            val element = exception.stackTrace
                .firstOrNull { !it.className.startsWith(YoLog::class.java.name) } ?: return ""
            return StringBuffer("")
                .append("(" + element.getLineNumber() + ")")
                .append(" [" + element.getMethodName() + "]")
                .append(": ")
                .toString()
        }

        private fun getCallerFileName(): String? {
            val exception = Exception()
            if (exception.stackTrace == null || exception.stackTrace.size < 2) {
                return ""
            }

            // Same frame as getCallerLocation.
            val element = exception.stackTrace
                .firstOrNull { !it.className.startsWith(YoLog::class.java.name) } ?: return ""
            return element.getFileName()
        }

        private fun isDebugEnabled() = isDebug

        private fun setDebugEnabled(debugEnabled: Boolean) {
            isDebug = debugEnabled
        }

        fun setDebug(debug: Boolean) {
            setDebugEnabled(debug)
            // This confirmation goes straight to Log.i, so it appears even when debug is being
            // turned off.
            Log.i("YoAds:", "debug = ${isDebugEnabled()}")
        }

        @JvmStatic
        fun logDebug(msg: String?) {
            if (isDebugEnabled()) {
                // The file name and the location each build their own Exception, so every log call
                // walks the stack twice; both stop at the same first frame outside YoLog.
                Log.d("YoAds:" + getCallerFileName(), getCallerLocation() + msg)
            }
        }

        @JvmStatic
        fun logInfo(msg: String?) {
            if (isDebugEnabled()) {
                Log.i("YoAds:" + getCallerFileName(), getCallerLocation() + msg)
            }
        }

        @JvmStatic
        fun logError(msg: String?) {
            if (isDebugEnabled()) {
                Log.e("YoAds:" + getCallerFileName(), getCallerLocation() + msg)
            }
        }
    }
}
