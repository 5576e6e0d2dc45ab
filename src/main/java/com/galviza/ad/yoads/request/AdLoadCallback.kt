/*
 * This runs on the HTTP callback thread. It parses the whole body and builds a YoAdBean only when
 * the code is 0 and "data" is an object. It then posts one result to the main Looper.
 */
package com.galviza.ad.yoads.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galviza.ad.listener.ResponseListener
import com.galviza.ad.yoads.device.JsonHelper
import com.galviza.ad.yoads.model.YoAdBean
import okhttp3.Response
import org.json.JSONObject

/**
 * Reads the campaign answer {"code": 0, "msg": ..., "data": {campaign}} and gives the listener, on
 * the main thread, 0 and the YoAdBean, or the service's code (-1 without a readable answer) and
 * its message.
 */
class AdLoadCallback(context: Context, private val listener: AdCallback, category: Int) : ResponseListener {

    var isHorizon = false

    override fun onResponse(response: Response?) {
        // The defaults describe failure: if parsing throws before the code is read, the listener
        // gets -1, a null bean and the exception's message.
        var code = -1
        var bean: YoAdBean? = null
        var msg: String? = null
        try {
            // A null response throws through !! and lands in the catch. So does a body that is not
            // JSON, or one with no "code" field.
            val json = JSONObject(response!!.body()!!.string())
            code = json.getInt("code")
            msg = JsonHelper.getString(json, "msg")
            val data = json.optJSONObject("data")
            // For example, {"code":0} with no data gives code 0 and a null bean. Callers that test
            // first is YoAdBean treat this as a failure.
            if (code == 0 && data != null) {
                bean = YoAdBean(
                    JsonHelper.getString(data, "adId"),
                    JsonHelper.getString(data, "url"),
                    JsonHelper.getString(data, "adName"),
                    JsonHelper.getString(data, "headline"),
                    JsonHelper.getString(data, "body"),
                    JsonHelper.getString(data, "iconUrl"),
                    JsonHelper.getString(data, "imageUrl"),
                    JsonHelper.getString(data, "jumpUrl"),
                    JsonHelper.getString(data, "trackingInfo")
                )
            }
        } catch (e: Exception) {
            // The code keeps whatever value was read before the exception.
            msg = e.message
        }
        // Exactly one result is posted per response, on success or failure, so the listener always
        // runs on the main thread.
        Handler(Looper.getMainLooper()).post { listener.onResult(code, bean, msg) }
    }
}
