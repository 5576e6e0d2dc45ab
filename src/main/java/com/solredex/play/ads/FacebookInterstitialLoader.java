/*
 * Requests one Audience Network interstitial and forwards each SDK event to an AdsCallback,
 * passing the SDK's Ad object as the argument. Loading is all it does: the loaded Ad reaches the
 * callback through onAdLoaded, and the holder keeps the interstitial so release() can clear its
 * listener and destroy it.
 */
package com.solredex.play.ads;

import android.content.Context;

import com.solredex.play.util.Logger;

/**
 * Reports through AdsCallback rather than AdsLoadListener. AdsLoadProxy wraps that callback to
 * continue the waterfall on failure.
 */
public class FacebookInterstitialLoader {
    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * May be null, for instance when AdsLoadProxy was built without an interstitial callback.
     * Every event checks for null and is dropped in that case.
     */
    private AdsCallback listener;
    private AdsHolder holder;

    public FacebookInterstitialLoader(AdsCallback listener, AdsHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    public void load(Context context, String adUnitId, String appId) {
        interstitialAd = new com.facebook.ads.InterstitialAd(context, adUnitId);
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                if (listener != null)
                    listener.onAdShown(ad);
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                if (listener != null)
                    listener.onAdClosed(ad);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Logger.logDebug(AdsLoader.TAG, "FacebookInterstitialAdLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : null));
                // A null error object is still reported as a failure, with code -250, so a
                // wrapping AdsLoadProxy moves to its next entry.
                if (listener != null) {
                    if (adError != null) {
                        listener.onAdFailed(adError.getErrorCode(), adError.getErrorMessage());
                    } else {
                        listener.onAdFailed(-250, "adError is null");
                    }
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Logger.logDebug(AdsLoader.TAG, "FacebookInterstitialAdLoad onAdLoaded()");
                if (listener != null)
                    listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                if (listener != null)
                    listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                if (listener != null)
                    listener.onAdImpression(ad);
            }
        });

        interstitialAd.loadAd();

        // Handed over after loadAd(). Any interstitial the holder already held has its listener
        // cleared and is destroyed.
        if (holder != null) {
            holder.setFacebookInterstitialAd(interstitialAd);
        }
    }
}
