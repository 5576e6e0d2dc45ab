/*
 * Static logging facade whose public methods each pick a priority from android.util.Log and
 * forward to one of two private sinks. Methods without a tag argument use the fixed tag "Logger".
 */
package com.solredex.play.util;

import android.util.Log;

/**
 * Simple helper for logging exceptions or other info
 */

public final class Logger {
    private static final String TAG = "Logger";

    /**
     * Public, mutable and static, so any caller can change it for the whole process; it starts at
     * Log.ERROR.
     */
    public static int level = Log.ERROR;

    public static void logVerbose(String tag, String msg) {
        printLog(Log.VERBOSE, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg);
    }

    public static void logInfo(String msg) {
        printLog(Log.INFO, TAG, msg);
    }

    public static void logWarn(String tag, String msg) {
        printLog(Log.WARN, tag, msg);
    }

    public static void logError(String msg) {
        printLog(Log.ERROR, TAG, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        printLog(Log.ERROR, tag, msg);
    }

    public static void logException(Throwable throwable) {
        // Passes an empty message alongside the throwable.
        printLogWithException(Log.ERROR, TAG, "", throwable);
    }

    // Output is disabled: messages are discarded.
    private static void printLog(int logLevel, String tag, String message) {
    }

    private static void printLogWithException(final int logLevel, final String tag,
                                              final String message, final Throwable throwable) {
    }
}
