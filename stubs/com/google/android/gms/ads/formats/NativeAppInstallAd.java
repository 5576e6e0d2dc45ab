// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd of play-services-ads 15-17
// (not served): the plain app-install ad the stand-in AdLoader hands out, and its load listener.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId) {
        super(adUnitId);
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return 4.5;
    }
}
