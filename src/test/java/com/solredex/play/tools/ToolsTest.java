/*
 * Robolectric tests run the cleaning tools from the app's launch: the junk scan and one-key clean,
 * stopping a scan, memory boost, the foreground tools notification, and the boost arc's text
 * sizing. setUp clears the singletons and static timestamps, starts the test server, grants
 * storage and mounts shadow external storage. Each test then prepares the device with write (files
 * under that storage), install and archive (packages, cache sizes and APK archive info) and memory
 * (ActivityManager figures). Screens are reached by clicking drawer or notification buttons,
 * reading the intent Robolectric records and building that activity. bindableCleanService must run
 * before a screen binds the clean service, since it supplies the binder that bind returns.
 */
package com.solredex.play.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.service.CleanNativeMemoryService;
import com.solredex.play.service.NotificationManageService;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.clean.CleanMemoryActivity;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheScanCompleteFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanPerfectStateFragment;
import com.solredex.play.ui.activtiy.personalcenter.UpdateManageActivity;
import com.solredex.play.ui.stack.ActivityStack;
import com.solredex.play.widget.customview.ArcProgressView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The tools: junk scan and one-key clean, stop scan, boost, and the tools notification, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ToolsTest {
    /**
     * The Application from grantStorage; its shadow records started services and activities and
     * backs the package and activity managers.
     */
    private Application app;
    /**
     * Root of the shadow external storage; write places every test file under it.
     */
    private File ext;

    @Before
    public void setUp() throws Exception {
        // A fresh process: Robolectric keeps the app's singletons between tests.
        for (Class<?> type : new Class<?>[]{PrefsManager.class, InstalledAppManager.class, AppStatusCache.class,
                TabCacheManager.class, CacheStore.class, ActivityStack.class}) {
            // Each class's static instance field is nulled so its next getInstance() starts empty.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // ActivityStack also keeps its stack in a separate static field, which is cleared here as
        // well.
        ReflectionHelpers.setStaticField(ActivityStack.class, "activityStack", null);
        // AdsInfoCache gets a newly constructed instance rather than null.
        ReflectionHelpers.setStaticField(AdsInfoCache.class, "instance", ReflectionHelpers.callConstructor(AdsInfoCache.class));
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // These static times would otherwise carry over from earlier tests in the same JVM.
        NotificationManageService.lastAccelerateTime = 0;
        NotificationManageService.lastCleanupTime = 0;
        TestSupport.server();
        app = TestSupport.grantStorage();
        // External storage must report MEDIA_MOUNTED before its directory is created and used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        ext.mkdirs();
    }

    private File write(String path, int size) throws Exception {
        File file = new File(ext, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds size zero bytes, so its length is exactly the size the scan totals
            // are checked against.
            out.write(new byte[size]);
        }
        return file;
    }

    private void install(String pkg, String label, long cacheSize) {
        install(pkg, label, "1.0", cacheSize);
    }

    private void install(String pkg, String label, String version, long cacheSize) {
        PackageInfo info = TestSupport.installApp(pkg, label, version, null);
        // The PackageStats cacheSize is what the package manager reports as the app's system
        // cache, for example the 3.0MB System cache row in the junk scan.
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    /** What the system does on bindService: creates the service and hands its binder to the caller. */
    private void bindableCleanService() {
        // The service is created directly and its onBind binder is registered for its component,
        // so a later bindService to that component receives this binder.
        CleanNativeMemoryService service = Robolectric.buildService(CleanNativeMemoryService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanNativeMemoryService.class), service.onBind(null));
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            TextView size = list.getChildAt(i).findViewById(R.id.tv_memory_size);
            // Rows without a tv_name are skipped; rows that have one must also have
            // tv_memory_size.
            if (name != null) names.add(name.getText() + "=" + size.getText());
        }
        return names;
    }

    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_name);
            // Returns the first attached child whose tv_name text matches, or null when none does.
            if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private CleanNativeMemoryActivity openClean(MainActivity main) {
        main.findViewById(R.id.layout_title_left).performClick();
        TestSupport.idle();
        main.findViewById(R.id.drawer_deep_clean).performClick();
        TestSupport.idle();
        // The deep-clean screen is built from the intent the drawer click recorded.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CleanNativeMemoryActivity.class, started).setup().get();
    }

    /**
     * Expected totals: Cache junk 5.0MB is the 3MB system cache plus the 2MB file under WhatsApp's
     * cache folder; Residual 1.0MB is Instagram/old.bin; APK files 896.0KB is 512 + 256 + 128KB,
     * without new.apk. The clean button sums the three to about 6.875MB, shown as 6.9MB.
     */
    @Test
    public void junkScanListsAndCleansSelected() throws Exception {
        install("com.whatsapp", "WhatsApp", 3 * 1024 * 1024);
        File cache = write("Android/data/com.whatsapp/cache/img.bin", 2 * 1024 * 1024);
        File leftover = write("Instagram/old.bin", 1024 * 1024);
        File shared = write("WhatsApp/.Shared/s.bin", 4096); // a leftover path of an app that is still installed
        File bad = write("Download/broken.apk", 512 * 1024);
        File kept = write("Download/old/setup.apk", 256 * 1024);
        File installed = write("whatsapp.apk", 128 * 1024);
        File notInstalled = write("Download/new.apk", 64 * 1024);
        archive(installed, "com.whatsapp");
        archive(notInstalled, "com.example.fresh");
        // The running WhatsApp process is what the Memory group lists and what the clean later
        // stops.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("com.whatsapp", 1234, new String[]{"com.whatsapp"})));
        bindableCleanService();

        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
        CleanNativeMemoryActivity clean = openClean(main);
        // The scan is finished once the scan-complete fragment is attached under its simple class
        // name.
        TestSupport.idleUntil(() -> clean.getSupportFragmentManager().findFragmentByTag(CleanCacheScanCompleteFragment.class.getSimpleName()) != null, 20000);
        ListView list = clean.findViewById(R.id.listview);
        TestSupport.idleUntil(() -> list.getChildCount() >= 4, 5000);
        assertEquals(List.of("Cache junk=5.0MB", "Residual junk files=1.0MB", "APK files=896.0KB", "Memory=0B"), rows(list));
        assertEquals("Clean 6.9MB", text(clean.getWindow().getDecorView(), R.id.one_key_clean));

        // Headers are clicked from last to first; row() searches only attached children, so each
        // header must still be on screen when it is clicked.
        for (String header : List.of("Memory", "APK files", "Residual junk files", "Cache junk")) {
            row(list, header).performClick();
            TestSupport.idle();
        }
        // Within a category the order follows the file system's listing.
        List<String> expanded = rows(list);
        assertEquals(List.of("Cache junk=5.0MB", "System cache=3.0MB", "WhatsApp=2.0MB", "Residual junk files=1.0MB", "Instagram=1.0MB",
                "APK files=896.0KB"), expanded.subList(0, 6));
        // The three APK rows are compared as a set because their order follows the file listing.
        assertTrue(expanded.subList(6, 9).containsAll(List.of("broken.apk=512.0KB", "setup.apk=256.0KB", "whatsapp.apk=128.0KB")));
        // Memory lists the one running process with 0B.
        assertEquals(List.of("Memory=0B", "WhatsApp=0B"), expanded.subList(9, expanded.size()));
        assertEquals("Damaged file", text(row(list, "broken.apk"), R.id.tv_reason));
        assertEquals("Installed", text(row(list, "whatsapp.apk"), R.id.tv_reason));

        // Unchecking setup.apk takes 256KB off the selection: 6.875MB - 0.25MB = 6.625MB, shown as
        // 6.6MB.
        row(list, "setup.apk").findViewById(R.id.iv_checked).performClick();
        TestSupport.idle();
        assertEquals("Clean 6.6MB", text(clean.getWindow().getDecorView(), R.id.one_key_clean));
        clean.findViewById(R.id.one_key_clean).performClick();
        // The recorded background package appears only when running apps are stopped.
        TestSupport.idleUntil(() -> shadowOf(am).getBackgroundPackage() != null, 5000); // stopping apps comes last
        assertFalse(cache.exists() || leftover.exists() || bad.exists());
        // setup.apk was unchecked, new.apk was never listed, and the .Shared file belongs to an
        // installed app, so all three survive.
        assertTrue(kept.exists() && notInstalled.exists() && shared.exists());
        assertEquals("com.whatsapp", shadowOf(am).getBackgroundPackage());
        // whatsapp.apk was listed as Installed and left selected, so the clean deletes it.
        assertFalse(installed.exists());
        View cleaning = clean.findViewById(R.id.container_cleaning);
        assertTrue(cleaning.isShown());
        TestSupport.idleUntil(() -> cleaning.findViewById(R.id.tv_size) != null, 5000); // the cleaning screen is committed on the main looper
        // The cleaning screen splits the cleaned 6.6MB into a number view and a unit view.
        assertEquals("6.6MB", text(cleaning, R.id.tv_size) + text(cleaning, R.id.tv_unit));
        TestSupport.idleUntil(() -> "Released".equals(text(cleaning, R.id.tv_found)), 15000);
        clean.onBackPressed();
        // Opened again after a completed clean, the tool shows the perfect-state fragment instead
        // of scanning.
        CleanNativeMemoryActivity again = openClean(main);
        TestSupport.idle();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(CleanPerfectStateFragment.class.getSimpleName()));
        assertTrue(again.findViewById(R.id.ll_perfect).isShown());
    }

    /**
     * Only a 512KB APK is on disk, so once the scan stops early the APK files row must still
     * report it.
     */
    @Test
    public void stopScanEndsScanWhileSystemCacheSizesAreAwaited() throws Exception {
        install("com.whatsapp", "WhatsApp", 3 * 1024 * 1024);
        write("Download/broken.apk", 512 * 1024);
        bindableCleanService();
        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected into held instead of run, so the test can start it on
        // threads of its own.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        CleanNativeMemoryActivity clean = openClean(main);
        TestSupport.idleUntil(() -> !held.isEmpty(), 5000);
        // The scan runs while the main looper stands still, so the system's cache-size answers (posted to it) cannot arrive.
        List<Thread> threads = new ArrayList<>();
        // Each held task runs on its own thread while the main looper is never idled.
        held.forEach(task -> threads.add(new Thread(task)));
        threads.forEach(Thread::start);
        Thread scan = null;
        // Every 20 ms for up to 10000 ms, a thread in WAITING or TIMED_WAITING is taken as the
        // blocked scan; if several match, the last one checked wins.
        for (long end = System.currentTimeMillis() + 10000; scan == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Thread thread : threads) {
                if (thread.getState() == Thread.State.WAITING || thread.getState() == Thread.State.TIMED_WAITING) scan = thread;
            }
        }
        assertNotNull(scan);
        View stop = clean.findViewById(R.id.btn_stop_scan);
        assertTrue(stop.isShown());
        // Stopping must end the blocked scan thread, which the join of up to 5000 ms and the
        // isAlive check confirm.
        stop.performClick();
        scan.join(5000);
        assertFalse(scan.isAlive());

        TestSupport.idleUntil(() -> clean.getSupportFragmentManager().findFragmentByTag(CleanCacheScanCompleteFragment.class.getSimpleName()) != null, 10000);
        assertFalse(stop.isShown());
        ListView list = clean.findViewById(R.id.listview);
        TestSupport.idleUntil(() -> list.getChildCount() >= 4, 5000);
        // Index 2 is the APK files row, after Cache junk and Residual junk files.
        assertEquals("APK files=512.0KB", rows(list).get(2));
    }

    /**
     * Opens the drawer, taps accelerate and builds the boost screen from the recorded intent.
     */
    private CleanMemoryActivity boost(MainActivity main) {
        main.findViewById(R.id.layout_title_left).performClick();
        TestSupport.idle();
        main.findViewById(R.id.drawer_accelerate).performClick();
        TestSupport.idle();
        return Robolectric.buildActivity(CleanMemoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void memory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Megabytes are turned into the bytes MemoryInfo holds; 4096 becomes 4294967296 in a long.
        info.totalMem = totalMb * 1024 * 1024;
        info.availMem = availMb * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void boostShowsFreedShareThenBestState() throws Exception {
        install("com.whatsapp", "WhatsApp", 0);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("com.whatsapp", 1234, new String[]{"com.whatsapp"})));
        // Before the boost, 4096MB total with 1024MB free means 3072MB in use.
        memory(4096, 1024);
        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);

        CleanMemoryActivity first = boost(main);
        // Set after the screen starts but before the looper runs, so the boost's second reading
        // sees 1792MB free: 768MB freed of 3072MB used is 25%.
        memory(4096, 1792); // what the system frees when the background apps are stopped
        TestSupport.idleUntil(() -> first.findViewById(R.id.ll_accelerate_result).isShown(), 5000);
        assertEquals("com.whatsapp", shadowOf(am).getBackgroundPackage());
        // The shown percentage, 25, is 768 / 3072.
        assertEquals("Sped up 25% for you", text(first.getWindow().getDecorView(), R.id.tv_accelerate_result));
        TestSupport.idleUntil(first::isFinishing, 10000);

        // The memory figures are unchanged from here on, and this second boost shows 5%.
        CleanMemoryActivity second = boost(main);
        TestSupport.idleUntil(() -> second.findViewById(R.id.ll_accelerate_result).isShown(), 5000);
        assertEquals("Sped up 5% for you", text(second.getWindow().getDecorView(), R.id.tv_accelerate_result));

        // A third boost with no change reports the best-state text instead of a percentage.
        CleanMemoryActivity third = boost(main);
        TestSupport.idleUntil(() -> third.findViewById(R.id.ll_accelerate_result).isShown(), 5000);
        assertEquals("Your phone is already in its best state", text(third.getWindow().getDecorView(), R.id.tv_accelerate_result));

        third.findViewById(R.id.tv_clean_entry).performClick();
        assertEquals(CleanNativeMemoryActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }

    @Test
    public void toolsNotificationShowsFiguresAndOpensScreens() throws Exception {
        // The update count waited for below must reach 1 for this installed 2.0.0 app.
        install("com.example.stellarchess", "Stellar Chess", "2.0.0", 0);
        // This 5MB APK gives the 5MB figure the notification's clean button must show.
        write("Download/broken.apk", 5 * 1024 * 1024);
        memory(4096, 1024);
        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
        // The notification service is only recorded as started; it is then created and started
        // with that very intent.
        TestSupport.idleUntil(() -> started(NotificationManageService.class) != null, 10000);
        Intent start = started(NotificationManageService.class);
        ServiceController<NotificationManageService> service = Robolectric.buildService(NotificationManageService.class, start).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> AppStatusCache.getInstance().getUpdates().size() == 1, 20000);
        // The RemoteViews are inflated again on each poll, since each foreground notification
        // replaces the previous one.
        TestSupport.idleUntil(() -> shadowOf(service.get()).getLastForegroundNotification() != null
                && "5MB".equals(text(tools(service), R.id.tv_clean)), 15000);
        View tools = tools(service);
        // The update badge shows the single pending update.
        assertEquals("1", text(tools, R.id.tv_update_tips));
        assertNotNull(((ImageView) tools.findViewById(R.id.iv_boost)).getDrawable());
        assertEquals("CHANNEL_ID_COMMON", shadowOf(service.get()).getLastForegroundNotification().getChannelId());

        CleanMemoryActivity boost = follow(service, R.id.container_accelerate, CleanMemoryActivity.class);
        TestSupport.idleUntil(() -> boost.findViewById(R.id.ll_accelerate_result).isShown(), 5000);
        // The clean screen opened next binds the clean service, so its binder is registered first.
        bindableCleanService();
        CleanNativeMemoryActivity clean = follow(service, R.id.tv_clean, CleanNativeMemoryActivity.class);
        TestSupport.idleUntil(() -> clean.getSupportFragmentManager().findFragmentByTag(CleanCacheScanCompleteFragment.class.getSimpleName()) != null, 10000);
        UpdateManageActivity updates = follow(service, R.id.container_update, UpdateManageActivity.class);
        TestSupport.idle();
        assertNotNull(row(updates.findViewById(R.id.manage_update_recycler_view), "Stellar Chess"));

        main.findViewById(R.id.main_tab_game).performClick();
        assertFalse(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
        // Clearing the recorded starts makes started() return the start caused by this tap rather
        // than an earlier one.
        shadowOf(app).clearStartedServices();
        tools(service).findViewById(R.id.container_free_share).performClick();
        service.withIntent(started(NotificationManageService.class)).startCommand(0, 5);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Robolectric does not deliver the recorded intent to the running activity, so onNewIntent
        // is called on it directly; afterwards the home tab must be checked again.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, home);
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
    }

    /** Taps a button of the tools notification; the system hands its PendingIntent to the service, which opens a screen. */
    private <T extends Activity> T follow(ServiceController<NotificationManageService> service, int button, Class<T> screen) {
        // Clearing first leaves the button's own service start as the only one recorded.
        shadowOf(app).clearStartedServices();
        tools(service).findViewById(button).performClick();
        // Delivering that intent to the service makes it start the screen, whose recorded intent
        // is checked and built.
        service.withIntent(started(NotificationManageService.class)).startCommand(0, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /**
     * Returns the first recorded start whose component is this class, or null; each recorded
     * intent must name a component.
     */
    private Intent started(Class<?> service) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /**
     * Inflates the last foreground notification's RemoteViews into a new FrameLayout, so its text
     * can be read and its buttons clicked; a foreground notification must already exist.
     */
    private View tools(ServiceController<NotificationManageService> service) {
        return shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    /**
     * The package manager then reports pkg for this APK path; com.whatsapp is installed, so
     * whatsapp.apk is labelled Installed.
     */
    private void archive(File apk, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    /** The boost figure's arc: its text size follows the digit count, 50, 40, 30 then 25 dp. */
    @Test
    public void arcProgressTextSizeFollowsTheDigitCount() {
        ArcProgressView arc = new ArcProgressView(app);
        float density = app.getResources().getDisplayMetrics().density;
        // Each pair is a value and its expected size in dp: 4, 5, 7 and 9 digits give 50, 40, 30
        // and 25.
        int[][] digitsToDp = {{1234, 50}, {12345, 40}, {1234567, 30}, {123456789, 25}};
        for (int[] pair : digitsToDp) {
            arc.setTextSize(pair[0]);
            // The expected size in pixels is the dp value times density, rounded; the delta of 0
            // requires an exact match.
            assertEquals(Math.round(pair[1] * density), arc.getTextSize(), 0f);
        }
    }
}
