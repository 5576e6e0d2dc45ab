/*
 * Reports of ad shows, answered with RecordCallback's unchanged code and body handling.
 */
package com.galviza.ad.yoads.request

import android.content.Context

class ShowRecordCallback(context: Context, listener: AdCallback) : RecordCallback(listener)
