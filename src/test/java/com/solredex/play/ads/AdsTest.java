/*
 * Robolectric tests of the app's ad placements: how the fetched placements are stored, filtered
 * and merged, how a waterfall of ad platforms passes failures on, and where ads appear on the
 * splash, store lists, personal lists, app detail and cleaning screens. Each test starts in setUp,
 * which clears the static singletons and rebuilds AdsInfoCache so nothing carries over from an
 * earlier test in the same JVM, then starts TestSupport's server and grants storage. Screen tests
 * go through laterStart: a first start fetches and keeps the placements, then a new process serves
 * them. Helpers drive the main looper and read ad rows, analytics log lines and started
 * activities.
 */
package com.solredex.play.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.facebook.ads.InterstitialAdListener;
import com.galviza.ad.IAdListener;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.gson.reflect.TypeToken;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.api.handler.AdListHandler;
import com.solredex.play.bean.BaseResponseBean;
import com.solredex.play.bean.notification.MsgNodeData;
import com.solredex.play.bean.response.AdNodeReponseInfo;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.service.CleanNativeMemoryService;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.SplashActivity;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheCleaningFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheScanCompleteFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanPerfectStateFragment;
import com.solredex.play.ui.activtiy.personalcenter.MyAppActivity;
import com.solredex.play.ui.activtiy.personalcenter.UpdateManageActivity;
import com.solredex.play.ui.activtiy.personalcenter.message.SystemMessagesActivity;
import com.solredex.play.util.DateUtils;
import com.solredex.play.util.PushNotifier;
import com.solredex.play.util.ScreenUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tall screen lets each list lay out many rows at once, which matters because adRows inspects
 * only attached children; the shadow captures the YoAds interstitial listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", shadows = AdsTest.ShadowYoInterstitialAd.class)
public class AdsTest {
    /**
     * The application returned by grantStorage; it serves as the context and as the queue of
     * started activities that firstStart drains.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test is a new install: the singletons start over on this test's files.
        for (Class<?> type : new Class<?>[]{PrefsManager.class, InstalledAppManager.class, AppStatusCache.class}) {
            // With the static field null, the next getInstance builds a new instance that reads
            // this test's files instead of an earlier test's state.
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // Runs before the server starts, so the cache reflects only what this test's storage
        // holds.
        newProcess();
        TestSupport.server();
        app = TestSupport.grantStorage();
    }

    /** A new process: the eager AdsInfoCache singleton reads the kept placements again. */
    private static void newProcess() {
        // Calling the constructor reruns the load of the kept placements, as a new process would.
        ReflectionHelpers.setStaticField(AdsInfoCache.class, "instance", ReflectionHelpers.callConstructor(AdsInfoCache.class));
    }

    /** The first start (consent), which fetches the placements and keeps them. */
    private void firstStart() {
        TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
        // Waits up to 10 s for the STARTUP placement, which shows that the placements answer has
        // been received and stored.
        TestSupport.idleUntil(() -> AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP) != null, 10000);
        // What that start opened besides (the upgrade tip) is left behind.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** A first start, then a start the same day in a new process, through its startup ad into MainActivity. */
    private MainActivity laterStart() {
        firstStart();
        // Between the two starts the cache is rebuilt, so the second start serves the placements
        // read back from storage, not the first start's memory.
        newProcess();
        return TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
    }

    /** Runs the main looper without moving its clock (the splash countdown stands still) until the condition holds. */
    private static void whileClockStands(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline uses wall time because the looper clock does not move here.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in " + timeoutMillis + " ms", System.currentTimeMillis() < end);
            // idle runs tasks already due without advancing the clock; the 20 ms sleep gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The list positions of the rows that show an ad. */
    private static List<Integer> adRows(ViewGroup list) {
        // Only attached children are examined, so a row scrolled off screen is not found.
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup content = row.findViewById(R.id.admob_content);
            // A row counts as an ad only if its admob_content holds a view and the row itself is
            // visible.
            if (content != null && content.getChildCount() > 0 && row.getVisibility() == View.VISIBLE) {
                // The list must be a RecyclerView or a ListView; positions are data positions, so
                // an ad row at position 2 reports 2 whatever its child index.
                rows.add(list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(row)
                        : ((ListView) list).getPositionForView(row));
            }
        }
        return rows;
    }

