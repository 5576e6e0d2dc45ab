// Stand-in for com.google.android.gms.ads.AdSize of play-services-ads 15-17 (not served): the size
// in dp, where a negative height (SMART_BANNER) means the height the SDK picks.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
