package com.galviza.ad;

import android.view.View;
import android.view.ViewGroup;

/**
 * A native ad's view: the asset views it is given, the ad it shows, its logo and close button.
 */
public interface INativeAdView {
    void setHeadlineView(View headlineView);

    void setCallToActionView(View callToActionView);

    void setIconView(View iconView);

    void setBodyView(View bodyView);

    void setImageView(View imageView);

    View getImageView();

    View getBodyView();

    View getIconView();

    View getCallToActionView();

    View getHeadlineView();

    void setNativeAd(INativeAd nativeAd);

    void close(ViewGroup adContainer);

    void addLogo(ViewGroup adContainer, View.OnClickListener closeListener);

    void destroy();
}
