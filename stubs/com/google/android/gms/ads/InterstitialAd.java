// Stand-in for com.google.android.gms.ads.InterstitialAd of play-services-ads 15-17 (not served):
// a load reports onAdLoaded on the main thread (onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST)
// without an ad unit id); show() of a loaded ad reports it opened, seen and closed at once, since
// the plain ad has no screen of its own.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !TextUtils.isEmpty(adUnitId);
                AdListener listener = adListener;
                if (listener == null)
                    return;
                if (loaded)
                    listener.onAdLoaded();
                else
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener == null)
                    return;
                listener.onAdOpened();
                listener.onAdImpression();
                listener.onAdClosed();
            }
        });
    }
}
