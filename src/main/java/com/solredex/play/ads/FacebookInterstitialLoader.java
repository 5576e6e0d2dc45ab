package com.solredex.play.ads;

import android.content.Context;

import com.solredex.play.util.Logger;

/**
 * Reports through AdsCallback rather than AdsLoadListener. AdsLoader2 wraps that callback to
 * continue the waterfall on failure.
 */
public class FacebookInterstitialLoader {
    private com.facebook.ads.h interstitialAd;

    private AdsCallback listener;
    private AdsHolder holder;

    public FacebookInterstitialLoader(AdsCallback listener, AdsHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    public void load(Context context, String adUnitId, String appId) {
        interstitialAd = new com.facebook.ads.h(context, adUnitId);
        interstitialAd.a(new com.facebook.ads.i() {
            @Override
            public void d(com.facebook.ads.a_2 ad) {
                if (listener != null)
                    listener.onAdClicked(ad);
            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
                if (listener != null)
                    listener.onAdImpression(ad);
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b adError) {
                Logger.logDebug(AdsLoader.TAG, "FacebookInterstitialAdLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.a() : null));
                if (listener != null) {
                    if (adError != null) {
                        listener.onAdFailed(adError.a(), adError.b());
                    } else {
                        // A null error is reported as -250 so that the wrapper still advances.
                        listener.onAdFailed(-250, "adError is null");
                    }
                }
            }

            @Override
            public void a(com.facebook.ads.a_2 ad) {
                Logger.logDebug(AdsLoader.TAG, "FacebookInterstitialAdLoad onAdLoaded()");
                if (listener != null)
                    listener.onAdLoaded2(ad);
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
                if (listener != null)
                    listener.onAdLoaded2(ad);
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
                if (listener != null)
                    listener.onAdClosed(ad);
            }
        });

        interstitialAd.a();

        // The holder may be null, in which case nothing tears this ad down.
        if (holder != null) {
            holder.setFacebookInterstitialAd(interstitialAd);
        }
    }
}
