/*
 * Loads AdMob native ads as app-install, content or both, as adType selects, inflates the matching
 * layout, wraps it with dividers through AdViewHelper.inflateWithDividers, and gives the wrapped
 * view to the listener and the inner ad view to the holder. The STARTUP location is passed on to a
 * new GoogleNativeLauncherAdLoad instead. One shared loaded flag makes the first of the
 * app-install, content or failure callbacks win; any callback after it is ignored. MobileAds is
 * initialized before the adType check, so an empty adType still initializes the SDK but sends no
 * request and notifies no one.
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.solredex.play.R;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.Logger;

import java.util.List;

public class GoogleNativeAdLoad extends AdsLoader {

    private boolean sdkInitialized;
    private boolean loaded;
    /**
     * Compared against AdsInfoBean.AdType names; any non-empty value other than ORIGINAL_ALL or
     * ORIGINAL_CONTENT requests only app-install ads.
     */
    private String adType;

    public GoogleNativeAdLoad(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, String adType, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
        this.adType = adType;
    }

    public void loadAd(String location, final Context context, String adUnitId, String appId) {
        if (!sdkInitialized) {
            sdkInitialized = true;
            MobileAds.initialize(context, appId);
        }

        if (TextUtils.isEmpty(adType)) {
            return;
        }

        if (AdsInfoBean.AdLocation.STARTUP.name().equals(location)) {
            // The launcher loader gets the application context, always a bottom divider, and its
            // own loaded flag; this instance sends no request of its own for STARTUP.
            new GoogleNativeLauncherAdLoad(container, listener, holder, true, adType, topDivider).loadAd(location, SolredexApp.getInstance().getApplicationContext(), adUnitId, appId);
            return;
        }

        boolean originalApp = false;
        boolean originalContent = false;

        // For example, "ORIGINAL_ALL" sets both flags, "ORIGINAL_CONTENT" sets only
        // originalContent, and any other non-empty string falls through to originalApp alone.
        if (AdsInfoBean.AdType.ORIGINAL_ALL.name().equals(adType)) {
            originalApp = true;
            originalContent = true;
        } else if (AdsInfoBean.AdType.ORIGINAL_CONTENT.name().equals(adType)) {
            originalContent = true;
        } else {
            originalApp = true;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        if (originalApp) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    Logger.logDebug(TAG, "GoogleNativeAppInstallAd onAppInstallAdLoaded() " + (loaded ? "不是首次加载" : "首次加载"));
                    if (loaded)
                        return;
                    // Set before inflating, so a second ad delivered by the same loader is dropped
                    // even if this one fails while being populated.
                    loaded = true;

                    NativeAppInstallAdView adView = (NativeAppInstallAdView) android.view.View.inflate(context, R.layout.layout_native_app_install_ad, null);
                    populateAppInstallView(nativeAppInstallAd, adView);

                    // The listener receives the wrapper that has the dividers, while the holder
                    // keeps the bare NativeAppInstallAdView.
                    View view = AdViewHelper.inflateWithDividers(context, container, adView, bottomDivider, topDivider);

                    if (null != listener) {
                        listener.onAdLoaded(view);
                    }

                    if (null != holder) {
                        holder.setAdmobNativeView(adView);
                    }
                }
            });
        }
        // With both formats registered, a single request can be filled by either one, and the
        // loaded flag decides which result counts.
        if (originalContent) {
            /*For text and images*/
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    Logger.logDebug(TAG, "GoogleNativeContentAd onContentAdLoaded() " + (loaded ? "不是首次加载" : "首次加载"));
                    if (loaded)
                        return;
                    loaded = true;

                    NativeContentAdView adView = (NativeContentAdView) android.view.View.inflate(context, R.layout.layout_native_content_ad, null);
                    populateContentView(nativeContentAd, adView);
                    View view = AdViewHelper.inflateWithDividers(context, container, adView, bottomDivider, topDivider);
                    if (null != listener) {
                        listener.onAdLoaded(view);
                    }

                    if (null != holder) {
                        holder.setAdmobNativeView(adView);
                    }
                }
            });
        }
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logDebug(TAG, "GoogleNativeonAdFailedToLoad()" + (loaded ? "不是首次加载" : "首次加载") + ", errorCode=" + errorCode);
                if (loaded)
                    return;
                // A failure also sets loaded, so any ad that arrives later from this loader is
                // ignored.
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

    /**
     * Headline, body, call to action and icon are read without null checks. Only the star rating
     * is treated as optional.
     */
    public void populateAppInstallView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        // The star rating is the only asset checked for null below.
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        String title = nativeAppInstallAd.getHeadline().toString();
        ((TextView) adView.getHeadlineView()).setText(title);

        String description = nativeAppInstallAd.getBody().toString();
        ((TextView) adView.getBodyView()).setText(description);

        String cta = nativeAppInstallAd.getCallToAction().toString();
        ((TextView) adView.getCallToActionView()).setText(cta);

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Some assets are not guaranteed to be in every NativeAppInstallAd.
        if (nativeAppInstallAd.getStarRating() == null) {
            // INVISIBLE keeps the rating's space in the layout, so the other views do not shift
            // when an ad has no rating.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called after all asset views are registered.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Registers and fills only the headline, image and body; no call-to-action view is registered
     * here, and only the first image is shown.
     */
    public void populateContentView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        // getImages is used without a null check, and an empty list leaves the image view as the
        // layout defines it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }
}
