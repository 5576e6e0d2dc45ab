/*
 * Owns the ad objects the loaders create for one slot: an Audience Network banner, native ad and
 * interstitial, a YoBannerAd and YoInterstitialAd, an AdMob banner, native view and interstitial,
 * and a weak link to the AdsLoadProxy that drives the waterfall. Each loader hands its object to
 * the matching setter, which tears down the object held before, so at most one object per field
 * stays live. release() tears every field down and stops the proxy from requesting more ads.
 */
package com.solredex.play.ads;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.galviza.yogroup.yoads.core.YoBannerAd;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;

import java.lang.ref.WeakReference;

public class AdsHolder {

    private AdView bannerView;
    private com.facebook.ads.NativeAdBase facebookNativeAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    private YoBannerAd yoBanner;
    private YoInterstitialAd yoInterstitial;

    private com.google.android.gms.ads.AdView admobBanner;
    private NativeAdView admobNativeView;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Held weakly so the holder does not keep the loader alive, while the loader holds this holder
     * through a strong field.
     */
    private WeakReference<AdsLoadProxy> proxy;

    /**
     * In each slot the listener is cleared before destroy, so the released object no longer calls
     * back into the app. Teardown differs by type: the Yo banner uses onYoAdDestroy, the Yo and
     * AdMob interstitials only lose their listener, and the AdMob native view is only destroyed.
     */
    public void release() {
        if (bannerView != null) {
            bannerView.setAdListener(null);
            bannerView.destroy();
            bannerView = null;
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.unregisterView();
            facebookNativeAd.setAdListener(null);
            facebookNativeAd.destroy();
            facebookNativeAd= null;
        }
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.setAdListener(null);
            facebookInterstitialAd.destroy();
            facebookInterstitialAd = null;
        }

        if (yoBanner != null) {
            yoBanner.setYoAdListener(null);
            yoBanner.onYoAdDestroy();
            yoBanner = null;
        }
        if (yoInterstitial != null) {
            yoInterstitial.setYoAdListener(null);
            yoInterstitial = null;
        }

        if (admobBanner != null) {
            admobBanner.setAdListener(null);
            admobBanner.destroy();
            admobBanner = null;
        }
        if (admobNativeView != null) {
            admobNativeView.destroy();
            admobNativeView = null;
        }
        if (admobInterstitial != null) {
            admobInterstitial.setAdListener(null);
            admobInterstitial = null;
        }

        // stopLoading moves the loader's index past its list, so no later failure callback or
        // loadNextAd call starts another request.
        if (proxy != null) {
            AdsLoadProxy adsLoaderProxy = proxy.get();
            if (adsLoaderProxy != null)
                adsLoaderProxy.stopLoading();
            proxy = null;
        }
    }

    /**
     * Each setter tears down the previous object the same way release() does for that field, then
     * stores the new one. A null argument simply leaves the field empty after the old object is
     * torn down.
     */
    public void setFacebookBanner(AdView bannerView) {
        if (this.bannerView != null) {
            this.bannerView.setAdListener(null);
            this.bannerView.destroy();
        }
        this.bannerView = bannerView;
    }

    public void setFacebookNativeAd(com.facebook.ads.NativeAdBase facebookNativeAd) {
        if (this.facebookNativeAd != null) {
            this.facebookNativeAd.unregisterView();
            this.facebookNativeAd.setAdListener(null);
            this.facebookNativeAd.destroy();
        }
        this.facebookNativeAd = facebookNativeAd;
    }

    public void setFacebookInterstitialAd(com.facebook.ads.InterstitialAd facebookInterstitialAd) {
        if (this.facebookInterstitialAd != null) {
            this.facebookInterstitialAd.setAdListener(null);
            this.facebookInterstitialAd.destroy();
        }
        this.facebookInterstitialAd = facebookInterstitialAd;
    }

    public void setYoBanner(YoBannerAd yoBanner) {
        if (this.yoBanner != null) {
            this.yoBanner.setYoAdListener(null);
            this.yoBanner.onYoAdDestroy();
        }
        this.yoBanner = yoBanner;
    }

    public void setYoInterstitial(YoInterstitialAd yoInterstitial) {
        if (this.yoInterstitial != null) {
            this.yoInterstitial.setYoAdListener(null);
        }
        this.yoInterstitial = yoInterstitial;
    }

    public void setAdmobBanner(com.google.android.gms.ads.AdView admobBanner) {
        if (this.admobBanner != null) {
            this.admobBanner.setAdListener(null);
            this.admobBanner.destroy();
        }
        this.admobBanner = admobBanner;
    }

    public void setAdmobNativeView(NativeAdView admobNativeView) {
        if (this.admobNativeView != null) {
            this.admobNativeView.destroy();
        }
        this.admobNativeView = admobNativeView;
    }

    public void setAdmobInterstitial(com.google.android.gms.ads.InterstitialAd admobInterstitial) {
        if (this.admobInterstitial != null) {
            this.admobInterstitial.setAdListener(null);
        }
        this.admobInterstitial = admobInterstitial;
    }

    /**
     * A null proxy is ignored and leaves any earlier reference in place.
     */
    public void setProxy(AdsLoadProxy proxy) {
        if (proxy != null)
            this.proxy = new WeakReference<>(proxy);
    }
}
