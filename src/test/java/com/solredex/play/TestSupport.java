package com.solredex.play;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import appserver.AppServer;
import com.solredex.play.ui.activtiy.SplashActivity;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Shared test steps: the local server replacement, and the app's start from its launcher activity. */
public final class TestSupport {
    private static AppServer server;

    private TestSupport() {
    }

    /** Starts the app-server replacement once per JVM and points the code's hosts at it. */
    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            server = AppServer.start();
        }
        System.setProperty("stub.base.url", server.getUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            looper.idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the storage permission the splash asks for. */
    public static Application grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return app;
    }

    /** Installs an app in Robolectric's package manager (label and APK path optional) and returns its PackageInfo. */
    public static PackageInfo installApp(String pkg, String label, String version, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Starts SplashActivity as the launcher does, with the given intent extras (may be null). */
    public static ActivityController<SplashActivity> launch(Intent extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** Accepts the consent (if shown) and follows the splash until it starts the next activity; returns that activity. */
    public static <T extends Activity> T throughSplash(ActivityController<SplashActivity> splash, Class<T> next) {
        SplashActivity activity = splash.get();
        View enter = activity.findViewById(R.id.enter);
        if (enter != null && enter.isShown()) {
            enter.performClick();
        }
        idleUntil(() -> peek(activity) != null, 20000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(next, started).setup().get();
    }

    private static Intent peek(Activity activity) {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
