/*
 * A thin ISDK facade whose calls all forward to the shared AdSdkConfig.INSTANCE: debug flag, init
 * and start, and channel, context and test-device queries. There are two init paths. The Context
 * overload starts the config at once. The Application overload only inits, and defers start to
 * activity creation through lifecycle callbacks it registers and keeps for destroy. getInstance
 * lazily creates one shared YoAds, but the constructor is public too, so separate instances share
 * the same config.
 */
package com.galviza.ad.yoads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;

import com.galviza.ad.ISDK;
import com.galviza.ad.yoads.core.AdSdkConfig;

public class YoAds implements ISDK {
    private static YoAds instance;
    // The application and callbacks registered by initSDK(Application, ...), for destroy.
    private Application app;
    private Application.ActivityLifecycleCallbacks callbacks;

    @Override
    @Keep
    public void setNetType(String netType) {
    }

    @Override
    @Keep
    public String getNetType(Context context) {
        return null;
    }

    @Override
    @SuppressLint("public")
    public String getVersionName() {
        return "3.0";
    }

    public YoAds() {
        Log.i("YoAds:", "YoAds init ...." + getVersionName());
    }

    public static YoAds getInstance() {
        // Locking on the class makes the null check and the creation one atomic step, so
        // concurrent first callers all get the same instance.
        synchronized (YoAds.class) {
            if (instance == null) {
                instance = new YoAds();
            }
            return instance;
        }
    }

    @Override
    public void debugSDK(boolean debug) {
        AdSdkConfig.INSTANCE.setDebug(debug);
    }

    @Override
    public void initSDK(Context context, String channel) {
        // init has to run before start; this overload starts immediately instead of waiting for an
        // activity.
        AdSdkConfig.INSTANCE.init(context, channel);
        AdSdkConfig.INSTANCE.start();
    }

    @Override
    public Context getAppContext() {
        return AdSdkConfig.INSTANCE.getContext();
    }

    @Override
    public String getYoChannel() {
        return AdSdkConfig.INSTANCE.getChannel();
    }

    @Override
    public int getYoAdsChannelType() {
        return AdSdkConfig.INSTANCE.getChannelType();
    }

    /**
     * Static shortcut through getInstance, so it creates the shared instance if none exists yet.
     */
    public static String getYoAdsChannel() {
        return getInstance().getYoChannel();
    }

    /**
     * 当不再使用yoAds sdk时调用此方法
     */
    @Override
    @SuppressLint("public")
    public void destroy() {
        // Lifecycle callbacks registered by initSDK(Application, ...) are removed too, so no later
        // activity starts the config again.
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
        AdSdkConfig.INSTANCE.destroy();
    }

    public void addTestDevice(String deviceId) {
    }

    public String getTestDevice() {
        return AdSdkConfig.INSTANCE.getTestDevice();
    }

    @Override
    public void initSDK(Application app, String channel) {
        // The application context is passed to the config rather than the Application itself.
        AdSdkConfig.INSTANCE.init(app.getApplicationContext(), channel);
        this.app = app;
        // The anonymous object is assigned to the field inside the call so that destroy can
        // unregister this exact instance. Of its hooks, only activity creation does anything.
        app.registerActivityLifecycleCallbacks(callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs on every activity creation, so a single init can be followed by many start
                // calls; how repeats behave is decided inside AdSdkConfig.
                AdSdkConfig.INSTANCE.start();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