    private static void showsAdRowAt(ViewGroup list, int position) {
        // Requires exactly one ad row: List.of(2) fails while no ad is shown or when a second ad
        // row appears.
        TestSupport.idleUntil(() -> adRows(list).equals(List.of(position)), 15000);
    }

    /** The names of the analytics events logged (the Firebase stand-in writes each to the log). */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // A line such as "event Home channel=google ..." splits on spaces into "event",
            // "Home", ..., so index 1 is the event name.
            names.add(item.msg.split(" ")[1]);
        }
        return names;
    }

    /** Opens the activity of the given class that the other one started (passing over others, e.g. the upgrade tip). */
    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        // Each call dequeues one intent; intents for other activities are skipped until the class
        // name matches.
        Intent started = shadowOf(from).getNextStartedActivity();
        while (!next.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(from).getNextStartedActivity();
        }
        // setup takes the activity through create, start and resume with the intent that was
        // actually sent.
        return Robolectric.buildActivity(next, started).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted, such as opening the drawer or
        // starting an activity.
        TestSupport.idle();
    }

    @Test
    public void laterStartShowsKeptStartupAdAfterFacebookFailsThenGoesOn() throws Exception {
        firstStart();
        // The first analytics event after the first start is Home, with the channel and device
        // identifiers as parameters.
        String home = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
        assertTrue(home, home.startsWith("event Home ") && home.contains("channel=google") && home.contains("Android_ID=")
                && home.contains("GID=") && home.contains("isactive="));

        // A new process, so the splash serves the startup placement kept by the first start.
        newProcess();
        ActivityController<SplashActivity> controller = TestSupport.launch(null);
        SplashActivity splash = controller.get();
        ViewGroup container = splash.findViewById(R.id.admob_container);
        // Facebook, first for STARTUP, fails offline; AdMob's native ad follows in the launcher layout.
        whileClockStands(() -> container.getChildCount() > 0, 20000);
        View ad = container.getChildAt(0);
        assertTrue(ad instanceof NativeAppInstallAdView);
        assertEquals("Test Ad", ((TextView) ad.findViewById(R.id.appinstall_headline)).getText().toString());
        assertTrue(splash.findViewById(R.id.btn_admob_skip).isShown());
        TextView seconds = splash.findViewById(R.id.tv_admob_skip_time);
        // Seconds left on the skip countdown; at least 6 when the ad first shows.
        int left = Integer.parseInt(seconds.getText().toString());
        assertTrue(left >= 6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time takes one off the countdown, for example 7 becomes 6.
        assertEquals(String.valueOf(left - 1), seconds.getText().toString());
        // Nothing has been started yet: the splash stays while the ad is up.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Skipping ends the ad, and throughSplash follows the splash on to MainActivity.
        splash.findViewById(R.id.btn_admob_skip).performClick();
        TestSupport.throughSplash(controller, MainActivity.class);
    }

    @Test
    public void placementsKeepTheServersRulesAndServeOnlyOnTheDayFetched() {
        // Five placements: the first two come from different channel lists and both reach STARTUP
        // (their ids fb and am appear in one bean); one has workStatus "0"; one is for the huawei
        // channel only.
        String answer = "{\"code\":0,\"data\":["
                + "{\"locationId\":2019,\"typeId\":2,\"channel\":\"google\",\"workStatus\":\"1\",\"reqOrder\":[{\"id\":2,\"name\":\"facebook\"},{\"id\":3,\"name\":\"other\"}],"
                + "\"datas\":[{\"adPlatformId\":2,\"adId\":\"fb\",\"cTypeId\":2}]},"
                + "{\"locationId\":2020,\"typeId\":1,\"channel\":\"huawei,google\",\"workStatus\":\"1\",\"reqOrder\":[{\"id\":1,\"name\":\"admob\"}],"
                + "\"datas\":[{\"adPlatformId\":1,\"adId\":\"am\",\"appId\":\"app\",\"cTypeId\":2}]},"
                + "{\"locationId\":2007,\"typeId\":2,\"channel\":\"google\",\"workStatus\":\"1\",\"reqOrder\":[{\"id\":1,\"name\":\"admob\"}],"
                + "\"datas\":[{\"adPlatformId\":1,\"adId\":\"b\",\"cTypeId\":1}]},"
                + "{\"locationId\":2016,\"typeId\":2,\"channel\":\"google\",\"workStatus\":\"0\",\"reqOrder\":[{\"id\":1,\"name\":\"admob\"}],\"datas\":[]},"
                + "{\"locationId\":2021,\"typeId\":2,\"channel\":\"huawei\",\"workStatus\":\"1\",\"reqOrder\":[{\"id\":1,\"name\":\"admob\"}],\"datas\":[]}]}";
        BaseResponseBean<List<AdNodeReponseInfo>> response = JsonUtils.fromJsonType(answer,
                new TypeToken<BaseResponseBean<List<AdNodeReponseInfo>>>() { }.getType());
        // The handler stores the answer just as a real fetch would; the new process then reads it
        // back from storage, so the stored form is what is tested.
        new AdListHandler("get_ad_action").handleResponse(response);
        newProcess();

        // STARTUP and STARTUP_2 make one waterfall; an unknown platform stays as a null name.
        AdsInfoBean startup = AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP);
        // The first placement's request order names two platforms and the second one, giving three
        // entries in that order; the unnamed platform has neither a name nor an id.
        assertEquals(Arrays.asList("FB", null, "ADMO"), Arrays.asList(startup.adNames));
        assertEquals(Arrays.asList("ORIGINAL_ALL", "BANNER", "INTERSTITIAL"), Arrays.asList(startup.adTypes));
        assertEquals(Arrays.asList("fb", null, "am"), Arrays.asList(startup.adIds));
        assertEquals("app", startup.appIds[2]);
        AdsInfoBean home = AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.HOME_LIST);
        assertEquals(2, home.locationId);
        assertEquals("BANNER", home.adTypes[0]);
        // Not working, or not for this channel: left out.
        assertTrue(AdsInfoCache.getInstance().getAds(AdsInfoBean.AdLocation.UPDATE_LIST).isEmpty());
        assertNull(AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.DETAIL));
        // The merged startup slot is served once.
        assertEquals(1, AdsInfoCache.getInstance().getAds(AdsInfoBean.AdLocation.STARTUP).size());

        // Kept from yesterday: nothing is served until the placements are fetched again.
        PrefsManager.getInstance().putLong("key.ads.config.expire.date", System.currentTimeMillis() - 24 * 3600 * 1000L);
        newProcess();
        assertNull(AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP));
        assertTrue(AdsInfoCache.getInstance().getAds(AdsInfoBean.AdLocation.HOME_LIST).isEmpty());
    }

    /** A bean of the given location whose entries are platform:type:unit id. */
    private static AdsInfoBean waterfall(AdsInfoBean.AdLocation location, String... entries) {
        AdsInfoBean bean = new AdsInfoBean();
        bean.locationName = location.name();
        bean.adNames = new String[entries.length];
        bean.adTypes = new String[entries.length];
        bean.adIds = new String[entries.length];
        bean.appIds = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // The -1 limit keeps the trailing empty field, so "ADMO:BANNER:" yields three parts
            // with an empty unit id rather than two parts and an index error.
            String[] parts = entries[i].split(":", -1);
            bean.adNames[i] = parts[0];
            bean.adTypes[i] = parts[1];
            bean.adIds[i] = parts[2];
        }
        return bean;
    }

    /** Stands in for the YoAds interstitial's hidden delegate: keeps the listener the app sets. */
    @Implements(YoInterstitialAd.class)
    public static class ShadowYoInterstitialAd {
        /**
         * Static, so the test can reach the listener set on an ad created inside AdsLoadProxy;
         * each new ad overwrites it, and the field is not reset between tests.
         */
        static IAdListener listener;

        @Implementation
        protected void setYoAdListener(IAdListener listener) {
            ShadowYoInterstitialAd.listener = listener;
        }
    }

    @Test
    public void waterfallPassesFailuresOnAndTheLastReachesTheCaller() throws Exception {
        // Interstitials: Facebook fails offline, AdMob's loads; once shown, its events reach the caller under
        // their own names (shown, then closed last), as does a click.
        List<String> calls = new ArrayList<>();
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        Object[] loaded = new Object[1];
        AdsCallback callback = new AdsCallback() {
            public void onAdFailed(int code, String message) { calls.add("failed " + code); }
            public void onAdLoaded(Object ad) { loaded[0] = ad; calls.add("loaded"); }
            public void onAdShown(Object ad) { calls.add("shown"); }
            public void onAdClosed(Object ad) { calls.add("closed"); }
            public void onAdClicked(Object ad) { calls.add("clicked"); }
            public void onAdImpression(Object ad) { calls.add("impression"); }
        };
        AdsHolder holder = new AdsHolder();
        // An interstitial waterfall takes the callback and no container; the Facebook entry fails
        // and the AdMob entry loads.
        AdsLoadProxy.create(waterfall(AdsInfoBean.AdLocation.STARTUP, "FB:INTERSTITIAL:1_2", "ADMO:INTERSTITIAL:unit"),
                null, callback, holder, null, false);
        whileClockStands(() -> !calls.isEmpty(), 20000);
        assertEquals(List.of("loaded"), calls);
        ((com.google.android.gms.ads.InterstitialAd) loaded[0]).show();
        TestSupport.idle();
        // The click is fired on the ad's own listener through reflection, so it is recorded after
        // closed.
        ReflectionHelpers.<com.google.android.gms.ads.AdListener>getField(loaded[0], "adListener").onAdClicked();
        assertEquals(List.of("loaded", "shown", "impression", "closed", "clicked"), calls);
        // Facebook's and YoAds' ads, their events as each SDK reports them to the listener the app set (FAN
        // 5.1.0 keeps it in its ad's state object).
        com.facebook.ads.InterstitialAd facebook = ReflectionHelpers.getField(holder, "facebookInterstitialAd");
        InterstitialAdListener fb = ReflectionHelpers.getField(ReflectionHelpers.getField(facebook, "a"), "c");
        calls.clear();
        fb.onInterstitialDisplayed(facebook);
        fb.onLoggingImpression(facebook);
        fb.onAdClicked(facebook);
        fb.onInterstitialDismissed(facebook);
        assertEquals(List.of("shown", "impression", "clicked", "closed"), calls);
        calls.clear();
        // There is no wait: the shadow captures the listener during create, and the test then
        // plays the SDK's events itself.
        AdsLoadProxy.create(waterfall(AdsInfoBean.AdLocation.STARTUP, "YOADS:INTERSTITIAL:unit"), null, callback, new AdsHolder(), null, false);
        IAdListener yo = ShadowYoInterstitialAd.listener;
        yo.onAdLoadSuccess(0);
        yo.onAdOpened(0);
        yo.onAdClick(0);
        yo.onAdClose(0);
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), calls);

        // Banner and native: each failure moves on; only the last one reaches the caller.
        List<String> results = new ArrayList<>();
        AdsLoadListener listener = new AdsLoadListener() {
            public void onAdLoaded(View view) { results.add("loaded"); }
            public void onAdLoadFailed(int code, String message) { results.add("failed " + code); }
            public void onAdClicked() { }
            public void onAdRemoved() { }
        };
        LinearLayout container = new LinearLayout(app);
        // An empty AdMob unit id makes the second entry fail too, so the listener hears only the
        // last failure and the container stays empty.
        AdsLoadProxy.create(waterfall(AdsInfoBean.AdLocation.CLEAN_RESULT, "FB:ORIGINAL_ALL:1_2", "ADMO:BANNER:"),
                listener, null, new AdsHolder(), container, false);
        whileClockStands(() -> !results.isEmpty(), 20000);
        TestSupport.idle();
        assertEquals(List.of("failed 1"), results);
        assertEquals(0, container.getChildCount());

        // A list that ends in an unknown platform, after a failure or after a Facebook entry over today's cap.
        results.clear();
        // The waterfall ends in a platform the code does not know, which reports -1.
        AdsLoadProxy.create(waterfall(AdsInfoBean.AdLocation.CLEAN_RESULT, "FB:ORIGINAL_ALL:1_2", "OTHER:BANNER:x"),
                listener, null, new AdsHolder(), container, false);
        whileClockStands(() -> !results.isEmpty(), 20000);
        assertEquals(List.of("failed -1"), results);
        results.clear();
        // Today's Facebook request count is set to 1, and the bean's count of 1 leaves no room for
        // another request.
        PrefsManager.getInstance().putString("launcher_facebook_ad_request_date", DateUtils.getToday());
        PrefsManager.getInstance().putInt("launcher_facebook_ad_request_times", 1);
        AdsInfoBean capped = waterfall(AdsInfoBean.AdLocation.STARTUP, "FB:ORIGINAL_ALL:1_2", "OTHER:BANNER:x");
        capped.count = 1;
        AdsLoadProxy.create(capped, listener, null, new AdsHolder(), container, false);
        // No idling was needed: the capped entry is skipped and the unknown platform fails during
        // create itself.
        assertEquals(List.of("failed -1"), results);
    }

    @Test
    public void startupAppInstallAdWithoutImagesIsShown() {
        // An app-install ad with an empty image list, to show the launcher view is still filled
        // without images.
        NativeAppInstallAd ad = new NativeAppInstallAd("unit") {
            @Override
            public List<NativeAd.Image> getImages() {
                return Collections.emptyList();
            }
        };
        NativeAppInstallAdView view = (NativeAppInstallAdView) View.inflate(app, R.layout.native_admob_launcher_install_ad_682, null);
        // The private populateAppInstallView is called through reflection; the loader's
        // constructor receives nulls and false because only view population is exercised.
        ReflectionHelpers.callInstanceMethod(new GoogleNativeLauncherAdLoad(null, null, null, false, "ORIGINAL_ALL", false),
                "populateAppInstallView", ReflectionHelpers.ClassParameter.from(NativeAppInstallAd.class, ad),
                ReflectionHelpers.ClassParameter.from(NativeAppInstallAdView.class, view));
        assertEquals("Test Ad", ((TextView) view.findViewById(R.id.appinstall_headline)).getText().toString());
    }

    @Test
    public void storeListsShowTheirAdRowAndDetailItsSlot() {
        MainActivity main = laterStart();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        // HOME: Facebook fails offline, AdMob's native takes the row, before the first group.
        showsAdRowAt(home, 0);

        click(main, R.id.main_tab_app);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.text_bottom_app));
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        // The expected ad row on each of the app tab's three pages: first page at 0, the other two
        // at 2.
        int[] rows = {0, 2, 2};
        for (int page = 0; page < 3; page++) {
            // Idling after a page change lets the pager create that page's fragment before its
            // list is read; getFragments is indexed by page.
            pager.setCurrentItem(page);
            TestSupport.idle();
            showsAdRowAt(tab.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.content_recyclerview), rows[page]);
        }

        click(main, R.id.main_tab_home);
        // Clicks the first home row that shows an app item, which starts the detail screen.
        for (int i = 0; i < home.getChildCount(); i++) {
            View app = home.getChildAt(i).findViewById(R.id.layout_item1);
            if (app != null) {
                app.performClick();
                break;
            }
        }
        AppDetailActivity detail = follow(main, AppDetailActivity.class);
        ViewGroup slot = detail.findViewById(R.id.container_ad_3);
        TestSupport.idleUntil(() -> slot.getChildCount() > 0, 10000);
        // One analytics event is expected for each screen visited, including every app tab page.
        assertTrue(events().containsAll(List.of("Home", "APP_featured", "APP_hot", "APP_new", "Details")));
    }

    /**
     * The file holds 2048 zero bytes and is registered as the app's installed package file.
     */
    private void install(String pkg, String version) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048]);
        }
        TestSupport.installApp(pkg, pkg, version, apk.getPath());
    }

    private static void received(String msgId) {
        MsgNodeData message = new MsgNodeData();
        message.msgID = msgId;
        message.title = "m" + msgId;
        message.urlType = "0";
        // The message is stored without a context; urlType "0" is set on every stored message.
        PushNotifier.saveMessage(null, message);
    }

    @Test
    public void personalListsShowTheirAdRow() throws Exception {
        // Two apps the catalog has newer, two it has not; two messages.
        install("com.example.stellarchess", "2.0.0");
        install("com.example.wordquest", "1.2.0");
        install("com.example.pixelracer", "1.9.0");
        install("org.other.notes", "1.0");
        received("1");
        received("2");
        MainActivity main = laterStart();

        // The title's left button opens the drawer; the drawer items are clicked on the main
        // activity.
        click(main, R.id.layout_title_left);
        click(main, R.id.drawer_my_app);
        MyAppActivity myApps = follow(main, MyAppActivity.class);
        showsAdRowAt(myApps.findViewById(R.id.manage_install_list_view), 2);

        // The update screen's list is filled from AppStatusCache, so the test waits until it holds
        // both newer versions.
        TestSupport.idleUntil(() -> AppStatusCache.getInstance().getUpdates().size() == 2, 20000);
        click(main, R.id.drawer_update_all);
        UpdateManageActivity updates = follow(main, UpdateManageActivity.class);
        showsAdRowAt(updates.findViewById(R.id.manage_update_recycler_view), 2);

        click(main, R.id.layout_title_left);
        click(main, R.id.drawer_message_item);
        SystemMessagesActivity messages = follow(main, SystemMessagesActivity.class);
        showsAdRowAt(messages.findViewById(R.id.swipe_list_view), 2);
        assertTrue(events().containsAll(List.of("My_apps", "APP_update", "Messages")));
    }

    @Test
    public void cleanScanListAndBothResultScreensShowTheirAd() throws Exception {
        // Mounted external storage lets the scan reach the Download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 512 KiB .apk file under Download is the junk the scan should find.
        File junk = new File(Environment.getExternalStorageDirectory(), "Download/broken.apk");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[512 * 1024]);
        }
        CleanNativeMemoryService service = Robolectric.buildService(CleanNativeMemoryService.class).create().get();
        // Binding the cleaning service then yields this service's binder, so the activity talks to
        // a created service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CleanNativeMemoryService.class), service.onBind(null));
        MainActivity main = laterStart();

        click(main, R.id.layout_title_left);
        click(main, R.id.drawer_deep_clean);
        CleanNativeMemoryActivity clean = follow(main, CleanNativeMemoryActivity.class);
        // The scan-complete fragment appearing means the scan has finished and its list is
        // populated.
        TestSupport.idleUntil(() -> clean.getSupportFragmentManager().findFragmentByTag(CleanCacheScanCompleteFragment.class.getSimpleName()) != null, 20000);
        // SCAN_LIST: the row before the first.
        showsAdRowAt(clean.findViewById(R.id.listview), 0);

        click(clean, R.id.one_key_clean);
        TestSupport.idleUntil(() -> clean.getSupportFragmentManager().findFragmentById(R.id.container_cleaning) instanceof CleanCacheCleaningFragment, 10000);
        // The cleaning fragment's ad slot, found once that fragment has replaced the container.
        ViewGroup cleaned = clean.getSupportFragmentManager().findFragmentById(R.id.container_cleaning).getView().findViewById(R.id.container_ad);
        // CLEAN_RESULT: Facebook fails offline, AdMob's native fills the slot.
        TestSupport.idleUntil(() -> cleaned.getChildCount() > 0, 15000);

        // After cleaning, a second visit finds nothing left and shows the perfect-state fragment,
        // whose own slot must fill.
        clean.onBackPressed();
        click(main, R.id.layout_title_left);
        click(main, R.id.drawer_deep_clean);
        CleanNativeMemoryActivity again = follow(main, CleanNativeMemoryActivity.class);
        TestSupport.idle();
        ViewGroup perfect = again.getSupportFragmentManager().findFragmentByTag(CleanPerfectStateFragment.class.getSimpleName())
                .getView().findViewById(R.id.container_ad);
        TestSupport.idleUntil(() -> perfect.getChildCount() > 0, 15000);
        assertTrue(events().contains("Junk_Files"));
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void launcherAdSizesScaleOnceToTheScreenWidth() {
        // Sizes are given for a 720-pixel-wide screen; this one is 720 pixels wide (360dp at density 2).
        assertEquals(250, ScreenUtils.scaleToPx(app, 250f));
    }
}
