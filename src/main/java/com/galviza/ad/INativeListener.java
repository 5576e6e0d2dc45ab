/*
 * Receives each native ad once its content has loaded.
 */
package com.galviza.ad;

public interface INativeListener {
    void onContentLoaded(INativeAd nativeAd);
}
