package com.solredex.play.ads;

import android.view.View;

/**
 * 广告加载回调
 */

public interface AdsLoadListener {
    /**
     * 广告加载成功
     * @param view 广告view
     */
    void onAdLoaded(View view);

    /**
     * Called when the ad is clicked. AdsListProxy leaves it empty.
     */
    void onAdClicked();
    /**
     * 广告加载失败
     * @param code 错误码
     * @param msg 错误信息
     */
    void onAdLoadFailed(int code,String msg);
    /**
     * 广告移除
     */
    void onAdRemoved();
}
