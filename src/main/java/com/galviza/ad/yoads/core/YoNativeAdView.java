/*
 * Binds a native ad to child views supplied by the caller, wires its click, and reports show,
 * click and close events. The set*View methods store views under fixed string keys in this view's
 * own NativeViewRegistry, and the get*View methods read them back. setNativeAd must come after the
 * call-to-action view is set, because it attaches the click handler only to a view that is already
 * registered. A click opens the ad's jump URL, close clears the container and notifies the ad's
 * listener, and destroy empties the registry.
 */
package com.galviza.ad.yoads.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galviza.ad.INativeAd;
import com.galviza.ad.INativeAdView;
import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.device.AdTracker;
import com.galviza.ad.yoads.device.NativeViewRegistry;
import com.galviza.ad.yoads.device.YoLog;
import com.galviza.ad.yoads.request.AdCallback;
import com.galviza.ad.yoads.request.AdClient;

@Keep
public class YoNativeAdView extends FrameLayout implements INativeAdView {

    /**
     * Each constructor gets a new registry from getInstance(), so no two ad views share stored
     * views.
     */
    private NativeViewRegistry nativeViewUtil = null;
    private INativeAd ad;

    /**
     * Registry keys, one per view slot; the setter and getter of a slot must use the same key.
     */
    private static final String KEY_HEADLINE = "2001";
    private static final String KEY_CALLTOACTION = "2002";
    private static final String KEY_ICON = "2003";
    private static final String KEY_BODY = "2004";
    private static final String KEY_IMAGE = "2005";

    public YoNativeAdView(@NonNull Context context) {
        super(context);
        nativeViewUtil = NativeViewRegistry.getInstance();
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        nativeViewUtil = NativeViewRegistry.getInstance();
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nativeViewUtil = NativeViewRegistry.getInstance();
    }

    @Override
    public final void setHeadlineView(View headlineView) {
        nativeViewUtil.setView(KEY_HEADLINE, headlineView);
    }

    @Override
    public final void setCallToActionView(View callToActionView) {
        nativeViewUtil.setView(KEY_CALLTOACTION, callToActionView);
    }

    public final void setPriceView(View priceView) {

    }

    public final void setStarRatingView(View starRatingView) {

    }

    @Override
    public final void setIconView(View iconView) {
        nativeViewUtil.setView(KEY_ICON, iconView);
    }

    @Override
    public final void setBodyView(View bodyView) {
        nativeViewUtil.setView(KEY_BODY, bodyView);
    }

    public final void setStoreView(View storeView) {

    }

    @Override
    public final void setImageView(View imageView) {
        nativeViewUtil.setView(KEY_IMAGE, imageView);
    }

    @Override
    public final View getImageView() {
        return nativeViewUtil.getView(KEY_IMAGE);
    }

    @Override
    public final View getBodyView() {
        return nativeViewUtil.getView(KEY_BODY);
    }

    @Override
    public final View getIconView() {
        return nativeViewUtil.getView(KEY_ICON);
    }

    @Override
    public final View getCallToActionView() {
        return nativeViewUtil.getView(KEY_CALLTOACTION);
    }

    @Override
    public final View getHeadlineView() {
        return nativeViewUtil.getView(KEY_HEADLINE);
    }

    /**
     * Attaches the click handler only if a call-to-action view is registered now, so a view set
     * later gets none. It then records a show, using an empty name for a null ad.
     */
    @Override
    public void setNativeAd(INativeAd ad) {
        this.ad = ad;
        final View view = nativeViewUtil.getView(KEY_CALLTOACTION);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                }
            });
        }

        recordYoAdShow(ad == null ? "" : ad.getAdName());
    }

    @Override
    public void close(ViewGroup adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(GONE);
        }

        if (ad != null && ad.getListener() != null) {
            ad.getListener().onAdClose(2);
        }
    }

    @Override
    public void addLogo(ViewGroup adContainer, OnClickListener closeListener) {
        TextView logo = new TextView(getContext());
        logo.setText(new String(new byte[]{'A', 'D', 'S'}));
        logo.setTextColor(Color.WHITE);

        int resId = getContext().getResources()
                .getIdentifier("yoads_logo_bg", "drawable", getContext().getPackageName());
        logo.setBackgroundResource(resId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        logo.setLayoutParams(layoutParams);

        float density = getContext().getResources().getDisplayMetrics().density;
        // Converts 3 dp to pixels with rounding. For example, density 2.0 gives (int) 6.5 = 6 px,
        // and rightPadding = 6 + 6/3 = 8 px.
        int normalPadding = (int) (3 * density + 0.5f);
        int rightPadding = normalPadding + normalPadding / 3;
        logo.setPadding(normalPadding, 0, rightPadding, 0);

        adContainer.addView(logo);

        ImageView close = new ImageView(getContext());
        int closeResId = getContext().getResources()
                .getIdentifier("yoads_btn_close", "drawable", getContext().getPackageName());

        close.setImageResource(closeResId);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.gravity = Gravity.END | Gravity.TOP;
        closeLayoutParams.topMargin = normalPadding;
        closeLayoutParams.rightMargin = normalPadding;
        close.setLayoutParams(closeLayoutParams);
        close.setOnClickListener(closeListener);

        adContainer.addView(close);
    }

    /**
     * Does nothing without an ad and a jump URL. The listener hears of the click only if
     * startActivity succeeds, but the click record is uploaded even when it throws, because
     * recordYoAdClick sits outside the try.
     */
    private void onAdClick() {
        if (ad != null && !TextUtils.isEmpty(ad.getAdJumpUrl())) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ad.getAdJumpUrl()));
                // NEW_TASK lets this view's context start the activity even when that context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                if (ad != null && ad.getListener() != null) {
                    ad.getListener().onAdClick(2);
                }
            } catch (Exception e) {
                YoLog.logError("on native Ad click ,jump to Ad get exception, msg:" + e.getMessage());
            }
            recordYoAdClick(ad.getAdName());
        }
    }

    private void recordYoAdClick(String adName) {
        // Fire-and-forget upload whose callback ignores the result; the same holds for the show
        // record below.
        AdClient.Companion.uploadClickRecord(getContext(), YoAds.getYoAdsChannel(), 2, 0, adName, new AdCallback() {
            @Override
            public void onResult(int code, Object bean, Object extraObject) {

            }
        });
    }

    private void recordYoAdShow(String adName) {
        // Counts the show locally through AdTracker before uploading the show record.
        AdTracker.instance.onAdShow(getContext());
        AdClient.Companion.uploadShowRecord(getContext(), YoAds.getYoAdsChannel(), 2, 0, adName, new AdCallback() {
            @Override
            public void onResult(int code, Object bean, Object extraObject) {

            }
        });
    }

    @Override
    public void destroy() {
        nativeViewUtil.release();
    }

}
