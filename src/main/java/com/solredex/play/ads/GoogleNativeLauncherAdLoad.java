/*
 * Loads an AdMob native ad for the STARTUP location into launcher layouts, resizes its image, icon
 * and call-to-action views to scaled sizes, and gives the bare ad view to both the listener and
 * the holder. Unlike GoogleNativeAdLoad it adds no dividers, never touches the container, and does
 * not initialize MobileAds. The success handlers read loaded but never set it; only the failure
 * handler sets it. So once a failure has been reported, later ads are dropped, and otherwise every
 * success callback reaches the listener.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.solredex.play.R;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.Logger;
import com.solredex.play.util.ScreenUtils;

import java.util.List;

public class GoogleNativeLauncherAdLoad extends AdsLoader {

    /**
     * Only onAdFailedToLoad sets it; after it is true, ads arriving later are skipped and no
     * further failures are reported.
     */
    private boolean loaded;
    /**
     * Interpreted as in GoogleNativeAdLoad: ORIGINAL_ALL requests both formats, ORIGINAL_CONTENT
     * only content, and any other non-empty value only app-install.
     */
    private String adType;

    public GoogleNativeLauncherAdLoad(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, String adType, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
        this.adType = adType;
    }

    /**
     * A null or empty location or adType, or a location other than STARTUP, returns without a
     * request. appId is unused and MobileAds is not initialized here.
     */
    public void loadAd(String location, Context context, String adUnitId, String appId) {
        if (TextUtils.isEmpty(location))
            return;
        if (TextUtils.isEmpty(adType)) {
            return;
        }

        if (AdsInfoBean.AdLocation.STARTUP.name().equals(location)) {
            boolean originalApp = false;
            boolean originalContent = false;
            if (AdsInfoBean.AdType.ORIGINAL_ALL.name().equals(adType)) {
                originalApp = true;
                originalContent = true;
            } else if (AdsInfoBean.AdType.ORIGINAL_CONTENT.name().equals(adType)) {
                originalContent = true;
            } else {
                originalApp = true;
            }

            // The loader is built on the given context; GoogleNativeAdLoad passes the application
            // context here.
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            if (originalApp) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        Logger.logDebug(TAG, "GoogleNativeLauncherAdLoad NativeAppInstallAd onAppInstallAdLoaded() " + (loaded ? "不是首次加载" : "首次加载"));
                        if (loaded)
                            return;

                        // Inflated with no parent and not added to the container; placing the view
                        // is left to the listener.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) android.view.View.inflate(context,
                                R.layout.native_admob_launcher_install_ad_682, null);
                        populateAppInstallView(nativeAppInstallAd, adView);
                        if (null != listener) {
                            listener.onAdLoaded(adView);
                        }

                        if (null != holder) {
                            holder.setAdmobNativeView(adView);
                        }
                    }
                });
            }
            if (originalContent) {
                /*For text and images*/
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        Logger.logDebug(TAG, "GoogleNativeLauncherAdLoad NativeContentAd onContentAdLoaded() " + (loaded ? "不是首次加载" : "首次加载"));
                        if (loaded)
                            return;

                        NativeContentAdView adView = (NativeContentAdView) android.view.View.inflate(context,
                                R.layout.native_admob_launcher_content_ad_682, null);
                        populateContentView(nativeContentAd, adView);

                        if (null != listener) {
                            listener.onAdLoaded(adView);
                        }

                        if (null != holder) {
                            holder.setAdmobNativeView(adView);
                        }
                    }
                });
            }
            // One listener covers failures and clicks for both formats.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.logDebug(TAG, "GoogleNativeLauncherAdLoad onAdFailedToLoad()" + (loaded ? "不是首次加载" : "首次加载") + ", errorCode=" + errorCode);
                    if (loaded) {
                        return;
                    }
                    // Set before notifying, so a repeated failure callback is not reported twice.
                    loaded = true;
                    if (null != listener) {
                        listener.onAdLoadFailed(errorCode, AdViewHelper.errorMessageFor(errorCode));
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (null != listener) {
                        listener.onAdClicked();
                    }
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Unlike GoogleNativeAdLoad's version, this also registers and fills the call-to-action view,
     * and it sizes the image 250 high and the call to action 310 by 44 in scaled units.
     */
    private void populateContentView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

        Context mContext = SolredexApp.getInstance().getApplicationContext();
        // The views are found again by ID; they are the same views just registered, so resizing
        // them changes the registered assets.
        adView.findViewById(R.id.contentad_image).getLayoutParams().height = ScreenUtils.scaleToPx(mContext, 250.0f);
        ViewGroup.LayoutParams lp = adView.findViewById(R.id.contentad_call_to_action).getLayoutParams();
        lp.height = ScreenUtils.scaleToPx(mContext, 44.0f);
        lp.width = ScreenUtils.scaleToPx(mContext, 310.0f);

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // An empty image list leaves the image view as the layout defines it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }

    private void populateAppInstallView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // The image view is held in a local because it is sized first and registered with the SDK
        // only later, just before the images are bound.
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        Context mContext = SolredexApp.getInstance().getApplicationContext();
        // Sizes in scaled units: image 250 high, icon 72 by 72, call to action 310 by 44.
        imageView.getLayoutParams().height = ScreenUtils.scaleToPx(mContext, 250.0f);
        ViewGroup.LayoutParams lp = adView.findViewById(R.id.appinstall_app_icon).getLayoutParams();
        lp.width = ScreenUtils.scaleToPx(mContext, 72.0f);
        lp.height = ScreenUtils.scaleToPx(mContext, 72.0f);
        lp = adView.findViewById(R.id.appinstall_call_to_action).getLayoutParams();
        lp.height = ScreenUtils.scaleToPx(mContext, 44.0f);
        lp.width = ScreenUtils.scaleToPx(mContext, 310.0f);

        String title = nativeAppInstallAd.getHeadline().toString();
        ((TextView) adView.getHeadlineView()).setText(title);

        String description = nativeAppInstallAd.getBody().toString();
        ((TextView) adView.getBodyView()).setText(description);

        String cta = nativeAppInstallAd.getCallToAction().toString();
        ((TextView) adView.getCallToActionView()).setText(cta);

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        adView.setImageView(imageView);
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown, and an empty list leaves the view as the layout defines
        // it.
        if (images.size() > 0) {
            imageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Some assets are not guaranteed to be in every NativeAppInstallAd.
        if (nativeAppInstallAd.getStarRating() == null) {
            // INVISIBLE keeps the rating's space in the layout when the ad has no rating.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }
}
