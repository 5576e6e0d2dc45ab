/*
 * Holds one loaded native ad: its name, texts, jump URL, icon, images and the IAdListener that
 * receives its events. It has no setters, so its fields are fixed when it is built. It is created
 * only through NativeAdBuilder, whose setters each store one field and return the builder for
 * chaining. build passes the fields as they are, so any field never set stays null.
 */
package com.galviza.ad.yoads.formats;

import android.support.annotation.Keep;

import com.galviza.ad.IAdListener;
import com.galviza.ad.IImage;
import com.galviza.ad.INativeAd;
import com.galviza.ad.INativeListener;

import java.util.List;

@Keep
public class NativeAd implements INativeAd {

    private String adName;
    private List<IImage> images;
    private Image icon;
    private String headline;
    private String body;
    private String callToAction;
    private String adJumpUrl;
    private IAdListener listener;

    /**
     * The constructor is private, so NativeAdBuilder.build is the only way to create an instance.
     */
    private NativeAd(String adName, List<IImage> images, Image icon, String headline, String body, String callToAction, String adJumpUrl, IAdListener adListener) {

        this.adName = adName;
        this.images = images;
        this.icon = icon;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;

        this.adJumpUrl = adJumpUrl;
        this.listener = adListener;
    }

    @Override
    @Keep
    public String getAdName() {
        return adName;
    }

    @Override
    @Keep
    public List<IImage> getImages() {
        // Returns the same list object passed to setImages, so changes to that list show here.
        return images;
    }

    @Override
    @Keep
    public Image getIcon() {
        return icon;
    }

    @Override
    @Keep
    public String getHeadline() {
        return headline;
    }

    @Override
    @Keep
    public String getBody() {
        return body;
    }

    @Override
    @Keep
    public String getCallToAction() {
        return callToAction;
    }

    @Override
    @Keep
    public String getAdJumpUrl() {
        return adJumpUrl;
    }

    /**
     * This is the loader's IAdListener, which YoNativeAdView calls for click and close.
     */
    @Override
    public IAdListener getListener() {
        return listener;
    }

    /**
     * A subtype of INativeListener that adds no members of its own.
     */
    @Keep
    public interface OnAdLoadedListener extends INativeListener {
    }

    /**
     * build does not reset the builder's fields, so a second build gets the same values and shares
     * the same images list and icon.
     */
    public static class NativeAdBuilder {

        private String adName;
        private List<IImage> images;
        private Image icon;
        private String headline;
        private String body;
        private String callToAction;
        private String adJumpUrl;
        private IAdListener listener;

        public NativeAdBuilder setListener(IAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdBuilder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public NativeAdBuilder setImages(List<IImage> images) {
            this.images = images;
            return this;
        }

        public NativeAdBuilder setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        public NativeAdBuilder setHeadline(String headline) {
            this.headline = headline;
            return this;
        }

        public NativeAdBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public NativeAdBuilder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public NativeAdBuilder setAdJumpUrl(String adJumpUrl) {
            this.adJumpUrl = adJumpUrl;
            return this;
        }


        public NativeAd build() {
            return new NativeAd(adName, images, icon, headline, body, callToAction, adJumpUrl, listener);
        }
    }

}
