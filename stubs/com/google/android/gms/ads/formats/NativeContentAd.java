// Stand-in for com.google.android.gms.ads.formats.NativeContentAd of play-services-ads 15-17 (not
// served): the plain content ad the stand-in AdLoader hands out, and its load listener.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId) {
        super(adUnitId);
    }

    public CharSequence getCallToAction() {
        return "Open";
    }
}
