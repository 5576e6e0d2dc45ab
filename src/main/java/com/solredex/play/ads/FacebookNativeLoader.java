/*
 * Requests an Audience Network native ad and, once it loads, builds its view and reports it to the
 * AdsLoadListener. load() picks the route: the STARTUP location goes to
 * FacebookNativeLauncherAdLoad, and every other location goes to loadCustomNative.
 * loadCustomNative inflates the native layout, binds the ad with AdViewHelper.bindNativeAd and
 * wraps it in dividers through inflateWithDividers.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solredex.play.R;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.Logger;

public class FacebookNativeLoader extends AdsLoader {

    com.facebook.ads.NativeAdBase nativeAd;

    public FacebookNativeLoader(ViewGroup adContainer, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, boolean topDivider) {
        super(listener, adContainer, holder, bottomDivider, topDivider);
    }

    /**
     * The same nativeAd is kept in this field and in the holder, so release() can unregister and
     * destroy it whether or not it has loaded.
     */
    public void loadCustomNative(Context context, String adUnitId) {
        nativeAd = new com.facebook.ads.NativeAd(context, adUnitId);
        nativeAd.setAdListener(new com.facebook.ads.NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Logger.logDebug(AdsLoader.TAG, "loadFacebookNativeCustomAd onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : null));
                if (listener != null) {
                    if (adError != null) {
                        listener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
                    } else {
                        listener.onAdLoadFailed(-250, "adError is null");
                    }
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Logger.logDebug(AdsLoader.TAG, "loadFacebookNativeCustomAd onAdLoaded()");
                // Inflate the native ad layout and fill it with the details of the loaded ad.
                com.facebook.ads.NativeAd loadedAd = (com.facebook.ads.NativeAd) ad;
                // A fresh layout is inflated for each loaded ad, so no view from an earlier ad is
                // reused.
                View nativeAdView = View.inflate(context, R.layout.native_facebook_ad_layout_99, null);
                AdViewHelper.bindNativeAd(loadedAd, nativeAdView);
                // The listener receives the wrapping root, not the inner layout.
                nativeAdView = AdViewHelper.inflateWithDividers(context, container, nativeAdView, bottomDivider, topDivider);
                if (listener != null)
                    listener.onAdLoaded(nativeAdView);

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                if (listener != null)
                    listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        nativeAd.loadAd();

        if (holder != null)
            holder.setFacebookNativeAd(nativeAd);
    }

    public void load(String locationName, Context context, String adUnitId, String appId) {

        // An empty or null location ends here with no request and no callback, so the listener is
        // not told of any failure.
        if (TextUtils.isEmpty(locationName))
            return;

        if (AdsInfoBean.AdLocation.STARTUP.name().equals(locationName)) {
            // The startup path passes bottomDivider as true whatever the caller's flag, and uses
            // the application instance as context in place of the given one.
            new FacebookNativeLauncherAdLoad(container, listener, holder, true, topDivider).loadAdOnStartup(locationName, SolredexApp.getInstance(), adUnitId, appId);
        } else {
            loadCustomNative(context, adUnitId);
        }
    }
}
