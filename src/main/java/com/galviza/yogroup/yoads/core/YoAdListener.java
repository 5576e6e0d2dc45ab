package com.galviza.yogroup.yoads.core;

import com.galviza.ad.IAdListener;

/**
 * The listener the app passes to the YoAds ads.
 */
public interface YoAdListener extends IAdListener {
}
