package com.galviza.ad.yoads.request

interface AdCallback {

    /**
     * Both payloads are untyped and may be null; their meaning depends on type.
     */
    fun onResult(type: Int, first: Any?, second: Any?)

    companion object
}
