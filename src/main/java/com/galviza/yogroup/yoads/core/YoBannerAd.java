/*
 * FrameLayout banner that wraps an IBanner delegate from AdSdkDelegate.createView. All three
 * constructors build the delegate, so the banner works whether it is created in code or inflated
 * from XML, and the delegate's view is added as a child so it renders inside this layout. Calls to
 * set the size and listener, load, pause, resume and destroy forward to the delegate. Each becomes
 * a no-op when no delegate was created.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galviza.ad.IAdListener;
import com.galviza.ad.IAdSize;
import com.galviza.ad.IBanner;
import com.galviza.yogroup.yoads.auto.AdSdkDelegate;
import com.galviza.yogroup.yoads.auto.StringDecoder;

public class YoBannerAd extends FrameLayout implements IBanner {

    private IBanner delegate;

    public YoBannerAd(@NonNull Context context) {
        super(context);
        createDelegate(context);
    }

    public YoBannerAd(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createDelegate(context);
    }

    public YoBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createDelegate(context);
    }

    private void createDelegate(Context context) {
        Class<?>[] type = new Class[]{Context.class};
        Object[] args = new Object[]{context};
        // The decoded name decides which component createView returns. If it matches none, the
        // delegate is null and the layout stays empty.
        String clzName = StringDecoder.decode(new int[]{});
        delegate = (IBanner) AdSdkDelegate.getInstance().createView(context, type, args, clzName);
        // The delegate's own view becomes the only child added here, so the ad content is drawn
        // inside this FrameLayout.
        if (delegate != null) addView(delegate.getView());
    }

    @Override
    public void setAdSize(IAdSize size) {
        if (delegate != null) delegate.setAdSize(size);
    }

    @Override
    public void setYoAdListener(IAdListener listener) {
        if (delegate != null) delegate.setYoAdListener(listener);
    }

    @Override
    public void loadBannerAd() {
        if (delegate != null) delegate.loadBannerAd();
    }


    @Override
    public void onYoAdPause() {
        if (delegate != null) delegate.onYoAdPause();
    }

    @Override
    public void onYoAdResume() {
        if (delegate != null) delegate.onYoAdResume();
    }

    @Override
    public void onYoAdDestroy() {
        if (delegate != null) delegate.onYoAdDestroy();
    }

    @Override
    public View getView() {
        // Returns the delegate's inner view, not this wrapper, and returns null when there is no
        // delegate.
        return delegate == null ? null : delegate.getView();
    }
}
