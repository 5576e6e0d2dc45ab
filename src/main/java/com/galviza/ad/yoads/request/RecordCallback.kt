package com.galviza.ad.yoads.request

import android.os.Handler
import android.os.Looper
import com.galviza.ad.listener.ResponseListener
import okhttp3.Response

/**
 * Gives the listener of a report, on the main thread, 0 and the answer's text when the service
 * took it, else the HTTP status (-1 when no answer came).
 */
open class RecordCallback(private val listener: AdCallback) : ResponseListener {

    override fun onResponse(response: Response?) {
        val code = if (response == null) -1 else if (response.isSuccessful) 0 else response.code()
        val body = response?.body()?.string()
        Handler(Looper.getMainLooper()).post { listener.onResult(code, body, null) }
    }
}
