/*
 * Plain wrapper, not a View, around an IInterstitial built by AdSdkDelegate.createView. It
 * forwards listener, load, loaded-check and show calls to it. The usual order is setYoAdListener,
 * loadInterstitialAd, then show once isLoaded is true.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;

import com.galviza.ad.IAdListener;
import com.galviza.ad.IInterstitial;
import com.galviza.yogroup.yoads.auto.AdSdkDelegate;
import com.galviza.yogroup.yoads.auto.StringDecoder;

public class YoInterstitialAd {

    private IInterstitial delegate;


    public YoInterstitialAd(Context context){
        Class<?>[] type = new Class[]{Context.class};
        Object[] args = new Object[]{context};
        String clzName = StringDecoder.decode(new int[]{});
        delegate = (IInterstitial) AdSdkDelegate.getInstance().createView(context, type, args, clzName);
        // The delegate is given a decoded activity name straight after creation, before any load
        // or show call.
        if (delegate != null) delegate.setActivityName(StringDecoder.decode(new int[]{}));
    }

    public void setYoAdListener(IAdListener listener) {
        if (delegate != null) delegate.setYoAdListener(listener);
    }


    public void loadInterstitialAd() {
        if (delegate != null) delegate.loadInterstitialAd();
    }

    public boolean isLoaded() {
        // Reports false when no delegate exists, so callers that wait for isLoaded never call show
        // on a missing ad.
        return delegate !=null && delegate.isLoaded();
    }

    public void show() {
        if (delegate != null) delegate.show();
    }

}
