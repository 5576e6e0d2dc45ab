/*
 * Reports of ad requests, answered with RecordCallback's unchanged code and body handling.
 */
package com.galviza.ad.yoads.request

import android.content.Context

class RequestRecordCallback(context: Context, listener: AdCallback) : RecordCallback(listener)
