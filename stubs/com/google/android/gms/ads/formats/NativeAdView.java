// Stand-in for com.google.android.gms.ads.formats.NativeAdView of play-services-ads 15-17 (not
// served): the frame a native ad is shown in; destroy() lets go of the ad it holds.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
        nativeAd = null;
    }
}
