/*
 * A fluent builder: set the content and ad listeners, then build the loader.
 */
package com.galviza.ad;

public interface INativeLoaderBuilder {
    INativeLoaderBuilder forNativeAd(INativeListener listener);

    INativeLoaderBuilder withAdListener(IAdListener listener);

    INativeLoader build();
}
