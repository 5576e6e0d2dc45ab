// Stand-in for com.google.android.gms.ads.AdRequest of play-services-ads 15-17 (not served): an
// empty request built by AdRequest.Builder, and the error code the stand-ins report.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
