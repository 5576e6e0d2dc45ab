/*
 * Creates an AdMob smart banner, starts its load, and on the first successful load adds it with
 * dividers to the container and notifies the listener. The loaded flag makes only that first
 * success count: later onAdLoaded calls, such as refreshes, return early, and once a banner is
 * showing, failures are no longer reported. MobileAds is initialized once per instance with appId,
 * and location is not used.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.solredex.play.util.Logger;

public class GoogleBannerAdLoad extends AdsLoader {

    private AdView adView;
    /**
     * Per instance, so a new loader initializes MobileAds again.
     */
    private boolean sdkInitialized;
    /**
     * Set only after the first success and never reset, so a second loadAd on the same instance
     * replaces adView but its success reaches neither the container nor the listener.
     */
    private boolean loaded;

    public GoogleBannerAdLoad(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
    }

    public void loadAd(String location, final Context context, String adUnitId, String appId) {
        if (!sdkInitialized) {
            sdkInitialized = true;
            MobileAds.initialize(context, appId);
        }
        // A new AdView replaces the field on each call; a request started earlier keeps its own
        // listener.
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Logger.logDebug(TAG, "GoogleBannerAdLoad onAdLoaded()　" + (loaded ? "不是首次加载" : "首次加载"));

                // Prevents adding the same banner to the container a second time when the SDK
                // reports another load.
                if (loaded)
                    return;

                if (container != null)
                    AdViewHelper.addWithDividers(context, container, adView, bottomDivider, topDivider);
                if (null != listener) {
                    listener.onAdLoaded(adView);
                }
                loaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug(TAG, "GoogleBannerAdLoad onAdFailedToLoad(), errorCode = " + errorCode);

                // After a banner has been shown, a failed refresh is not passed on, so the
                // listener never sees a failure for a slot that already has an ad.
                if (loaded)
                    return;

                if (null != listener) {
                    listener.onAdLoadFailed(errorCode, AdViewHelper.errorMessageFor(errorCode));
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The holder receives the banner as soon as the request starts, whether or not it later
        // loads.
        if (null != holder) {
            holder.setAdmobBanner(adView);
        }
    }

}
