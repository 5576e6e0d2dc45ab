/*
 * A native loader facade whose every call forwards to a builder created through AdSdkDelegate,
 * from a class name given by StringDecoder. When no builder could be created, the setters and
 * loadAds do nothing. build still returns a loader, so the caller gets no error and no callback.
 */
package com.galviza.yogroup.yoads.formats;

import android.content.Context;

import com.galviza.ad.IAdListener;
import com.galviza.ad.INativeListener;
import com.galviza.ad.INativeLoader;
import com.galviza.ad.INativeLoaderBuilder;
import com.galviza.yogroup.yoads.auto.AdSdkDelegate;
import com.galviza.yogroup.yoads.auto.StringDecoder;

public class AdLoader implements INativeLoader {

    private INativeLoader delegate;

    private AdLoader(INativeLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public void loadAds() {
        if (delegate != null) delegate.loadAds();
    }

    public static class Builder implements INativeLoaderBuilder {

        private INativeLoaderBuilder delegate;

        /**
         * The delegate is asked for an object made from one Context argument. A result of the
         * wrong type throws here when it is cast, whereas a null result leaves every later call as
         * a no-op.
         */
        public Builder(Context context) {
            Class<?>[] type = new Class[]{Context.class};
            Object[] args = new Object[]{context};
            String clzName = StringDecoder.decode(new int[]{});
            delegate = (INativeLoaderBuilder) AdSdkDelegate.getInstance().createView(context, type, args, clzName);
        }

        @Override
        public Builder forNativeAd(INativeListener listener) {
            if (delegate != null) delegate.forNativeAd(listener);
            return this;
        }

        @Override
        public Builder withAdListener(IAdListener listener) {
            if (delegate != null) delegate.withAdListener(listener);
            return this;
        }

        @Override
        public AdLoader build() {
            // A null delegate gives an AdLoader whose loadAds does nothing.
            return new AdLoader(delegate == null ? null : delegate.build());
        }
    }
}
