// Stand-in for com.google.android.gms.ads.formats.NativeContentAdView of play-services-ads 15-17
// (not served): a NativeAdView for a content ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
