/*
 * Reads typed values from a JSONObject that may be null, turning absent keys and conversion errors
 * into a default instead of an exception. Errors go through YoLog, which prints only when debug is
 * on.
 */
package com.galviza.ad.yoads.device

import org.json.JSONObject

/**
 * Helper to read values from a JSONObject; parse errors are logged.
 */
class JsonHelper {

    companion object {
        fun getString(jsonObject: JSONObject?, key: String): String? {
            try {
                // has() is checked first, so a missing key returns null without throwing or
                // logging.
                if (jsonObject != null && jsonObject.has(key)) {
                    return jsonObject.getString(key)
                }
            } catch (e: Exception) {
                YoLog.logError("Json object Parse Failed:${e.message}")
            }
            return null
        }

        fun getBoolean(jsonObject: JSONObject?, key: String): Boolean? {
            try {
                if (jsonObject != null && jsonObject.has(key)) {
                    return jsonObject.getBoolean(key)
                }
            } catch (e: Exception) {
                YoLog.logError("Json object Parse Failed:${e.message}")
            }
            return false
        }
    }
}
