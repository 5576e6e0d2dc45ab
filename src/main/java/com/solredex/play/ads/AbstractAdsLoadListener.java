/*
 * Base listener that keeps the AdsHolder it was created for in a protected field.
 */
package com.solredex.play.ads;

/**
 * 抽象实现类，持有一个广告请求loader的引用
 */

public abstract class AbstractAdsLoadListener implements AdsLoadListener {
    protected AdsHolder loader;

    public AbstractAdsLoadListener(AdsHolder loader) {
        this.loader = loader;
    }
}
