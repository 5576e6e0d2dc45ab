package com.galviza.ad.yoads.core

import android.webkit.WebChromeClient

/**
 * The ad pages' chrome client: the platform's handling of their JavaScript dialogs, progress and
 * titles.
 */
class YoAdWebChromeClient : WebChromeClient()
