/*
 * Callback contract for ad lifecycle events; every method except onAdFailed receives the ad as a
 * plain Object.
 */
package com.solredex.play.ads;

/**
 * 广告事件回调
 */

public interface AdsCallback {

    void onAdFailed(int code, String message);

    void onAdLoaded(Object ad);

    void onAdShown(Object ad);

    void onAdClosed(Object ad);

    void onAdClicked(Object ad);

    void onAdImpression(Object ad);
}
