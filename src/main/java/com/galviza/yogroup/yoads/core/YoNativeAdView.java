/*
 * FrameLayout for native ads that forwards asset views and the ad itself to an INativeAdView
 * delegate from AdSdkDelegate.createView. Callers register the headline, body, icon, image and
 * call-to-action views, then call setNativeAd. setNativeAd also asks the delegate to add its logo,
 * with this layout as parent and this layout as click listener. A click on that logo reaches
 * onClick, which closes the ad through the delegate. Every call is a no-op, or returns null, when
 * no delegate was created.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galviza.ad.INativeAd;
import com.galviza.ad.INativeAdView;
import com.galviza.yogroup.yoads.auto.AdSdkDelegate;
import com.galviza.yogroup.yoads.auto.StringDecoder;

public class YoNativeAdView extends FrameLayout implements View.OnClickListener, INativeAdView {

    private INativeAdView delegate;

    public YoNativeAdView(@NonNull Context context) {
        super(context);
        createDelegate(context);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createDelegate(context);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createDelegate(context);
    }

    private void createDelegate(Context context) {
        Class<?>[] type = new Class[]{Context.class};
        Object[] args = new Object[]{context};
        String clzName = StringDecoder.decode(new int[]{});
        // Unlike YoBannerAd, no child view is added here, so the caller supplies the layout
        // content through the asset setters.
        delegate = (INativeAdView) AdSdkDelegate.getInstance().createView(context, type, args, clzName);
    }

    @Override
    public void setHeadlineView(View headlineView) {
        if (delegate != null) delegate.setHeadlineView(headlineView);
    }

    @Override
    public void setCallToActionView(View callToActionView) {
        if (delegate != null) delegate.setCallToActionView(callToActionView);
    }

    @Override
    public void setIconView(View iconView) {
        if (delegate != null) delegate.setIconView(iconView);
    }

    @Override
    public void setBodyView(View bodyView) {
        if (delegate != null) delegate.setBodyView(bodyView);
    }

    @Override
    public void setImageView(View imageView) {
        if (delegate != null) delegate.setImageView(imageView);
    }

    /**
     * Adds nothing itself; the logo is added by the delegate's addLogo, called from setNativeAd.
     */
    @Override
    public void addLogo(ViewGroup parent, OnClickListener close) {
    }

    @Override
    public View getImageView() {
        return delegate == null ? null : delegate.getImageView();
    }

    @Override
    public View getBodyView() {
        return delegate == null ? null : delegate.getBodyView();
    }

    @Override
    public View getIconView() {
        return delegate == null ? null : delegate.getIconView();
    }

    @Override
    public View getCallToActionView() {
        return delegate == null ? null : delegate.getCallToActionView();
    }

    @Override
    public View getHeadlineView() {
        return delegate == null ? null : delegate.getHeadlineView();
    }

    @Override
    public void setNativeAd(INativeAd nativeAd) {
        if (delegate != null) {
            delegate.setNativeAd(nativeAd);
            // This layout is both the logo's parent and its close listener, so a logo click comes
            // back to onClick here.
            delegate.addLogo(this, this);
        }
    }

    @Override
    public void close(ViewGroup view) {
        // The argument is ignored and this layout is always passed, which is why onClick can call
        // close(null).
        if (delegate != null) delegate.close(this);
    }

    @Override
    public void destroy() {
        if (delegate != null) delegate.destroy();
    }

    @Override
    public void onClick(View v) {
        // Fires for the logo click registered in setNativeAd and routes it to close.
        close(null);
    }
}
