package com.solredex.play.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import appserver.AppServer;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test: its name keeps it out of the normal test run). It starts the app-server
 * replacement, then runs the app in Robolectric as Android starts it: the manifest's MAIN/LAUNCHER activity, a
 * first run (consent), the storage permission allowed, into MainActivity, its tabs and its drawer. For each screen it
 * prints the visible text and writes a PNG under target/app-start/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final File dir = new File(System.getProperty("out.dir", System.getProperty("basedir", ".") + "/target"), "app-start");
    private int screens;

    @Test
    public void start() throws Exception {
        AppServer server = TestSupport.server();
        System.out.println("App server replacement at " + server.getUrl());
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

        // As the launcher does: the package's MAIN/LAUNCHER activity from the manifest.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        settle(500);
        show("consent", splash);

        splash.findViewById(R.id.enter).performClick();
        settle(200);
        Intent next = nextActivity(splash);
        if (next != null && UtilsTransActivity.class.getName().equals(next.getComponent().getClassName())) {
            // The storage permission request: the user allows it.
            System.out.println("\n== storage permission asked: allowed ==");
            UtilsTransActivity request = Robolectric.buildActivity(UtilsTransActivity.class, next).create().get();
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            shadowOf(app).grantPermissions(storage);
            request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            next = null;
        }
        settle(300);
        show("splash", splash);

        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            settle(100);
            next = nextActivity(splash);
        }
        Activity main = start(next);
        settle(4000);
        show("main_home", main);
        // The upgrade prompt, when the server has a newer version of the app.
        Intent upgrade = nextActivity(main);
        if (upgrade != null) {
            Activity tip = start(upgrade);
            settle(300);
            show("upgrade_dialog", tip);
            tip.findViewById(R.id.tv_cancel).performClick();
            settle(300);
        }

        int[] tabs = {R.id.main_tab_game, R.id.main_tab_app, R.id.main_tab_video, R.id.main_tab_fun};
        String[] names = {"main_game", "main_app", "main_video", "main_fun"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle(3000);
            show(names[i], main);
        }
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.layout_title_left).performClick();
        // The drawer slides as it is drawn: a second of frames.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.findViewById(R.id.drawer_layout).computeScroll();
        }
        settle(500);
        show("main_drawer", main);
        System.out.println("\nScreens written to " + dir.getAbsolutePath());
    }

    /** The next activity the app started in its own package (the system's permission screen is skipped). */
    private static Intent nextActivity(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run for a while (network answers and image loads arrive from other threads). */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Prints the screen's visible text and writes it as a PNG. */
    private void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String file = String.format("%02d_%s.png", ++screens, name);
        System.out.println("\n== " + file + ": " + activity.getClass().getSimpleName() + " ==");
        List<String> texts = new ArrayList<>();
        collectText(decor, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(dir, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectText(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
