/*
 * Loads one native ad for any placement other than startup: it inflates the general layout, binds
 * it with bindAdViews, and passes the resulting view to an AdsLoadListener. Startup requests go to
 * a new LauncherNativeAdLoader with the same container, listener, holder and top divider. As in
 * that class, a contentLoaded flag lets only the first content or failure result through, while
 * clicks and closes are always forwarded. Unlike the launcher version, bindAdViews keeps the sizes
 * the layout defines and treats the large image view as optional.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solredex.play.R;
import com.solredex.play.config.GlideProvider;
import com.solredex.play.util.Logger;
import com.galviza.ad.INativeAd;
import com.galviza.ad.INativeListener;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoNativeAdView;
import com.galviza.yogroup.yoads.formats.AdLoader;

public class NativeAdLoader extends AdsLoader {

    public NativeAdLoader(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, String adType, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
        this.adType = adType;
    }

    public void loadAd(String location, final Context context, String adUnitId, String appId) {
        // The constructor's ad type decides whether anything loads; a null or empty one
        // makes this a no-op.
        if(TextUtils.isEmpty(this.adType)){
            return;
        }
        // Startup placements use the launcher layout, so that loader takes over, always with
        // bottomDivider set to true.
        if (AdsInfoBean.AdLocation.STARTUP.name().equals(location)) {
            // The delegate has its own contentLoaded flag, so this instance's flag stays false on
            // this path.
            new LauncherNativeAdLoader(container, listener, holder, true, this.adType, topDivider)
                    .loadAd(location, context, adUnitId, appId);
        }else{
            // A null location also reaches this branch, since only the ad type was checked above.
            new AdLoader.Builder(context).forNativeAd(new INativeListener() {
                @Override
                public void onContentLoaded(INativeAd nativeAd) {
                    Logger.logDebug(TAG, "YoAdsNativeAdLoad onContentLoaded() " + (contentLoaded ? "不是首次加载" : "首次加载"));
                    // The first of this callback and onAdLoadFailed sets the flag; any later one
                    // of either kind returns early, and the flag is never reset.
                    if (contentLoaded) return;
                    contentLoaded = true;
                    // This layout differs from the launcher one. The listener receives the view
                    // returned by addWithDividers, not adView itself.
                    YoNativeAdView adView = (YoNativeAdView) View.inflate(context, R.layout.native_yoads_ad_layout_682, null);
                    bindAdViews(context, nativeAd, adView);
                    View view = AdViewHelper.addWithDividers(context, container, adView, bottomDivider, topDivider);
                    if(listener != null){
                        listener.onAdLoaded(view);
                    }
                }
            }).withAdListener(new YoAdListener() {
                @Override
                public void onAdLoadSuccess(int adType) {
                }

                @Override
                public void onAdLoadFailed(int adType, int errorCode) {
                    Logger.logDebug(TAG, "YoAdsNativeAdLoad onAdLoadFailed()" + (contentLoaded ? "不是首次加载" : "首次加载")
                    +", errorCode="+errorCode);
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
                    // Close is reported as removal, as in the launcher loader.
                    if(listener != null){
                        listener.onAdRemoved();
                    }
                }
            })
                    .build()
                    .loadAds();
        }
    }

    private boolean contentLoaded;
    private String adType;

    public static void bindAdViews(Context context, INativeAd nativeAd, YoNativeAdView yoNativeAdView) {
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
        // The icon uses Glide.with directly with default caching, while the image below goes
        // through GlideProvider with DATA caching.
        Glide.with(context).load(nativeAd.getIcon().getUrl()).into(adAppIcon);
        yoNativeAdView.setIconView(adAppIcon);

        ImageView adImage = yoNativeAdView.findViewById(R.id.ad_image);
        // Layouts without an ad_image view skip the image. When the view exists, the ad must have
        // at least one image or get(0) throws.
        if(adImage != null) {
            GlideProvider.getGlideRequests(context).load(nativeAd.getImages().get(0).getUrl())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .into(adImage);
            yoNativeAdView.setImageView(adImage);
        }

        // Registers the populated view with the native ad.
        yoNativeAdView.setNativeAd(nativeAd);
    }
}
