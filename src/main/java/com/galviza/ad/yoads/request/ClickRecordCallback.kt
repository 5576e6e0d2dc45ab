/*
 * Reports of ad clicks, answered with RecordCallback's unchanged code and body handling.
 */
package com.galviza.ad.yoads.request

import android.content.Context

class ClickRecordCallback(context: Context, listener: AdCallback) : RecordCallback(listener)
