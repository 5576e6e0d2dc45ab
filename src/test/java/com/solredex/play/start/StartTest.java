/*
 * Drives the app's start in Robolectric, from the splash through consent and the storage
 * permission into MainActivity, its tabs, its drawer, the back key, the upgrade tip and the
 * notification's home action. Each test begins in newProcess, which drops the app's static
 * singletons and the EventBus default so that no state carries over from an earlier test.
 * Activities the app starts are not created by Robolectric: take drains them from the
 * application's shadow into the started list and hands back the first match, and open or startMain
 * then builds the chosen one. This lets each test advance the flow one screen at a time. Drawer
 * slides only reach their end through settle, which feeds frames to the drawer.
 */
package com.solredex.play.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.bean.response.CheckUpgradeResponse;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.service.NotificationManageService;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.SplashActivity;
import com.solredex.play.ui.activtiy.clean.CleanMemoryActivity;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.ui.activtiy.personalcenter.MyAppActivity;
import com.solredex.play.ui.activtiy.personalcenter.NewVersionTipActivity;
import com.solredex.play.ui.activtiy.personalcenter.SettingActivity;
import com.solredex.play.ui.activtiy.personalcenter.UpdateManageActivity;
import com.solredex.play.ui.activtiy.personalcenter.message.SystemMessagesActivity;
import com.solredex.play.ui.fragment.AppTabFragment;
import com.solredex.play.ui.fragment.FunTabFragment;
import com.solredex.play.ui.fragment.HomeTabFragment;
import com.solredex.play.ui.fragment.PrivacyPolicyFragment;
import com.solredex.play.ui.stack.ActivityStack;
import com.solredex.play.util.DeviceInfo;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: splash, consent, storage permission, start-up work, MainActivity and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Read and write storage in this order; answer reports one result per entry, so the grant
     * array and the result array always line up.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Started intents already drained from the application shadow but not yet matched; a take
     * removes only the intent it returns, so others stay available to later takes in the same
     * test.
     */
    private final List<Intent> started = new ArrayList<>();
    private Application app;
    /**
     * Set by startMain and replaced by reopenMain; the lifecycle calls on it (pause, resume,
     * destroy) need startMain to have run first.
     */
    private ActivityController<MainActivity> mainController;

    /** A fresh process: Robolectric keeps the app's singletons between tests, a new process would not have them. */
    @Before
    public void newProcess() throws Exception {
        // Each listed class keeps its singleton in a static field named instance; nulling it keeps
        // one test's preferences, caches and activity stack out of the next.
        for (Class<?> type : new Class<?>[]{PrefsManager.class, InstalledAppManager.class, AppStatusCache.class,
                TabCacheManager.class, CacheStore.class, ActivityStack.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // AdsInfoCache gets a new object from its constructor instead of null, so the field holds
        // a cache with nothing from an earlier test in it.
        ReflectionHelpers.setStaticField(AdsInfoCache.class, "instance", ReflectionHelpers.callConstructor(AdsInfoCache.class));
        // Without this, subscribers registered by activities of earlier tests would stay on the
        // default bus and receive this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Called for its effect only; the server's address is not used here.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * First run: consent is asked, its two links open a browser, storage is then requested and
     * granted, and a second run goes straight to MainActivity.
     */
    @Test
    public void consentOnFirstRunThenStorageGrantedOpensMainAndLaterRunsSkipConsent() {
        // No consent is stored yet, so the splash must show the privacy policy fragment, found by
        // its class's simple name as the tag.
        SplashActivity splash = launch(null);
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyFragment.class.getSimpleName()));
        TextView policy = splash.findViewById(R.id.tv_privacy_policy);
        // All ClickableSpans over the whole text; the test expects exactly two, in the order
        // privacy policy then terms, each opening a browsable ACTION_VIEW intent to its own page.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        String[] urls = {"http://legal.example/privacy_policy.html", "http://legal.example/terms_of_service.html"};
        assertEquals(2, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(policy);
            Intent browser = takeAction(Intent.ACTION_VIEW);
            assertEquals(urls[i], browser.getDataString());
            assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        }
        // Before the user agrees, no permission screen has been started.
        assertNull(take(UtilsTransActivity.class));

        // Entering stores the consent flag, hides the fragment container and shows the bottom logo
        // before storage is requested.
        splash.findViewById(R.id.enter).performClick();
        assertTrue(PrefsManager.getInstance().getBoolean("preferences_key_privacy_policy", false));
        assertEquals(View.GONE, splash.findViewById(R.id.container_fragment).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bottom_logo_container).getVisibility());
        answer(permissionRequest(), true);
        MainActivity main = open(startedFor(MainActivity.class));
        assertTrue(main.findViewById(R.id.main_tab_home).isShown());

        // The consent flag and the storage grant from answer both persist, so this run shows no
        // policy fragment and no permission screen and starts MainActivity directly.
        SplashActivity later = launch(null);
        assertNull(later.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyFragment.class.getSimpleName()));
        assertEquals(View.VISIBLE, later.findViewById(R.id.bottom_logo_container).getVisibility());
        assertNull(take(UtilsTransActivity.class));
        assertNotNull(startedFor(MainActivity.class));
    }

    /**
     * A denial after the rationale ends the splash without MainActivity; a denial when Android
     * would no longer explain the permission keeps the splash and offers the app's settings page.
     */
    @Test
    public void storageDeniedFinishesAfterRationaleAndDeniedForGoodShowsSettingsDialog() {
        // Consent already given, so the splash goes straight to the storage request.
        PrefsManager.getInstance().putBoolean("preferences_key_privacy_policy", true);
        // With a rationale due, the app's own dialog comes first and the system request is only
        // made after its positive button, which is why no requested permission is recorded yet.
        setRationale(true);
        SplashActivity splash = launch(null);
        UtilsTransActivity request = permissionRequest();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_rationale), shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(request).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        answer(request, false);
        assertTrue(splash.isFinishing());
        assertNull(take(MainActivity.class));

        // A false rationale after a denial is how Android reports "don't ask again".
        setRationale(false);
        SplashActivity again = launch(null);
        answer(permissionRequest(), false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permission_storage_denied_forever), shadowOf(settings).getMessage().toString());
        assertFalse(again.isFinishing());
        // Registered so the package manager can resolve the details-settings intent for this
        // package; the Uri must equal the one the dialog's button sends.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "InstalledAppDetails";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.solredex.play")), settingsApp);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent details = takeAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.solredex.play", details.getDataString());
        // Start-up work still runs after the denial: the server version arrives, yet MainActivity
        // is never started.
        TestSupport.idleUntil(() -> TabCacheManager.getInstance().getServerVersion() != null, 10000);
        assertNull(take(MainActivity.class));
    }

    /**
     * Start-up work loads the startup ad, the server version, the update list and the advertising
     * id, and the installed-app check is skipped when it ran less than a day ago.
     */
    @Test
    public void startUpWorkFetchesServerDataAdvertisingIdAndChecksInstalledAppsOncePerDay() {
        // An installed older version of a catalog package, so the server can report it among the
        // updates.
        installApps("com.example.stellarchess");
        shadowOf(app).grantPermissions(STORAGE);
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // The advertising-id bind is answered by this binder; this test calls TestSupport.launch
        // directly, since the launch helper would declare that action unbindable.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // An AIDL-style reply: the no-exception header first, then the result.
                        reply.writeNoException();
                        // Transaction code 1 gets the string the test waits for in
                        // DeviceInfo.getAdvertisingId; any other code gets an int 0.
                        if (code == 1) {
                            reply.writeString("ad-id-1");
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                });
        PrefsManager.getInstance().putBoolean("preferences_key_privacy_policy", true);
        TestSupport.launch(null);
        // Waits up to 10000 ms until all four results of the start-up work are in place.
        TestSupport.idleUntil(() -> AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP) != null
                && TabCacheManager.getInstance().getServerVersion() != null && !AppStatusCache.getInstance().getUpdates().isEmpty()
                && "ad-id-1".equals(DeviceInfo.getAdvertisingId()), 10000);
        assertEquals("com.example.stellarchess", AppStatusCache.getInstance().getUpdates().get(0).packageName);
        // Some log line must mention both "Firebase" and "true".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Firebase") && log.msg.contains("true")));
        // The check's request time was stored within the last minute.
        assertTrue(PrefsManager.getInstance().getLong("key_app_update_manage_request_time", 0) > System.currentTimeMillis() - 60000);

        // 23 hours is 82,800,000 ms, short of the 86,400,000 ms in a day, so the second start must
        // leave this stored time unchanged.
        long lastCheck = System.currentTimeMillis() - 23 * 3600 * 1000L;
        PrefsManager.getInstance().putLong("key_app_update_manage_request_time", lastCheck);
        // A new cache, so the wait below is met by the ad this second launch fetches and not by
        // the first launch's ad.
        ReflectionHelpers.setStaticField(AdsInfoCache.class, "instance", ReflectionHelpers.callConstructor(AdsInfoCache.class));
        TestSupport.launch(null);
        TestSupport.idleUntil(() -> AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP) != null, 10000);
        assertEquals(lastCheck, PrefsManager.getInstance().getLong("key_app_update_manage_request_time", 0));
    }

    /**
     * With consent and storage in place, the jump to MainActivity waits one second of looper time
     * and carries every push extra over.
     */
    @Test
    public void jumpComesOneSecondAfterStartAndForwardsPushExtras() {
        TestSupport.grantStorage();
        PrefsManager.getInstance().putBoolean("preferences_key_privacy_policy", true);
        Intent push = new Intent();
        // Seven push keys; each value is the key plus "-value", so every extra can be checked on
        // MainActivity's intent.
        String[] keys = {"zhuTitle", "fuTitle", "iconUrl", "packageName", "urlType", "urlValue", "msgId"};
        for (String key : keys) {
            push.putExtra(key, key + "-value");
        }
        SplashActivity splash = launch(push);
        // Only tasks already due run here, so the delayed jump has not happened yet; the 1000 ms
        // idle then lets it run.
        TestSupport.idle();
        assertNull(take(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent main = take(MainActivity.class);
        for (String key : keys) {
            assertEquals(key + "-value", main.getStringExtra(key));
        }
        // The flags must be exactly these two, nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(splash.isFinishing());
    }

    /**
     * A second run shows the cached startup ad with a counting-down skip button, and skipping
     * opens MainActivity.
     */
    @Test
    public void startupAdShowsWithCountdownAndSkipOpensMain() throws InterruptedException {
        // A first run through to MainActivity fetches the startup ad, which the next splash then
        // shows.
        startMain();
        TestSupport.idleUntil(() -> AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP) != null, 10000);
        SplashActivity splash = launch(null);
        View skip = splash.findViewById(R.id.btn_admob_skip);
        // The ad networks answer from their threads: the clock stands still meanwhile, as the countdown would not
        // run on in a test only because the machine is slow.
        long end = System.currentTimeMillis() + 20000;
        while (skip.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            TestSupport.idle();
            Thread.sleep(20);
        }
        assertTrue(((ViewGroup) splash.findViewById(R.id.admob_container)).getChildCount() > 0);
        TextView seconds = splash.findViewById(R.id.tv_admob_skip_time);
        // The countdown shows whole seconds: it starts at 8 or less and, after 2000 ms of looper
        // time, is at least 2 lower, for example 8 falls to 6 or below.
        int first = Integer.parseInt(seconds.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(first <= 8 && Integer.parseInt(seconds.getText().toString()) <= first - 2);
        // MainActivity is started only by the skip, not while the countdown runs.
        assertNull(take(MainActivity.class));
        skip.performClick();
        assertNotNull(startedFor(MainActivity.class));
    }

    /**
     * Each bottom tab shows its own fragment, tagged with the tab's label string and told its tab
     * type, and hides all others.
     */
    @Test
    public void bottomTabsOpenTheirFragments() {
        MainActivity main = startMain();
        // Parallel arrays indexed alike: tab id, fragment tag string, fragment class and
        // MainTabType argument. GAME and APP share AppTabFragment, VIDEO and FUN share
        // FunTabFragment, and HOME comes last to return to the start.
        int[] tabs = {R.id.main_tab_game, R.id.main_tab_app, R.id.main_tab_video, R.id.main_tab_fun, R.id.main_tab_home};
        int[] tags = {R.string.text_bottom_game, R.string.text_bottom_app, R.string.text_bottom_video, R.string.text_bottom_fun, R.string.text_bottom_home};
        Class<?>[] types = {AppTabFragment.class, AppTabFragment.class, FunTabFragment.class, FunTabFragment.class, HomeTabFragment.class};
        String[] names = {"GAME", "APP", "VIDEO", "FUN", "HOME"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(main.getString(tags[i]));
            assertEquals(types[i], shown.getClass());
            assertEquals(names[i], shown.getArguments().getString("MainTabType"));
            // Exactly the fragment just shown is visible; every other one added so far is hidden.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                assertEquals(fragment == shown, fragment.isVisible());
            }
        }
    }

    /**
     * The title's left button opens and closes the drawer, back closes an open drawer without
     * exiting, and back exits only when pressed twice with the drawer closed.
     */
    @Test
    public void drawerTogglesAndBackClosesItThenSecondBackExits() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // settle runs the slide to its end before isDrawerOpen is checked.
        main.findViewById(R.id.layout_title_left).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.layout_title_left).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // With the drawer closed, a first back only shows the "press again" toast.
        back(main);
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.layout_title_left).performClick();
        settle(main);
        // Back with the drawer open closes it and does not finish the activity.
        back(main);
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // Cleared so the next check proves a new toast: after the drawer closed, two more presses
        // are still needed to exit.
        ShadowToast.reset();
        back(main);
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * A newer server version brings the tip on the automatic check; repeats of it follow the
     * stored count and last date, while the drawer's check always shows it.
     */
    @Test
    public void upgradeTipWhenServerHasNewerVersionShownAsTheStoredMarksDecide() throws Exception {
        // setLatestVersion returns the version served before, which the finally block restores for
        // other tests.
        String served = TestSupport.server().setLatestVersion("1.0.3");
        try {
            MainActivity main = startMain();
            Intent tip = startedFor(NewVersionTipActivity.class);
            // The automatic check at start marks its response as not actively asked for.
            assertFalse(((CheckUpgradeResponse) tip.getSerializableExtra("CLIENT_VERSION")).activelyCheck);
            NewVersionTipActivity dialog = open(tip);
            assertEquals("Faster lists and a new junk cleaner screen.", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_prompt).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_version_info_red_point).getVisibility());
            // OK opens the version's Play Store page in the store's package and closes the tip.
            dialog.findViewById(R.id.tv_ok).performClick();
            Intent market = takeAction(Intent.ACTION_VIEW);
            assertEquals("market://details?id=com.solredex.play", market.getDataString());
            assertEquals("com.android.vending", market.getPackage());
            assertTrue(dialog.isFinishing());

            // Later the same day, the same upgrade (same startTime) is not offered again by the automatic check...
            PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false);
            MainActivity again = reopenMain();
            TestSupport.idleUntil(() -> PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false), 10000);
            assertNull(take(NewVersionTipActivity.class));
            // A day (alertInterval) later it is offered again while it was shown fewer than alertTimes (3) times.
            for (int count : new int[]{2, 3}) {
                // The count and last date are written straight into the app's shared preferences
                // file; 25 hours ago is past a day, so a count of 2 brings the tip back while a
                // count of 3 does not.
                app.getSharedPreferences("solredex_shared_preferences", Context.MODE_PRIVATE).edit().putInt("preferences_key_new_version_tips_version_count", count)
                        .putLong("key_new_version_tips_last_date", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
                PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false);
                reopenMain();
                TestSupport.idleUntil(() -> PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false), 10000);
                assertEquals(count < 3, take(NewVersionTipActivity.class) != null);
            }
            // ...but the check asked for from the drawer always shows it.
            again.findViewById(R.id.layout_drawer_version).performClick();
            assertTrue(((CheckUpgradeResponse) startedFor(NewVersionTipActivity.class).getSerializableExtra("CLIENT_VERSION")).activelyCheck);
        } finally {
            TestSupport.server().setLatestVersion(served);
        }
    }

    /**
     * With the server at the app's own version, the red point is cleared and the drawer's check
     * only shows a toast.
     */
    @Test
    public void noUpgradeTipWhenServerIsNotNewer() throws Exception {
        String served = TestSupport.server().setLatestVersion("1.0.2");
        try {
            // Preset to true so its clearing shows the check has run.
            PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", true);
            MainActivity main = startMain();
            TestSupport.idleUntil(() -> !PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", true), 10000);
            assertEquals(View.GONE, main.findViewById(R.id.iv_prompt).getVisibility());
            main.findViewById(R.id.layout_drawer_version).performClick();
            TestSupport.idleUntil(() -> main.getString(R.string.tips_no_need_upgrade).equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertNull(take(NewVersionTipActivity.class));
        } finally {
            TestSupport.server().setLatestVersion(served);
        }
    }

    /**
     * With four updates and a pushed message, the drawer shows its counts and red dots, and each
     * drawer item starts its own screen.
     */
    @Test
    public void drawerShowsUpdatesVersionAndRedDotsAndEachItemOpensItsScreen() throws Exception {
        // The served version is put back as soon as the four updates have arrived, since the
        // drawer is checked later.
        String served = TestSupport.server().setLatestVersion("1.0.2");
        installApps("com.example.stellarchess", "com.example.quicknotes", "com.example.fruitmatch", "com.example.skyweather");
        PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_PUSH_MESSAGE", true);
        MainActivity main;
        try {
            main = startMain();
            TestSupport.idleUntil(() -> AppStatusCache.getInstance().getUpdates().size() == 4, 10000);
        } finally {
            TestSupport.server().setLatestVersion(served);
        }
        main.findViewById(R.id.layout_title_left).performClick();
        settle(main);
        // Four updates: the count reads "4", three update icons and the update-all entry show, and
        // the no-updates text is hidden.
        assertEquals("4", ((TextView) main.findViewById(R.id.drawer_update_count)).getText().toString());
        for (int icon : new int[]{R.id.iv_update_1, R.id.iv_update_2, R.id.iv_update_3, R.id.drawer_update_all}) {
            assertTrue(main.findViewById(icon).isShown());
        }
        assertFalse(main.findViewById(R.id.tv_update_none).isShown());
        assertEquals("V1.0.2", ((TextView) main.findViewById(R.id.tv_version_info)).getText().toString());
        assertTrue(main.findViewById(R.id.iv_message_red_point).isShown());
        assertFalse(main.findViewById(R.id.iv_version_info_red_point).isShown());
        assertTrue(main.findViewById(R.id.iv_prompt).isShown());

        // Parallel arrays: each drawer item and the screen it must start; update-all and the
        // update manager entry both lead to UpdateManageActivity.
        int[] items = {R.id.drawer_my_app, R.id.drawer_accelerate, R.id.drawer_deep_clean, R.id.drawer_message_item,
                R.id.drawer_setting_item, R.id.drawer_update_all, R.id.drawer_update_manager_layout};
        Class<?>[] screens = {MyAppActivity.class, CleanMemoryActivity.class, CleanNativeMemoryActivity.class,
                SystemMessagesActivity.class, SettingActivity.class, UpdateManageActivity.class, UpdateManageActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            TestSupport.idle();
            assertNotNull(take(screens[i]));
        }
        // After the messages screen was opened, a pause and resume hide the message red dot.
        mainController.pause().resume();
        assertFalse(main.findViewById(R.id.iv_message_red_point).isShown());
    }

    /**
     * The notification's home action brings an existing MainActivity back to the home tab and
     * closes its drawer.
     */
    @Test
    public void homeActionFromTheNotificationBringsMainBackToHome() {
        startMain();
        // A second MainActivity built directly; the service's started intent is then delivered to
        // it through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_game).performClick();
        main.findViewById(R.id.layout_title_left).performClick();
        settle(main);
        Robolectric.buildService(NotificationManageService.class, new Intent(app, NotificationManageService.class).setAction("action_click_home"))
                .create().startCommand(0, 1);
        controller.newIntent(startedFor(MainActivity.class));
        settle(main);
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.text_bottom_home)).isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.text_bottom_game)).isVisible());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    // ---- helpers

    private SplashActivity launch(Intent extras) {
        // The advertising-id bind is refused for every launch made through this helper.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return TestSupport.launch(extras).get();
    }

    /** Through a later run's splash (consent given, storage granted) into MainActivity. */
    private MainActivity startMain() {
        // With storage granted and consent stored, the splash starts MainActivity directly, and it
        // is built from that started intent with the extras and flags the splash set.
        TestSupport.grantStorage();
        PrefsManager.getInstance().putBoolean("preferences_key_privacy_policy", true);
        launch(null);
        mainController = Robolectric.buildActivity(MainActivity.class, startedFor(MainActivity.class)).setup();
        return mainController.get();
    }

    /** MainActivity once more, as after the app was closed (the one before is destroyed). */
    private MainActivity reopenMain() {
        // The earlier instance goes through its whole teardown before a new one is built.
        mainController.pause().stop().destroy();
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        return mainController.get();
    }

    /**
     * The intent's class must be an Activity of type T; a missing class fails the test as an
     * AssertionError.
     */
    private <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The first started intent for this activity, taken off the list; null when there is none. */
    private Intent take(Class<?> type) {
        // Intents without a component, such as browser or market links, never match a class.
        return take(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()));
    }

    private Intent takeAction(String action) {
        return take(intent -> action.equals(intent.getAction()));
    }

    /**
     * All newly started intents are drained first, then the first match in start order is
     * returned; the list is changed during the loop only just before the return, so the iteration
     * never continues after a removal.
     */
    private Intent take(Predicate<Intent> match) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        for (Intent intent : started) {
            if (match.test(intent)) {
                started.remove(intent);
                return intent;
            }
        }
        return null;
    }

    private Intent startedFor(Class<?> type) {
        // A one-element array, since the lambda cannot assign a local variable; the wait lasts up
        // to 20000 ms.
        Intent[] found = new Intent[1];
        TestSupport.idleUntil(() -> (found[0] = take(type)) != null, 20000);
        return found[0];
    }

    /** The utilcode permission screen the splash started, created (its permission request is then made). */
    private UtilsTransActivity permissionRequest() {
        // Only created, not fully set up; the idle then lets its permission request be made, whose
        // request code answer needs.
        Intent intent = startedFor(UtilsTransActivity.class);
        UtilsTransActivity request = Robolectric.buildActivity(UtilsTransActivity.class, intent).create().get();
        TestSupport.idle();
        return request;
    }

    /** The user's answer in the system's permission dialog. */
    private void answer(UtilsTransActivity request, boolean grant) {
        // Granting before the result is sent makes the app's own permission checks agree with the
        // result array.
        if (grant) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // Both storage permissions get the same answer.
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, STORAGE, new int[]{result, result});
        TestSupport.idle();
    }

    /** Whether Android would explain the permission again (false after a denial "don't ask again"). */
    private void setRationale(boolean show) {
        for (String permission : STORAGE) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, show);
        }
    }

    /** Older versions of catalog apps, installed by the user. */
    private void installApps(String... packageNames) {
        for (String packageName : packageNames) {
            // Each package at version "1.0".
            TestSupport.installApp(packageName, null, "1.0", null);
        }
    }

    private static void back(Activity activity) {
        // A key down followed by a key up, as a real press of back gives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
    }

    /** Runs a second of frames, so the drawer's slide (advanced when it is drawn) comes to its end. */
    private static void settle(Activity activity) {
        // 60 frames of 16 ms each is 960 ms of looper time; computeScroll moves the slide one step
        // per frame, since no real drawing takes place here.
        View drawer = activity.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }
}
