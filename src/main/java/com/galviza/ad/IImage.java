/*
 * An image asset of a native ad, reachable by URL, URI or drawable, with its scale.
 */
package com.galviza.ad;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface IImage {
    String getUrl();

    Drawable getDrawable();

    double getScale();

    Uri getUri();
}
