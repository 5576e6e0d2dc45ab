/*
 * The width and height a banner is asked for; banners take it through setAdSize.
 */
package com.galviza.ad;

public interface IAdSize {
    int getWidth();

    int getHeight();
}
