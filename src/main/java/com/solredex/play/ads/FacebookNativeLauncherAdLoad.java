/*
 * Requests a Facebook native ad and, when it arrives, inflates a launcher layout, fills it with
 * the ad's advertiser name, social context, call to action and sponsored label, and hands the view
 * to the listener. loadAdOnStartup is a guard in front of loadAd that lets only the STARTUP
 * location start a request. The listener, holder and TAG come from AdsLoader. The holder receives
 * the ad as soon as the request starts, before any result arrives. Failures are forwarded with the
 * SDK's error code, or with -250 when the SDK passes no error object.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.solredex.play.R;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.Logger;
import com.solredex.play.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeLauncherAdLoad extends AdsLoader {
    /**
     * Replaced on every loadAd call, so it holds the most recently requested ad, which is the same
     * object handed to the holder.
     */
    NativeAdBase nativeAd;

    public FacebookNativeLauncherAdLoad(ViewGroup container, AdsLoadListener listener, AdsHolder holder, boolean bottomDivider, boolean topDivider) {
        super(listener, container, holder, bottomDivider, topDivider);
    }

    public void loadAd(final Context context, String adUnitId) {
        nativeAd = new NativeAd(context, adUnitId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.logDebug(TAG, "FacebookNativeLauncherLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : "null"));
                if (null != listener) {
                    // A null adError still produces a failure callback, with code -250 and a fixed
                    // message, so the listener always hears about the failure.
                    if (adError != null)
                        listener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
                    else
                        listener.onAdLoadFailed(-250, "adError is null");
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.logDebug(TAG, "FacebookNativeLauncherLoad onAdLoaded()");
                // This local shadows the field, and populateAdView binds the ad delivered to this
                // callback.
                final NativeAd nativeAd = (NativeAd) ad;
                // Inflated without a parent and never added to the container here; the listener is
                // the only receiver of the finished view.
                View adView = android.view.View.inflate(context, R.layout.native_facebook_launcher_ad_682, null);
                populateAdView(nativeAd, adView);
                if (null != listener) {
                    listener.onAdLoaded(adView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (null != listener) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        // The holder is set right after the request starts, so it holds the ad even when onError
        // follows.
        nativeAd.loadAd();
        if (null != holder) {
            holder.setFacebookNativeAd(nativeAd);
        }
    }

    /**
     * Only the STARTUP location starts a load. A null or empty location, or any other value, does
     * nothing, and appId is not used.
     */
    public void loadAdOnStartup(String location, Context context, String adUnitId, String appId) {
        if (TextUtils.isEmpty(location))
            return;

        if (AdsInfoBean.AdLocation.STARTUP.name().equals(location)) {
            loadAd(context, adUnitId);
        }
    }

    /**
     * Resizes the media, icon and call-to-action views in units converted by
     * ScreenUtils.scaleToPx, binds the text fields, adds an AdChoices view and registers the ad
     * for interaction.
     */
    private void populateAdView(NativeAd nativeAd, View adView) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.appinstall_headline);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.appinstall_body);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.appinstall_call_to_action);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.appinstall_app_icon);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);

        Context mContext = SolredexApp.getInstance().getApplicationContext();
        // The sizes are set before the view is attached, so they take effect on its first layout:
        // media 250 high, icon 72 by 72 and call to action 310 by 44, each in scaled units.
        nativeAdMedia.getLayoutParams().height = ScreenUtils.scaleToPx(mContext, 250.0f);

        ViewGroup.LayoutParams lp = nativeAdIcon.getLayoutParams();
        lp.width = ScreenUtils.scaleToPx(mContext, 72.0f);
        lp.height = ScreenUtils.scaleToPx(mContext, 72.0f);

        lp = nativeAdCallToAction.getLayoutParams();
        lp.height = ScreenUtils.scaleToPx(mContext, 44.0f);
        lp.width = ScreenUtils.scaleToPx(mContext, 310.0f);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // A new AdChoicesView is added on each call, so populating the same view twice would leave
        // two of them in the container.
        AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the call-to-action view to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button goes in the clickable list, so taps on the title or body
        // do not count as ad clicks, while the media and icon views are passed separately for the
        // SDK to fill.
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
