/*
 * Loads an AdMob interstitial and turns each SDK lifecycle callback into an AdsCallback call that
 * carries the interstitial object. Unlike the other loaders it does not extend AdsLoader; it keeps
 * its own callback and holder. Showing the ad is not done here, only loading and reporting. Both
 * onAdLeftApplication and onAdClicked are mapped to onAdClicked, so one click that leaves the app
 * reaches the callback twice if the SDK fires both.
 */
package com.solredex.play.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.solredex.play.util.Logger;

public class GoogleInterstitialAdLoad {

    private InterstitialAd interstitialAd;
    private boolean sdkInitialized;

    /**
     * May be null; every callback checks it before use.
     */
    private AdsCallback adListener;
    private AdsHolder holder;

    public GoogleInterstitialAdLoad(AdsCallback listener, AdsHolder holder) {
        adListener = listener;
        this.holder = holder;
    }

    /**
     * MobileAds is initialized only on this instance's first call, and each call builds a new
     * InterstitialAd that replaces the field.
     */
    public void loadAd(Context context, String adUnitId, String appId) {
        if (!sdkInitialized) {
            sdkInitialized = true;
            MobileAds.initialize(context, appId);
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.logDebug(AdsLoader.TAG, "GoogleInterstitialAdLoad onAdLoaded()");
                if (null != adListener) {
                    adListener.onAdLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug(AdsLoader.TAG, "GoogleInterstitialAdLoad onAdFailedToLoad(), errorCode = " + errorCode);
                if (null != adListener) {
                    // The SDK gives only an integer code, so the message is looked up through
                    // AdViewHelper.errorMessageFor.
                    adListener.onAdFailed(errorCode, com.solredex.play.ads.AdViewHelper.errorMessageFor(errorCode));
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (null != adListener) {
                    // Opening the interstitial is reported to the callback as onAdShown.
                    adListener.onAdShown(interstitialAd);
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (null != adListener) {
                    adListener.onAdClicked(interstitialAd);
                }
            }

            @Override
            public void onAdClosed() {
                if (null != adListener) {
                    adListener.onAdClosed(interstitialAd);
                }
            }

            @Override
            public void onAdClicked() {
                if (null != adListener) {
                    adListener.onAdClicked(interstitialAd);
                }
            }

            @Override
            public void onAdImpression() {
                if (null != adListener) {
                    adListener.onAdImpression(interstitialAd);
                }
            }
        });
        // A request is sent only if this interstitial has neither finished loading nor is loading
        // now.
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        // The holder gets the interstitial right after the request is started, before it has
        // loaded.
        if (null != holder) {
            holder.setAdmobInterstitial(interstitialAd);
        }
    }
}
