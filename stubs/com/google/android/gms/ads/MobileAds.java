// Stand-in for com.google.android.gms.ads.MobileAds of play-services-ads 15-17 (not served): only
// initialize(Context, String), which the plain stand-in needs nothing from.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
