/*
 * Loads a YoAds banner and, on its first success, adds it with dividers to the container and
 * notifies the listener. A loaded flag ignores later successes, and once a banner is showing,
 * failures are not reported either. A close is forwarded as onAdRemoved, but the view is not taken
 * out of the container here. location and appId are unused.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.solredex.play.util.Logger;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoBannerAd;

public class YoAdsBannerAdLoad extends AdsLoader {
    private YoBannerAd bannerAd;
    /**
     * Never reset, so a second loadAd on the same instance adds nothing and notifies no one on
     * success.
     */
    private boolean loaded;

    public YoAdsBannerAdLoad(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
    }

    public void loadAd(String location, final Context context, String adUnitId, String appId) {
        bannerAd = new YoBannerAd(context);
        bannerAd.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                Logger.logDebug(TAG, "YoAdsBannerAdLoad onAdLoadSuccess()　" + (loaded ? "不是首次加载" : "首次加载"));

                if (loaded)
                    return;

                if (container != null)
                    AdViewHelper.addWithDividers(context, container, bannerAd, bottomDivider, topDivider);
                if (null != listener) {
                    listener.onAdLoaded(bannerAd);
                }
                loaded = true;
            }

            @Override
            public void onAdLoadFailed(int adType, int error) {
                Logger.logDebug(TAG, "YoAdsBannerAdLoad onAdLoadFailed(), error= " + error);
                if (loaded)
                    return;

                if (null != listener) {
                    // Only the SDK's error code is passed on; the message is always the same fixed
                    // text.
                    listener.onAdLoadFailed(error, "Yoads error");
                }
            }

            @Override
            public void onAdClick(int adType) {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdOpened(int adType) {

            }

            @Override
            public void onAdClose(int adType) {
                Logger.logDebug(TAG, "YoAdsBannerAdLoad onAdClose(), adType= " + adType);
                if (null != listener) {
                    listener.onAdRemoved();
                }
            }
        });
        bannerAd.loadBannerAd();
        // The holder receives the banner as soon as loading starts, before any result.
        if (null != holder) {
            holder.setYoBanner(bannerAd);
        }
    }
}
