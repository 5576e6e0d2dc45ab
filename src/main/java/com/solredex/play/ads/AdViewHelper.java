/*
 * Places an ad view into a container between optional 8dp dividers, and fills a native ad layout
 * from an Audience Network NativeAd. addWithDividers puts the ad straight into the given parent,
 * while inflateWithDividers first wraps it in an inflated root layout. The native loader calls
 * bindNativeAd on the inner layout, then inflateWithDividers, and reports the root.
 * errorMessageFor turns a numeric code into a fixed phrase.
 */
package com.solredex.play.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.solredex.play.R;
import com.solredex.play.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AdViewHelper {

    /**
     * Clears parent, then adds in order the optional top divider, adView and the optional bottom
     * divider, and makes parent visible. With a null parent nothing is added and adView is
     * returned untouched, so the caller can still hand it on.
     */
    public static View addWithDividers(Context context, ViewGroup parent, View adView, boolean bottomDivider, boolean topDivider){
        if (parent != null) {
            parent.removeAllViews();
            if (topDivider) {
                View dividerHolder = new View(context);
                dividerHolder.setBackgroundColor(Color.parseColor("#f5f5f5"));
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 8.0F));
                dividerHolder.setLayoutParams(dividerLayoutParams);
                parent.addView(dividerHolder);
            }
            parent.addView(adView);
            if (bottomDivider) {
                View dividerHolder = new View(context);
                dividerHolder.setBackgroundColor(Color.parseColor("#f5f5f5"));
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 8.0F));
                dividerHolder.setLayoutParams(dividerLayoutParams);
                parent.addView(dividerHolder);
            }
            parent.setVisibility(View.VISIBLE);
        }
        return adView;
    }

    public static View inflateWithDividers(Context context, ViewGroup parent, View adView, boolean bottomDivider, boolean topDivider) {

        // 获取根布局
        View nativeAdRoot = View.inflate(context, R.layout.native_facebook_ad_root_layout, null);
        // 获取内容区域的父布局
        LinearLayout contentPane = (LinearLayout) nativeAdRoot.findViewById(R.id.native_ad_real_content);
        // The pane is emptied first, so only the dividers and ad added below end up in it.
        contentPane.removeAllViews();
        if (topDivider) {
            View dividerHolder = new View(context);
            dividerHolder.setBackgroundColor(Color.parseColor("#f5f5f5"));
            LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 8.0F));
            dividerHolder.setLayoutParams(dividerLayoutParams);
            contentPane.addView(dividerHolder);

            // With a top divider, the ad tag label also gets an 8dp top margin. The margin is set
            // only when its layout params support margins; otherwise the label stays where the
            // layout puts it.
            TextView adTagView = (TextView) nativeAdRoot.findViewById(R.id.ad_tag_tv);
            ViewGroup.LayoutParams params = adTagView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)params).topMargin = ScreenUtils.dpToPx(context, 8.0F);
            }

        }
        contentPane.addView(adView);
        if (bottomDivider) {
            View dividerHolder = new View(context);
            dividerHolder.setBackgroundColor(Color.parseColor("#f5f5f5"));
            LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 8.0F));
            dividerHolder.setLayoutParams(dividerLayoutParams);
            contentPane.addView(dividerHolder);
        }

        // The view returned is the inflated root, not adView. It is returned even when parent is
        // null, so the caller can attach it itself.
        if (parent != null) {
            parent.removeAllViews();

            parent.addView(nativeAdRoot);
            parent.setVisibility(View.VISIBLE);
        }
        return nativeAdRoot;
    }

    public static void bindNativeAd(com.facebook.ads.NativeAd nativeAd, View adView) {
        // Detaches this ad from any view it was registered with earlier, so registering it again
        // below does not leave it bound to two layouts.
        nativeAd.unregisterView();

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
        // Index 0 puts the AdChoices control first in its container, ahead of any children the
        // layout already has.
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action. The button text is set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The clickable areas of the ad
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdIcon);
        // Only the title, call-to-action and icon react to taps; the body, social context and
        // sponsored label are not in the list. The media and icon views are passed separately so
        // the SDK can render into them.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Maps an ad error code to a readable message.
     *
     * @param errorCode    the numeric error code
     * @return             a formatted error string
     */
    static final String errorMessageFor(int errorCode) {
        // Codes 1 to 3 each have their own phrase, and any other value, including 0 and negatives,
        // falls to the default. For example, errorMessageFor(3) gives "no fill" and
        // errorMessageFor(7) gives "internal error".
        switch (errorCode) {
            case 1:
                return "invalid request";
            case 2:
                return "network error";
            case 3:
                return "no fill";
            default:
                return "internal error";
        }
    }


}
