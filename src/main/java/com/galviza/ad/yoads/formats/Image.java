package com.galviza.ad.yoads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;

import com.galviza.ad.IImage;

@Keep
public class Image implements IImage {

    private String url;

    public Image(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public double getScale() {
        return 0;
    }

    @Override
    public Uri getUri() {
        return null;
    }
}
