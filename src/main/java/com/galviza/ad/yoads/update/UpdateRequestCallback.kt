/*
 * Update requests, answered through RecordCallback: 0 and the body text, or otherwise the HTTP
 * status.
 */
package com.galviza.ad.yoads.update

import android.content.Context
import com.galviza.ad.yoads.request.AdCallback
import com.galviza.ad.yoads.request.RecordCallback

class UpdateRequestCallback(context: Context, listener: AdCallback) : RecordCallback(listener)
