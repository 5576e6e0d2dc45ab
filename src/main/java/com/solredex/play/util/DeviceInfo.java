package com.solredex.play.util;

import android.provider.Settings;

import com.solredex.play.config.SolredexApp;
import com.solredex.play.data.PrefsManager;

/**
 * Device identifiers sent with analytics events.
 */
public class DeviceInfo {
    private static volatile String advertisingId = "";
    private static Boolean firstLaunch;

    public static String getAndroidId() {
        return Settings.Secure.getString(SolredexApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The advertising id fetched by fetchAdvertisingId, "" until it has arrived.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Reads the advertising id on a worker thread (AdvertisingIdClient must not run on the main
     * thread) and keeps it; nothing is kept when Play services cannot give it.
     */
    public static void fetchAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingInfo(SolredexApp.getInstance()).getAdvertisingId();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }).start();
    }

    /**
     * True for the whole first run of the app after install, false in every later process.
     */
    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            firstLaunch = PrefsManager.getInstance().getBoolean("key_first_launch", true);
            PrefsManager.getInstance().putBoolean("key_first_launch", false);
        }
        return firstLaunch;
    }
}
