// Stand-in for com.google.android.gms.ads.formats.NativeAd of play-services-ads 15-17 (not served):
// the base of the native formats, holding the plain assets of the stand-in ad (text and colour
// images) and NativeAd.Image.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    final CharSequence headline = "Test Ad";
    final CharSequence body;
    final Image icon = new Image(new ColorDrawable(Color.LTGRAY));
    final List<Image> images = Collections.singletonList(new Image(new ColorDrawable(Color.GRAY)));

    NativeAd(String adUnitId) {
        body = "Ad unit " + adUnitId;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public List<Image> getImages() {
        return images;
    }

    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
