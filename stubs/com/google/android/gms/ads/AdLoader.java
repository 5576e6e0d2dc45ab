// Stand-in for com.google.android.gms.ads.AdLoader of play-services-ads 15-17 (not served): a load
// hands one plain native ad to the app-install listener if one is set, else to the content
// listener, on the main thread; without an ad unit id it reports
// onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) to the AdListener, as the SDK would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private final String adUnitId;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdLoadedListener;
    private NativeContentAd.OnContentAdLoadedListener contentAdLoadedListener;
    private AdListener adListener;

    AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (appInstallAdLoadedListener != null) {
                    appInstallAdLoadedListener.onAppInstallAdLoaded(new NativeAppInstallAd(adUnitId));
                } else if (contentAdLoadedListener != null) {
                    contentAdLoadedListener.onContentAdLoaded(new NativeContentAd(adUnitId));
                }
            }
        });
    }

    public static class Builder {

        private final AdLoader adLoader;

        public Builder(Context context, String adUnitId) {
            adLoader = new AdLoader(adUnitId);
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            adLoader.appInstallAdLoadedListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            adLoader.contentAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adLoader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return adLoader;
        }
    }
}
