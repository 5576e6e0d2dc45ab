package com.galviza.ad;

/**
 * Ad events; each carries the ad type (0 interstitial, 1 banner, 2 native).
 */
public interface IAdListener {
    void onAdLoadSuccess(int adType);

    void onAdLoadFailed(int adType, int errorCode);

    void onAdOpened(int adType);

    void onAdClick(int adType);

    void onAdClose(int adType);
}
