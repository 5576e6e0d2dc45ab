/*
 * Holds the single ISDK instance and routes init, configuration and queries to it. It also builds
 * ad components by matching a class name. Init stores the app id, creates the SDK on first use,
 * pushes the remembered debug flag, then calls initSDK. restart and destroy drop the SDK so that
 * the next init creates a new one. The debug flag and app id survive destroy, and restart reuses
 * that stored app id.
 */
package com.galviza.yogroup.yoads.auto;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galviza.ad.ISDK;
import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.core.YoAdActivity;
import com.galviza.ad.yoads.core.YoBannerAd;
import com.galviza.ad.yoads.core.YoInterstitialAd;
import com.galviza.ad.yoads.core.YoNativeAdView;
import com.galviza.ad.yoads.formats.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdSdkDelegate {

    private static AdSdkDelegate instance;

    private ISDK sdk;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private String appId;
    private boolean debugEnabled;


    private AdSdkDelegate() {
    }

    /**
     * Lazily creates the singleton; the class lock keeps concurrent first calls from producing two
     * instances.
     */
    public static AdSdkDelegate getInstance() {
        synchronized (AdSdkDelegate.class) {
            if (instance == null) {
                instance = new AdSdkDelegate();
            }
            return  instance;
        }
    }

    public void init(Application application, String appId) {
        initWith(application,appId);
    }

    public void init(Context context, String appId) {
        // Reduces any context to its application context before it reaches the SDK.
        initWith(context.getApplicationContext(),appId);
    }

    /**
     * Clears the SDK and re-initializes it with the app id from the last init, so init must have
     * run first for the id to be meaningful.
     */
    public void restart(Context context) {
        initialized.set(false);
        sdk=null;
        init(context,appId);
    }

    private void initWith(Context context, String appId) {
        this.appId = appId;
        if (sdk == null) createSdk();
        // The debug flag is applied before initSDK so that logging set earlier through setDebug is
        // already in effect during initialization.
        if (sdk != null) {
            sdk.debugSDK(debugEnabled);
            sdk.initSDK(context, appId);
        }
    }

    private void initWith(Application application, String appId) {
        this.appId = appId;
        if (sdk == null) createSdk();
        if (sdk != null) {
            sdk.debugSDK(debugEnabled);
            sdk.initSDK(application, appId);
        }
    }

    private void createSdk() {
        // The SDK comes from the core library's own singleton, not from a new object.
        sdk = YoAds.getInstance();
    }

    public void destroy() {
        if (sdk != null) sdk.destroy();
        initialized.set(false);
        sdk = null;
    }

    public void setNetType(String netType) {
        if (sdk != null) sdk.setNetType(netType);
    }

    public String getNetType(Context context) {
        if (sdk == null) return null;
        return sdk.getNetType(context);
    }

    public int getYoAdsChannelType() {
        if (sdk == null) return 0;
        return sdk.getYoAdsChannelType();
    }

    public String getYoChannel() {
        if (sdk == null) return null;
        return sdk.getYoChannel();
    }

    public void setDebug(boolean debug) {
        this.debugEnabled = debug;
        // The flag is remembered even with no SDK yet, and initWith applies it later.
        if (this.sdk != null) this.sdk.debugSDK(debug);
    }

    public String getVersionName() {
        return sdk == null ? null : sdk.getVersionName();
    }

    /**
     * Picks the component by substring match on clzName, checked in the order written, and returns
     * null when nothing matches. The YoAdActivity branch also requires the context to be an
     * Activity; otherwise the check falls through to the later names.
     */
    public Object createView(Context context, Class<?>[] type, Object[] args, String clzName) {
        if (clzName.contains("AdLoader$Builder")) {
            return new AdLoader.Builder(context);
        } else if (clzName.contains("YoAdActivity") && context instanceof Activity) {
            return new YoAdActivity((Activity) context);
        } else if (clzName.contains("YoBannerAd")) {
            return new YoBannerAd(context);
        } else if (clzName.contains("YoInterstitialAd")) {
            return new YoInterstitialAd(context);
        } else if (clzName.contains("YoNativeAdView")) {
            return new YoNativeAdView(context);
        }
        return null;
    }

    public String getTestDevice() {
        return null;
    }
}
