/*
 * Sends named Firebase Analytics events, one public static method per screen or user action, each
 * carrying the same set of device and app parameters. Every log method builds a fresh Bundle, has
 * addBundle fill it, gets the FirebaseAnalytics instance for the application object returned by
 * SolredexApp.getInstance(), and logs one fixed event name. No state is kept between calls, so the
 * methods can run in any order, but SolredexApp.getInstance() must already return the application
 * before any of them is called.
 */
package com.solredex.play.analytics;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.DeviceInfo;

import java.util.Locale;

/**
 * All methods are static and stateless; event names are fixed string literals, and Firebase treats
 * them as case-sensitive, so "Update", "Update_app" and "APP_update" arrive as three separate
 * events.
 */
public class AnalyticsEvents {

    // Device and app parameters attached to every event
    private static void addBundle(Bundle bundle) {
        // The Android ID is sent twice, here and again as userID below, so both keys always hold
        // the same value.
        bundle.putString("Android_ID", DeviceInfo.getAndroidId());
        // The advertising ID comes from DeviceInfo on the calling thread; whatever that call
        // returns is stored as-is.
        bundle.putString("GID", DeviceInfo.getAdvertisingId());
        // Country is read from the default Locale at each call, so a locale change while the app
        // runs shows up in later events.
        bundle.putString("country", Locale.getDefault().getCountry());
        // Channel, version code and version name are literals, not read from the package, so they
        // have to be edited by hand to match each release build.
        bundle.putString("channel", "google");
        bundle.putString("version_code", String.valueOf(2));
        bundle.putString("version_name", "1.0.1-google");
        // Build.MODEL is sent under the key "ua", and the API level (for example 33) is sent as
        // its decimal string.
        bundle.putString("ua", Build.MODEL);
        bundle.putString("os_version", String.valueOf(Build.VERSION.SDK_INT));
        bundle.putString("brand", Build.BRAND);
        bundle.putString("userID", DeviceInfo.getAndroidId());
        // Wall-clock milliseconds since the epoch at the moment the bundle is built, which is just
        // before logEvent is called.
        bundle.putString("time", String.valueOf(System.currentTimeMillis()));
        // "Y" when DeviceInfo reports a first launch, otherwise "N"; the result depends only on
        // DeviceInfo's answer at this call.
        String isactive = DeviceInfo.isFirstLaunch() ? "Y" : "N";
        bundle.putString("isactive", isactive);

    }

    /**
     * Each log method needs a new Bundle per call, since addBundle overwrites keys in place and a
     * shared bundle would carry one event's timestamp into another.
     */
    public static void logHome() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        // Getting the instance on every call instead of caching it keeps the class free of static
        // fields; it relies on the application object, not an Activity.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        // Twelve parameters go with every event, which stays under Firebase's limit of 25
        // parameters per event.
        firebaseAnalytics.logEvent("Home", bundle);
    }

    public static void logFeaturedApps() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("APP_featured", bundle);
    }

    public static void logHotApps() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("APP_hot", bundle);
    }

    public static void logNewApps() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("APP_new", bundle);
    }

    public static void logFeaturedGames() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("GAME_featured", bundle);
    }

    public static void logHotGames() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("GAME_hot", bundle);
    }

    public static void logNewGames() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("GAME_new", bundle);
    }

    public static void logVideo() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("VIDEO", bundle);
    }

    public static void logFun() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("FUN", bundle);
    }

    public static void logDetails() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Details", bundle);
    }

    public static void logMyApps() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("My_apps", bundle);
    }

    /**
     * Logs "APP_update", which is a different event name from logUpdateApp's "Update_app" and
     * logUpdate's "Update".
     */
    public static void logAppUpdate() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("APP_update", bundle);
    }

    public static void logMessages() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Messages", bundle);
    }

    /**
     * Logs "Junk_Files"; logCleanJunk logs "Clean_Junk", so screen views and clean actions can be
     * told apart.
     */
    public static void logJunkFiles() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Junk_Files", bundle);
    }

    public static void logCheckUpdate() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("check_update", bundle);
    }

    public static void logInstall() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Install", bundle);
    }

    public static void logUninstall() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Uninstall", bundle);
    }

    public static void logUpdateApp() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Update_app", bundle);
    }

    public static void logConnectMessages() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("connect_messages", bundle);
    }

    public static void logBoost() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("BOOST", bundle);
    }

    public static void logCleanJunk() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Clean_Junk", bundle);
    }

    /**
     * Logs "stop_scanning"; any caller that stops a scan has to call this itself, since nothing
     * here tracks scan state.
     */
    public static void logStopScanning() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("stop_scanning", bundle);
    }

    /**
     * Logs "Update", the last of the fixed event names; a new event needs a new method following
     * the same build-fill-log steps.
     */
    public static void logUpdate() {
        Bundle bundle = new Bundle();
        addBundle(bundle);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SolredexApp.getInstance());
        firebaseAnalytics.logEvent("Update", bundle);
    }
}
