/*
 * Robolectric tests that drive the app through its splash, main tabs and detail screen against
 * TestSupport's server, checking each server call by the EventBus event its handler posts. Events
 * keeps the latest event per action, and await idles the looper until one arrives, so tests can
 * check answers in any order. record clears the singletons before registering the subscriber, and
 * stopRecording unregisters it after each test. The second test points the base URL property at a
 * closed port to check failures and retries, and restores the live URL in a finally block before
 * asking for an unknown package.
 */
package com.solredex.play.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import appserver.AppServer;
import com.galviza.params.EventEntity;
import com.google.gson.Gson;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.ads.AdsInfoConfig;
import com.solredex.play.bean.response.AppDetailInfo;
import com.solredex.play.bean.response.CheckUpgradeResponse;
import com.solredex.play.bean.response.FeaturedResponseInfo;
import com.solredex.play.bean.response.FunTabDataBean;
import com.solredex.play.bean.response.ListDataBean;
import com.solredex.play.bean.response.ServerTabVersionResponse;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.tabcache.BaseTabCache;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.tabcache.TabCacheType;
import com.solredex.play.tabcache.TabCaches;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.util.VersionUtils;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's seven server calls, sent by their callers, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Action names of the home and fun tab downloads, taken from TabCaches so they match what the
     * handlers post.
     */
    private static final String HOME = TabCaches.getDataSourceAction(TabCacheType.HOME_FEATURED);
    private static final String FUN = TabCaches.getDataSourceAction(TabCacheType.FUN_TAB);
    /**
     * Preference key holding when the installed apps were last checked for updates; 0 means never.
     */
    private static final String CHECKED_AT = "key_app_update_manage_request_time";

    /** The events posted, by action; for the home tab file also the tab's version when it was posted. */
    public static class Events {
        /**
         * Concurrent map, as events may be posted from background threads while the test thread
         * reads; a later event of the same action replaces the earlier.
         */
        final Map<String, EventEntity> got = new ConcurrentHashMap<>();
        volatile String homeVersionAtPost;

        @Subscribe
        public void on(EventEntity event) {
            if (HOME.equals(event.getAction())) {
                // Read at post time, so the test can tell whether the tab's version was switched
                // before the event went out.
                homeVersionAtPost = TabCacheManager.getInstance().getCache(TabCacheType.HOME_FEATURED).getVersion();
            }
            got.put(event.getAction(), event);
        }

        EventEntity await(String action) {
            // Waits up to 20 s, then returns the latest event for the action.
            TestSupport.idleUntil(() -> got.containsKey(action), 20000);
            return got.get(action);
        }
    }

    private final Events events = new Events();

    @Before
    public void record() throws Exception {
        // Singletons are cleared before registering, so this test starts from its own files.
        freshProcess();
        EventBus.getDefault().register(events);
    }

    @After
    public void stopRecording() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void eachCallGetsItsAnswerFromTheReplacement() throws Exception {
        AppServer server = TestSupport.server();
        server.setLatestVersion("1.0.3"); // newer than this app: the upgrade answer names the client's version
        TestSupport.grantStorage();
        TestSupport.installApp("com.example.stellarchess", null, "2.0.0", null);
        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);

        // The splash: the data version with one URL per tab file, and the ad placements.
        ServerTabVersionResponse versions = (ServerTabVersionResponse) events.await("get_datasource_verison_action").get("data");
        // One URL per tab file, built on the server's URL and naming the data version 3.
        assertEquals(server.getUrl() + "/client/files/home_featured_3.json", versions.getHomeUrl().getUrl());
        assertEquals("en", versions.getLanguage());
        AdsInfoConfig ads = (AdsInfoConfig) events.await("get_ad_action").get("data");
        // The first placement's unit ids include yoads-native-1.
        assertTrue(Arrays.asList(ads.ads.get(0).adIds).contains("yoads-native-1"));
        // Main: the upgrade check, the home tab file (parsed, version switched before the event), the installed apps.
        CheckUpgradeResponse upgrade = (CheckUpgradeResponse) events.await("CHECK_NEW_VERSION_ACTION").get("data");
        // lowerVersion carries the client's own version name.
        assertEquals(VersionUtils.getVersionName(), upgrade.lowerVersion);
        FeaturedResponseInfo home = (FeaturedResponseInfo) events.await(HOME).get("data");
        assertEquals("Stellar Chess", home.getData().get(0).getData().get(0).getName());
        // The event saw version "3" already in place, the same as the downloaded file's name.
        assertEquals("3", events.homeVersionAtPost);
        assertTrue(events.await("GET_APP_UPDATE_MANAGE_ACTION").success);
        // The installed 2.0.0 app has 2.4.1 on the server, which becomes the cached update.
        assertEquals("2.4.1", AppStatusCache.getInstance().getUpdates().get(0).getVersionName());

        // The fun tab: its pages.
        main.findViewById(R.id.main_tab_fun).performClick();
        FunTabDataBean fun = (FunTabDataBean) events.await(FUN).get("data");
        assertEquals(server.getUrl() + "/pages/fun/puzzles.html", fun.getFunData().get(0).getUrl());

        // A list row opens the detail, which asks for it.
        main.findViewById(R.id.main_tab_home).performClick();
        TestSupport.idle();
        // The first clickable view tagged with a ListDataBean, searched depth first from the
        // window's root.
        View row = tagged(main.getWindow().getDecorView());
        row.performClick();
        AppDetailInfo detail = (AppDetailInfo) detailOf(main, ((ListDataBean) row.getTag()).getPackageName()).get("data");
        assertEquals(3, detail.getScreenshorts().size());
    }

    @Test
    public void unknownPackageAndUnreachableServerPostTheirFailure() throws Exception {
        // The live URL, kept to restore the property afterwards.
        String live = TestSupport.server().getUrl();
        TestSupport.grantStorage();
        String dead = deadUrl();
        // From here the app's calls go to a port where nothing listens.
        System.setProperty("stub.base.url", dead);
        MainActivity main;
        try {
            main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
            // Each call posts its failure: no data, and the installed apps are asked again at the next start.
            assertNull(failed("get_datasource_verison_action").get("data"));
            assertNull(failed("get_ad_action").get("data"));
            failed("GET_APP_UPDATE_MANAGE_ACTION");
            // The check time stays 0 on failure, so the next start asks again.
            assertEquals(0L, PrefsManager.getInstance().getLong(CHECKED_AT, 0L));
            // The failed upgrade event still carries a response, with no download URL.
            assertNull(((CheckUpgradeResponse) failed("CHECK_NEW_VERSION_ACTION").get("data")).downloadUrl);
            main.findViewById(R.id.main_tab_fun).performClick();
            assertNull(failed(FUN).get("data"));
            // The fun tab's loading flag is cleared after the failure, so the tab can try again.
            assertFalse(TabCacheManager.getInstance().getCache(TabCacheType.FUN_TAB).loading);

            // A tab file that fails to download keeps the tab's version; the tab can download again.
            BaseTabCache home = TabCacheManager.getInstance().getCache(TabCacheType.HOME_FEATURED);
            // Waits for the home tab's own first download to end, then drops its event so await
            // sees only the next one.
            TestSupport.idleUntil(() -> !home.loading, 20000);
            events.got.remove(HOME);
            String version = home.getVersion();
            // Gson accepts the single quotes; version 9 points at the dead address.
            TabCacheManager.getInstance().setServerVersion(new Gson().fromJson("{'homeUrl':{'dataVersion':'9','url':'"
                    + dead + "/client/files/home_featured_9.json'}}", ServerTabVersionResponse.class));
            home.updateIfNeeded();
            assertNull(failed(HOME).get("data"));
            // The failed download left the tab's version unchanged.
            assertEquals(version, home.getVersion());
            home.updateIfNeeded();
            // A second call starts downloading again, so the failure did not block retries.
            assertTrue(home.loading);
            // Lets this download end before the live URL is restored.
            TestSupport.idleUntil(() -> !home.loading, 20000);
        } finally {
            System.setProperty("stub.base.url", live);
        }

        // An unknown package is answered with code 1: the detail event carries no data.
        ListDataBean unknown = new ListDataBean();
        unknown.setPackageName("com.example.unknown");
        AppDetailActivity.start(main, unknown, new ImageView(main), "");
        EventEntity detail = detailOf(main, "com.example.unknown");
        assertTrue(detail.success);
        assertNull(detail.get("data"));
    }

    private EventEntity failed(String action) {
        EventEntity event = events.await(action);
        assertFalse(action, event.success);
        return event;
    }

    /** A local URL nothing listens on. */
    private static String deadUrl() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes when the try ends, so nothing
        // listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    private EventEntity detailOf(MainActivity main, String packageName) {
        Intent started;
        // The empty loop dequeues intents until the detail screen's intent or the end of the
        // queue.
        while ((started = shadowOf(main).getNextStartedActivity()) != null
                && !AppDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
        }
        Robolectric.buildActivity(AppDetailActivity.class, started).setup();
        // Each detail event's action carries the package name, so events for different packages do
        // not overwrite each other.
        return events.await("get_app_detail_action" + packageName);
    }

    private static View tagged(View view) {
        // Depth first, a view matches only if it carries a ListDataBean tag and has a click
        // listener.
        if (view.getTag() instanceof ListDataBean && view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As in a new process: the JVM keeps the app's singletons from the class's earlier test, which Android would not. */
    private static void freshProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{PrefsManager.class, CacheStore.class, TabCacheManager.class,
                InstalledAppManager.class, AppStatusCache.class}) {
            // Reflection clears each private static instance field, so the next getInstance builds
            // a new singleton.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
