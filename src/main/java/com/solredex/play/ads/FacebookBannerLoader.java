/*
 * Requests one Audience Network banner of the height-50 size and reports the outcome to the given
 * AdsLoadListener. load() starts the request and hands the banner to the holder. Later the SDK
 * listener either places the banner in the container with dividers and reports it, or reports the
 * error code and message.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.solredex.play.util.Logger;

public class FacebookBannerLoader extends AdsLoader {

    private AdView bannerView;

    public FacebookBannerLoader(ViewGroup adContainer, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, boolean topDivider) {
        super(listener, adContainer, holder, bottomDivider, topDivider);
    }

    public void load(String locationName, Context context, String adUnitId, String appId) {
        bannerView = new AdView(context, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Logger.logDebug(AdsLoader.TAG, "FacebookBannerAdLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : null));
                if (listener != null) {
                    // A missing error object still ends in a failure, with code -250, so the
                    // listener hears back on every error.
                    if (adError != null) {
                        listener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
                    } else {
                        listener.onAdLoadFailed(-250, "adError is null");
                    }
                }
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Logger.logDebug(AdsLoader.TAG, "FacebookBannerAdLoad onAdLoaded()");
                if (container != null) {
                    AdViewHelper.addWithDividers(context, FacebookBannerLoader.this.container, bannerView, bottomDivider, topDivider);
                }
                if (listener != null)
                    listener.onAdLoaded(bannerView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                if (listener != null)
                    listener.onAdClicked();
            }
        });

        // Initiate a request to load an ad.
        bannerView.loadAd();

        // The holder takes the banner only after the request starts, destroying any banner it held
        // before, so release() can later tear this one down.
        if (holder != null)
            holder.setFacebookBanner(bannerView);
    }
}
