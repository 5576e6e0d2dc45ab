package com.galviza.ad.yoads.request

interface AdCallback {

    /**
     * Both payloads are untyped and may be null; their meaning depends on code.
     */
    fun onResult(code: Int, first: Any?, second: Any?)

    companion object
}
