/*
 * Starts loading native ads as its builder set them up.
 */
package com.galviza.ad;

public interface INativeLoader {
    void loadAds();
}
