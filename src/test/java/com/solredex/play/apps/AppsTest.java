/*
 * Robolectric tests that install fake packages, start the app through its splash screen and follow
 * each started intent into the update manager and My Apps screens. They check update counts, rows,
 * icons and the intents these screens start. setUp clears the app's singletons and keeps the test
 * application in app. The install helpers put package files in that application's cache directory
 * and register them through TestSupport. The row helpers read only attached child views: the full
 * lists keep nulls for ad rows so an index matches getChildAt, and the name lists drop those
 * nulls.
 */
package com.solredex.play.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.bumptech.glide.request.FutureTarget;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.config.GlideProvider;
import com.solredex.play.data.LoadAppsTask;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.service.NotificationManageService;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.personalcenter.MyAppActivity;
import com.solredex.play.ui.activtiy.personalcenter.UpdateManageActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    /**
     * Set by setUp from TestSupport.grantStorage. The install helpers write package files into its
     * cache directory, and tests read its package manager, its broadcasts and its started services
     * through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive one test in the shared sandbox; a new process starts without them.
        ReflectionHelpers.setStaticField(InstalledAppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppStatusCache.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheStore.class, "instance", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        // The resets run before the server and storage setup, so any of these singletons first
        // used after this point is built fresh in this test.
        TestSupport.server();
        app = TestSupport.grantStorage();
    }

    /** Catalog: stellarchess 2.4.1, wordquest 1.2.7, pixelracer 1.9.0. */
    private void installCatalogApps() throws Exception {
        // Stellar Chess (2.0.0 against catalog 2.4.1) and Word Quest (1.2.0 against 1.2.7) sit
        // below their catalog versions, Pixel Racer matches its version, and org.other.notes is
        // not in the catalog. An update check should therefore find exactly two updates.
        install("com.example.stellarchess", "Stellar Chess", "2.0.0");
        install("com.example.wordquest", "Word Quest", "1.2.0");
        install("com.example.pixelracer", "Pixel Racer", "1.9.0");
        install("org.other.notes", "Other Notes", "1.0");
    }

    /**
     * Writes 2048 zero bytes as the package file, which the My Apps row shows as 2.0KB (2048 /
     * 1024). The bytes are not a valid APK.
     */
    private void install(String pkg, String label, String version) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048]);
        }
        install(pkg, label, version, apk);
    }

    /**
     * Lets a test point a package at an existing file instead of a blank one. The path goes to
     * TestSupport.installApp along with the label and version.
     */
    private void install(String pkg, String label, String version, File apk) {
        TestSupport.installApp(pkg, label, version, apk.getPath());
    }

    /**
     * Launches with no intent and passes the splash screen, returning the MainActivity the splash
     * started.
     */
    private MainActivity startMain() {
        return TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
    }

    /**
     * Takes the next intent the source activity started and fails unless it targets the expected
     * class. It then builds that activity from the same intent so its extras carry over. Each call
     * consumes one recorded start, so it must follow the click that caused it.
     */
    private <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    /**
     * Idling after the click lets posted work, such as activity starts and the drawer opening, run
     * before the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Each row's app name, null for a row that is no app (an ad). */
    private static List<String> updateRows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            names.add(name == null ? null : name.getText().toString());
        }
        return names;
    }

    /**
     * Without the ad nulls, the result suits name comparisons but not index lookups; updateRows
     * serves those.
     */
    private static List<String> updateNames(RecyclerView list) {
        List<String> names = updateRows(list);
        names.removeIf(name -> name == null);
        return names;
    }

    /** Each row's app name, null for a row that is no app (an ad). */
    private static List<String> rowsOf(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_for_applist_title);
            names.add(title == null ? null : title.getText().toString());
        }
        return names;
    }

    /**
     * Ad nulls removed, so indexes no longer match child positions; rowsOf serves index lookups.
     */
    private static List<String> appNames(ListView list) {
        List<String> names = rowsOf(list);
        names.removeIf(name -> name == null);
        return names;
    }

    @Test
    public void dailyCheckFillsDrawerAndUpdateManager() throws Exception {
        installCatalogApps();
        MainActivity main = startMain();
        // Waits up to 20 s for the daily check started with MainActivity to record the two
        // outdated catalog apps before the drawer is opened.
        TestSupport.idleUntil(() -> AppStatusCache.getInstance().getUpdates().size() == 2, 20000);

        click(main, R.id.layout_title_left);
        // The decor view is drawn on each round so the drawer is laid out and drawn while it
        // opens. The wait ends once the start drawer reports open.
        TestSupport.idleUntil(() -> { main.getWindow().getDecorView().draw(new Canvas()); return main.mDrawerLayout.isDrawerOpen(Gravity.START); }, 5000);
        assertEquals("2", ((TextView) main.findViewById(R.id.drawer_update_count)).getText().toString());
        // Two updates should fill the first two icon slots and leave the third hidden.
        ImageView icon1 = main.findViewById(R.id.iv_update_1);
        ImageView icon2 = main.findViewById(R.id.iv_update_2);
        // Icons load asynchronously, so the test waits for both drawables before checking
        // visibility.
        TestSupport.idleUntil(() -> icon1.getDrawable() != null && icon2.getDrawable() != null, 10000);
        assertTrue(icon1.isShown() && icon2.isShown());
        assertFalse(main.findViewById(R.id.iv_update_3).isShown());

        // The tools notification, started 5 s after MainActivity, counts the same updates.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 30000);
        // Robolectric records service starts without running them, so the recorded intent is used
        // to create the service here.
        NotificationManageService service = Robolectric.buildService(NotificationManageService.class,
                shadowOf(app).getNextStartedService()).create().get();
        TestSupport.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null, 10000);
        // Applying the foreground notification's RemoteViews gives a view tree whose count text
        // can be read.
        View tools = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("2", ((TextView) tools.findViewById(R.id.tv_update_tips)).getText().toString());

        click(main, R.id.drawer_update_all);
        UpdateManageActivity updates = follow(main, UpdateManageActivity.class);
        RecyclerView list = updates.findViewById(R.id.manage_update_recycler_view);
        TestSupport.idle();
        List<String> names = updateNames(list);
        assertEquals(2, names.size());
        assertTrue(names.containsAll(List.of("Stellar Chess", "Word Quest")));
        assertFalse(updates.findViewById(R.id.layout_empty_view_root).isShown());

        // updateRows keeps ad nulls, so this index is the Stellar Chess row's child position in
        // the RecyclerView.
        View row = list.getChildAt(updateRows(list).indexOf("Stellar Chess"));
        // The more button toggles the ignore panel: the first click shows it and the second hides
        // it.
        row.findViewById(R.id.ib_more).performClick();
        assertTrue(row.findViewById(R.id.layout_ignore).isShown());
        row.findViewById(R.id.ib_more).performClick();
        assertFalse(row.findViewById(R.id.layout_ignore).isShown());

        String pkg = "com.example.stellarchess";
        // The operation button is expected to open the store listing as a market: URI built from
        // the package name.
        row.findViewById(R.id.btn_operation).performClick();
        Intent market = shadowOf(updates).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + pkg), market.getData());

        // Tapping the row body should open the detail screen, with the package passed under
        // key_packageName.
        row.findViewById(R.id.update_item_root).performClick();
        Intent detail = shadowOf(updates).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pkg, detail.getStringExtra("key_packageName"));
    }

    @Test
    public void myAppsListsInstalledAndDropsUninstalled() throws Exception {
        installCatalogApps();
        // A real APK (the one the build compiles against) for one app; the others' files are no APKs.
        install("org.other.notes", "Other Notes", "1.0", new File("/usr/share/android-framework-res/framework-res.apk"));
        // By now Other Notes points at the framework resource APK, replacing the blank file
        // installCatalogApps gave it.
        MainActivity main = startMain();
        click(main, R.id.layout_title_left);
        click(main, R.id.drawer_my_app);
        MyAppActivity myApps = follow(main, MyAppActivity.class);
        ListView list = myApps.findViewById(R.id.manage_install_list_view);
        TestSupport.idle();
        List<String> names = appNames(list);
        assertTrue(names.containsAll(List.of("Stellar Chess", "Word Quest", "Pixel Racer", "Other Notes")));
        View row = list.getChildAt(rowsOf(list).indexOf("Word Quest"));
        // Word Quest was installed as 1.2.0, shown with a Ver prefix, and its 2048-byte blank file
        // shows as 2.0KB.
        assertEquals("Ver1.2.0", ((TextView) row.findViewById(R.id.item_for_applist_versions)).getText().toString());
        assertEquals("2.0KB", ((TextView) row.findViewById(R.id.item_for_applist_size)).getText().toString());

        // Icons come from each app's APK through the appicon loader; a real APK gives its own icon.
        ImageView notesIcon = list.getChildAt(rowsOf(list).indexOf("Other Notes")).findViewById(R.id.item_for_applist_image);
        // The wait ends when the Other Notes icon was created from a resource other than the app's
        // own launcher mipmap.
        TestSupport.idleUntil(() -> shadowOf(notesIcon.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher, 10000);

        // The row menu should start the system uninstall action with a package: URI for Word
        // Quest.
        row.findViewById(R.id.manage_menu).performClick();
        Intent uninstall = shadowOf(myApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.wordquest", uninstall.getDataString());

        // What the system's uninstaller does once the user confirms.
        shadowOf(app.getPackageManager()).deletePackage("com.example.wordquest");
        // After the removal, the ACTION_PACKAGE_REMOVED broadcast with a package: URI follows. The
        // test waits up to 5 s for the Word Quest row to go while the other three stay.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.wordquest")));
        TestSupport.idleUntil(() -> !appNames(list).contains("Word Quest"), 5000);
        assertTrue(appNames(list).containsAll(List.of("Stellar Chess", "Pixel Racer", "Other Notes")));
    }

    @Test
    public void updatedAppsLeaveTheManagerUntilItIsEmpty() throws Exception {
        installCatalogApps();
        MainActivity main = startMain();
        TestSupport.idleUntil(() -> AppStatusCache.getInstance().getUpdates().size() == 2, 20000);
        click(main, R.id.layout_title_left);
        // The drawer's update image area is a second way into UpdateManageActivity, besides
        // update-all.
        click(main, R.id.drawer_update_image_layout);
        UpdateManageActivity updates = follow(main, UpdateManageActivity.class);
        RecyclerView list = updates.findViewById(R.id.manage_update_recycler_view);

        // What the system's installer does when the store has updated an app.
        install("com.example.stellarchess", "Stellar Chess", "2.4.1");
        // EXTRA_REPLACING marks the added package as an upgrade of an installed one. With Stellar
        // Chess now at its catalog version 2.4.1, only Word Quest should stay listed.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.stellarchess"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        TestSupport.idleUntil(() -> updateNames(list).equals(List.of("Word Quest")), 5000);
        assertFalse(updates.findViewById(R.id.layout_empty_view_root).isShown());

        // Word Quest at 1.2.7 matches the catalog too, leaving no updates. The empty view should
        // then show the no-update text.
        install("com.example.wordquest", "Word Quest", "1.2.7");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.wordquest"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        TestSupport.idleUntil(() -> updates.findViewById(R.id.layout_empty_view_root).isShown(), 5000);
        assertEquals(updates.getString(R.string.no_uodate_content),
                ((TextView) updates.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void checkedTodayIsNotAskedAgain() throws Exception {
        installCatalogApps();
        long today = System.currentTimeMillis();
        // Storing the current time under the request-time key marks today's check as done before
        // MainActivity starts.
        PrefsManager.getInstance().putLong("key_app_update_manage_request_time", today);
        startMain();
        // Idles about 3 s of wall time, with 5 s as the limit, so a check started on launch would
        // have time to store a new time or updates.
        long end = System.currentTimeMillis() + 3000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end, 5000);
        // An unchanged stored time and an empty update set show that no check ran.
        assertEquals(today, PrefsManager.getInstance().getLong("key_app_update_manage_request_time", 0L));
        assertEquals(0, AppStatusCache.getInstance().getUpdates().size());
    }

    @Test
    public void loadedAppsAreWhatTheListenerMadeOfThem() throws Exception {
        installCatalogApps();
        List<HashMap<String, InstalledAppInfo>> loaded = new ArrayList<>();
        // The callback's transform keeps only com.example. packages. The assertion expects
        // onLoaded to receive that filtered map, so org.other.notes is absent from the three keys.
        LoadAppsTask.loadApps(new LoadAppsTask.LoadAppsCallback() {
            public void onStart() {
            }

            public void onLoaded(HashMap<String, InstalledAppInfo> result) {
                loaded.add(result);
            }

            public HashMap<String, InstalledAppInfo> transform(HashMap<String, InstalledAppInfo> result) {
                HashMap<String, InstalledAppInfo> kept = new HashMap<>(result);
                kept.keySet().removeIf(pkg -> !pkg.startsWith("com.example."));
                return kept;
            }
        });
        // Only the first delivered map is checked, once at least one has arrived within 10 s.
        TestSupport.idleUntil(() -> !loaded.isEmpty(), 10000);
        assertEquals(Set.of("com.example.stellarchess", "com.example.wordquest", "com.example.pixelracer"), loaded.get(0).keySet());
    }

    @Test
    public void installedAppIconLoadsWhenItIsNoBitmap() throws Exception {
        installCatalogApps();
        // An adaptive icon, as apps for Android 8 and later have.
        Drawable layer = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.wordquest", new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), layer));
        InstalledAppInfo info = InstalledAppManager.getInstance().getInstalledApps().get("com.example.wordquest");
        // The InstalledAppInfo is requested through the app's Glide requests at 72x72. isDone is
        // polled while idling, so get returns at once with the finished drawable.
        FutureTarget<Drawable> icon = GlideProvider.getGlideRequests(app).load(info).submit(72, 72);
        TestSupport.idleUntil(icon::isDone, 10000);
        assertNotNull(icon.get());
    }
}
