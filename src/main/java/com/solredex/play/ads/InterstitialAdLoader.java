/*
 * Creates an interstitial ad, wires its load, open, click and close callbacks to an AdsCallback,
 * starts the load, and passes the ad to an AdsHolder. The listener and holder are set once in the
 * constructor. Either may be null, and each use checks for that.
 */
package com.solredex.play.ads;

import android.content.Context;

import com.solredex.play.util.Logger;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;

public class InterstitialAdLoader {
    private YoInterstitialAd interstitialAd;

    public InterstitialAdLoader(AdsCallback listener, AdsHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    /**
     * Starts an async load and always returns false; the outcome arrives through the listener. A
     * later call replaces the field, while each load's callbacks keep reporting their own ad.
     */
    public boolean loadInterstitial(Context context, String adUnitId, String appId) {
        final YoInterstitialAd ad = interstitialAd = new YoInterstitialAd(context);
        // The listener is attached before loadInterstitialAd is called, so any result the load
        // reports finds it in place.
        interstitialAd.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                Logger.logDebug(AdsLoader.TAG, "YoAdsInterstitialAdLoad onAdLoadSuccess()");
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                Logger.logDebug(AdsLoader.TAG, "YoAdsInterstitialAdLoad onAdLoadFailed() :" + errorCode);
                // The SDK error code is passed through with a fixed message; the adType argument
                // is ignored in every callback.
                if (listener != null) listener.onAdFailed(errorCode, "Yoads error");
            }

            @Override
            public void onAdOpened(int adType) {
                if (listener != null) listener.onAdShown(ad);
            }

            @Override
            public void onAdClick(int adType) {
                if (listener != null) listener.onAdClicked(ad);
            }

            @Override
            public void onAdClose(int adType) {
                if (listener != null) listener.onAdClosed(ad);
            }
        });
        interstitialAd.loadInterstitialAd();
        // The holder gets the ad as soon as loading starts, before success or failure is known.
        if(holder != null) holder.setYoInterstitial(interstitialAd);
        return false;
    }

    private AdsCallback listener;
    private AdsHolder holder;
}
