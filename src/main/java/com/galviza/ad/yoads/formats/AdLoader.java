/*
 * Loads one native ad for the configured channel and hands it to listeners. loadAds sets the
 * loading flag and asks AdClient for a campaign. On code 0 with a YoAdBean, it clears the flag,
 * swaps icon and image for cached local files where fresh copies exist, records the request, and
 * builds a NativeAd. Failures clear the flag and report to the IAdListener. Instances come only
 * from the nested Builder.
 */
package com.galviza.ad.yoads.formats;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.galviza.ad.IAdListener;
import com.galviza.ad.IImage;
import com.galviza.ad.INativeAd;
import com.galviza.ad.INativeListener;
import com.galviza.ad.INativeLoader;
import com.galviza.ad.INativeLoaderBuilder;
import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.cache.MediaCache;
import com.galviza.ad.yoads.core.AdErrors;
import com.galviza.ad.yoads.device.AdTracker;
import com.galviza.ad.yoads.device.YoLog;
import com.galviza.ad.yoads.model.YoAdBean;
import com.galviza.ad.yoads.request.AdCallback;
import com.galviza.ad.yoads.request.AdClient;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AdLoader implements INativeLoader {

    private final Context mContext;
    private final INativeListener nativeListener;
    private final IAdListener listener;
    /**
     * True from loadAds until the fetch callback runs or the channel check fails.
     */
    private boolean loading;

    private AdLoader(Context context,
                     INativeListener nativeListener,
                     IAdListener listener) {
        this.mContext = context;
        this.nativeListener = nativeListener;
        this.listener = listener;
    }

    @Override
    public void loadAds() {
        loading = true;

        final String channel = YoAds.getYoAdsChannel();
        // Without a channel nothing is fetched and no listener is called; only an error is logged.
        if (TextUtils.isEmpty(channel)) {
            loading = false;
            YoLog.logError("Yo native Ad channel is null, please set channel first.");
            return;
        }

        YoLog.logDebug("start loading native Ad, channel:" + channel);

        AdClient.Companion.fetchCampaign(mContext, channel, 2, new AdCallback() {
            @Override
            public void onResult(int code, Object bean, Object extraObject) {
                // Any other result, such as a non-zero code or a bean of another type, is reported
                // as a load failure.
                if (code == 0 && bean != null && bean instanceof YoAdBean) {
                    onNativeAdLoad((YoAdBean) bean);
                } else {
                    loading = false;
                    if (listener != null) {
                        listener.onAdLoadFailed(2, AdErrors.ErrorInfo.getCode());
                    }
                }
            }
        });
    }

    private void onNativeAdLoad(YoAdBean yoAd) {
        loading = false;

        // getLocalPath never downloads, so these are null when the media is not cached or has
        // expired; toImage and toImages then keep the remote URL.
        final String iconPath = MediaCache.getInstance().getLocalPath(yoAd.getIconUrl());
        final String imagePath = MediaCache.getInstance().getLocalPath(yoAd.getImageUrl());

        recordYoAdRequest(yoAd.getAdName());
        AdTracker.instance.onAdLoad(yoAd.getTrackingInfo());

        // Success reaches the IAdListener before the content reaches the INativeListener.
        if (listener != null) {
            listener.onAdLoadSuccess(2);
        }

        if (nativeListener != null) {
            nativeListener.onContentLoaded(toNativeAd(yoAd, iconPath, imagePath));
        }
    }

    private void recordYoAdRequest(String adName) {
        AdClient.Companion.uploadRequestRecord(mContext, YoAds.getYoAdsChannel(), 2, 0, adName, new AdCallback() {
            @Override
            public void onResult(int code, Object bean, Object extraObject) {

            }
        });
    }

    private INativeAd toNativeAd(final YoAdBean yoBean, String iconPath, String imagePath) {

        // The listener set here is the one YoNativeAdView later calls for click and close events.
        return new NativeAd.NativeAdBuilder()
                .setAdName(yoBean.getAdName())
                .setBody(yoBean.getBody())
                .setHeadline(yoBean.getHeadline())
                .setAdJumpUrl(yoBean.getJumpUrl())
                .setCallToAction(guessActionName(yoBean.getJumpUrl()))
                .setIcon(toImage(yoBean.getIconUrl(), iconPath))
                .setImages(toImages(yoBean.getImageUrl(), imagePath))
                .setListener(listener)
                .build();
    }


    /**
     * Returns "Download" when the URL contains ".apk" anywhere, a query string included;
     * otherwise, including for a null or empty URL, it returns "Visit".
     */
    private String guessActionName(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(".apk")) {
                return "Download";
            }
        }
        return "Visit";
    }

    private List<IImage> toImages(String imgUrl, String imgPath) {
        List<IImage> ret = new ArrayList<>();
        if (imgPath == null) {
            ret.add(new Image(imgUrl));
        } else {
            ret.add(new Image(toLocalUrl(imgPath)));
        }
        return ret;
    }

    private String toLocalUrl(String localPath) {
        return "file://" + localPath;
    }

    private Image toImage(String imgUrl, String imgPath) {
        if (imgPath == null) {
            return new Image(imgUrl);
        } else {
            return new Image(toLocalUrl(imgPath));
        }
    }


    public boolean isLoading() {
        return loading;
    }

    public Context getContext() {
        return mContext;
    }

    public IAdListener getListener() {
        return listener;
    }

    /**
     * Either listener may be left unset; the loader then skips that callback.
     */
    @Keep
    public static class Builder implements INativeLoaderBuilder {

        private final Context mContext;

        private INativeListener nativeListener;
        private IAdListener listener;

        public Builder(Context context) {
            mContext = context;
        }

        @Override
        public Builder forNativeAd(INativeListener listener) {
            this.nativeListener = listener;
            return this;
        }

        @Override
        public Builder withAdListener(IAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public AdLoader build() {
            return new AdLoader(mContext, nativeListener, listener);
        }
    }
}
