/*
 * Abstract base for platform loaders, holding the listener to report to, the container ViewGroup,
 * the AdsHolder and two divider flags for subclasses.
 */
package com.solredex.play.ads;

import android.view.ViewGroup;

public abstract class AdsLoader{
    /**
     * 统一打印log的前缀
     */
    public static String TAG = "AdsLoadLog";
    protected ViewGroup container;
    /**
     * 广告加载事件回调
     */
    protected AdsLoadListener listener;

    protected AdsHolder holder;
    protected boolean bottomDivider;

    protected boolean topDivider;

    public AdsLoader(AdsLoadListener listener, ViewGroup container, AdsHolder holder, boolean bottomDivider, boolean topDivider) {
        this.listener = listener;
        this.container = container;
        this.holder = holder;
        this.bottomDivider = bottomDivider;
        this.topDivider = topDivider;
    }

}
