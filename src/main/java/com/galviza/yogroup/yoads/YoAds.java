/*
 * Static entry point for the app, where every method forwards straight to the AdSdkDelegate
 * singleton. initSDK is expected before the getters, because until the delegate holds an SDK they
 * return its defaults: null for strings and 0 for the channel type. debugSDK may be called before
 * initSDK, since the delegate keeps the flag and applies it during init.
 */
package com.galviza.yogroup.yoads;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.galviza.yogroup.yoads.auto.AdSdkDelegate;

@Keep
public class YoAds {

    /**
     * Matches the 0 that getYoAdsChannelType returns when no SDK has been created yet.
     */
    @Keep
    public static final int CHANNEL_TYPE_OTHER = 0;
    @Keep
    public static final int CHANNEL_TYPE_GOOGLE = 1;


    /**
     * open debug log for YoAd sdk.
     */
    @Keep
    public static void debugSDK(boolean debug) {
        AdSdkDelegate.getInstance().setDebug(debug);
    }

    @Keep
    public static String getVersionName() {
        return AdSdkDelegate.getInstance().getVersionName();
    }

    /**
     * @return YoAdSdk use channel.
     */
    @Keep
    public static String getYoAdsChannel() {
        return AdSdkDelegate.getInstance().getYoChannel();
    }

    /**
     * @return 1 use google channel,  0 not use google.
     */
    @Keep
    public static int getYoAdsChannelType() {
        return AdSdkDelegate.getInstance().getYoAdsChannelType();
    }

    @Keep
    @Deprecated
    public String getTestDevice() {
        // Instance method, so unlike the rest it needs a YoAds object; the delegate returns null
        // here.
        return AdSdkDelegate.getInstance().getTestDevice();
    }

    @Keep
    public static void initSDK(Context context, String appId) {
        // The delegate stores the application context, not the passed context, so an Activity
        // given here is not kept.
        AdSdkDelegate.getInstance().init(context, appId);
    }

    @Keep
    public static void initSDK(Application application, String appId) {
        AdSdkDelegate.getInstance().init(application, appId);
    }

    /**
     * destroy the YoAdsSdk.
     */
    @Keep
    public static void destroy(){
        // After this the delegate drops its SDK, so later getters return defaults until initSDK is
        // called again.
        AdSdkDelegate.getInstance().destroy();
    }

    @Keep
    public static void setNetType(String netType) {
        AdSdkDelegate.getInstance().setNetType(netType);
    }

    @Keep
    public static String getNetType(Context context) {
        return AdSdkDelegate.getInstance().getNetType(context);
    }
}
