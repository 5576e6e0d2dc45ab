/*
 * Loads one native ad for the startup placement, inflates the launcher layout, fills it from the
 * ad, and hands the finished view to an AdsLoadListener. The callbacks use the container, listener
 * and divider fields inherited from AdsLoader. One contentLoaded flag makes the first of
 * content-loaded or load-failed the only result reported, while clicks and closes are forwarded
 * every time. The static bindLauncherAdViews first resizes the image, icon and button, then binds
 * the text and images.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.config.GlideProvider;
import com.solredex.play.util.Logger;
import com.solredex.play.util.ScreenUtils;
import com.galviza.ad.INativeAd;
import com.galviza.ad.INativeListener;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoNativeAdView;
import com.galviza.yogroup.yoads.formats.AdLoader;

public class LauncherNativeAdLoader extends AdsLoader {

    public LauncherNativeAdLoader(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, String adType, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
        this.adType = adType;
    }

    /**
     * Loads only for the STARTUP location. A null or empty location, an empty ad type, or
     * any other location returns without loading.
     */
    public void loadAd(String location, final Context context, String adUnitId, String appId) {
        if(TextUtils.isEmpty(location)) {
            return;
        }
        if(TextUtils.isEmpty(this.adType)) {
            return;
        }
        // The location must equal the enum name exactly: "STARTUP" loads, while "startup" or any
        // other placement does nothing.
        if (AdsInfoBean.AdLocation.STARTUP.name().equals(location)) {
            // adUnitId and appId are not given to the builder; only the context, the two listeners
            // and the build then loadAds chain are used.
            new AdLoader.Builder(context).forNativeAd(new INativeListener() {
                @Override
                public void onContentLoaded(INativeAd nativeAd) {
                    Logger.logDebug(TAG, "YoAdsNativeAdLoad onContentLoaded() " + (contentLoaded ? "不是首次加载" : "首次加载"));
                    // The flag is never reset, so a second loadAd on the same instance reports
                    // nothing; callers need a fresh instance per load.
                    if (contentLoaded) return;
                    contentLoaded = true;
                    // Inflated with no parent. The view returned by AdViewHelper.addWithDividers,
                    // not adView itself, is what goes to the listener.
                    YoNativeAdView adView = (YoNativeAdView) View.inflate(context, R.layout.native_yoads_launcher_ad_layout_682, null);
                    bindLauncherAdViews(context, nativeAd, adView);
                    View view = AdViewHelper.addWithDividers(context, container, adView, bottomDivider, topDivider);
                    if (listener != null) {
                        listener.onAdLoaded(view);
                    }
                }
            }).withAdListener(new YoAdListener() {
                // Success is not reported here; onContentLoaded carries the loaded result.
                @Override
                public void onAdLoadSuccess(int adType) {
                }

                @Override
                public void onAdLoadFailed(int adType, int errorCode) {
                    Logger.logDebug(TAG, "YoAdsNativeAdLoad onAdLoadFailed()" + (contentLoaded ? "不是首次加载" : "首次加载")
                    +", errorCode="+errorCode);
                    // Checked and set as in onContentLoaded, so a failure after content arrived,
                    // or a repeated failure, is dropped.
                    if (contentLoaded) return;
                    contentLoaded = true;
                    if(listener != null){
                        listener.onAdLoadFailed(errorCode, "Yoads error");
                    }
                }

                @Override
                public void onAdOpened(int adType) {
                }

                @Override
                public void onAdClick(int adType) {
                    if(listener != null){
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdClose(int adType) {
                    // Closing the ad is reported as removal.
                    if(listener != null){
                        listener.onAdRemoved();
                    }
                }
            }).build()
            .loadAds();
        }
    }

    private boolean contentLoaded;
    /**
     * Only tested for emptiness; its value is not otherwise used in this class.
     */
    private String adType;

    public static void bindLauncherAdViews(Context context, INativeAd nativeAd, YoNativeAdView yoNativeAdView) {

        // Layout params are edited in place before the view is attached, so its first layout uses
        // them. Sizes are scaled through ScreenUtils.scaleToPx: 250 for the image height, 72
        // square for the icon, and 44 by 310 for the button.
        yoNativeAdView.findViewById(R.id.ad_image).getLayoutParams().height = ScreenUtils.scaleToPx(context, 250f);

        ViewGroup.LayoutParams layoutParams = yoNativeAdView.findViewById(R.id.ad_icon).getLayoutParams();
        layoutParams.width = ScreenUtils.scaleToPx(context, 72f);
        layoutParams.height = ScreenUtils.scaleToPx(context, 72f);

        layoutParams = yoNativeAdView.findViewById(R.id.ad_call_to_action).getLayoutParams();
        layoutParams.height = ScreenUtils.scaleToPx(context, 44f);
        layoutParams.width = ScreenUtils.scaleToPx(context, 310f);

        TextView adHeadline = yoNativeAdView.findViewById(R.id.ad_head_line);
        adHeadline.setText(nativeAd.getHeadline());
        yoNativeAdView.setHeadlineView(adHeadline);

        TextView adBody = yoNativeAdView.findViewById(R.id.ad_body);
        adBody.setText(nativeAd.getBody());
        yoNativeAdView.setBodyView(adBody);

        TextView adCallToAction = yoNativeAdView.findViewById(R.id.ad_call_to_action);
        adCallToAction.setText(nativeAd.getCallToAction());
        yoNativeAdView.setCallToActionView(adCallToAction);

        ImageView adAppIcon = yoNativeAdView.findViewById(R.id.ad_icon);
        // DiskCacheStrategy.DATA keeps the downloaded source data on disk rather than decoded
        // results.
        GlideProvider.getGlideRequests(context)
                .load(nativeAd.getIcon().getUrl())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .into(adAppIcon);
        yoNativeAdView.setIconView(adAppIcon);

        ImageView adImage = yoNativeAdView.findViewById(R.id.ad_image);
        // Requires at least one image; an empty list makes get(0) throw.
        GlideProvider.getGlideRequests(context)
                .load(nativeAd.getImages().get(0).getUrl())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                .into(adImage);
        yoNativeAdView.setImageView(adImage);

        // Registers the populated view with the native ad.
        yoNativeAdView.setNativeAd(nativeAd);
    }
}
