// Stand-in for com.google.android.gms.ads.AdRequest of play-services-ads 15-17 (not served): an
// empty request built by AdRequest.Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
