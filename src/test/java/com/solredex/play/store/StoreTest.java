/*
 * Robolectric tests drive the store screens and compare what the lists show with names computed
 * from the catalog file that AppServer.defaultCatalog() returns, so the expected values follow the
 * catalog rather than fixed strings. Before each test, freshProcess resets the shared singletons
 * and re-reads the catalog. Each test then reaches MainActivity through start() and waits with
 * awaitNames until a RecyclerView's rendered rows, read by names(), match the list built by
 * featuredNames or listNames. Screens opened from a click are built by hand from the intent
 * Robolectric records. The last test calls the featured-row parser directly, with no screen.
 */
package com.solredex.play.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import appserver.AppServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.bean.response.FeaturedItemInfo;
import com.solredex.play.bean.response.FeaturedResponseInfo;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.repository.detail.AppDetailRepository;
import com.solredex.play.tabcache.FeaturedTabCache;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.tabcache.TabCacheType;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.activtiy.FullScreenShotActivity;
import com.solredex.play.ui.activtiy.MainActivity;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Store content: home, game and app tabs from the server replacement's catalog, app detail, screenshots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreTest {
    /**
     * Parsed anew before every test; every expected name and app field in these tests is read from
     * it.
     */
    private JsonObject catalog;

    /**
     * A new process, as at an app start: the key-to-file store, the tab caches, the detail cache and the event bus
     * (with the screens earlier tests left subscribed) start empty.
     */
    @Before
    public void freshProcess() throws Exception {
        // Nulling each static singleton makes the next getInstance() or EventBus.getDefault()
        // build a new, empty object, so stored tab versions, cached details and subscribed screens
        // from one test cannot reach the next.
        for (Field instance : new Field[]{CacheStore.class.getDeclaredField("instance"),
                TabCacheManager.class.getDeclaredField("instance"), AppDetailRepository.class.getDeclaredField("instance"),
                EventBus.class.getDeclaredField("defaultInstance")}) {
            // set(null, null) takes no receiver because these are static fields, and setAccessible
            // lets the write through whatever their access modifier is.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The bytes are decoded as UTF-8 so that names from the catalog compare equal to the text
        // the views show.
        catalog = JsonParser.parseString(new String(Files.readAllBytes(AppServer.defaultCatalog().toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The key joins the home tab's cache name with its version, so home_featured2 holds version 2;
     * the final assertions require the stored version to equal the catalog's dataVersion and that
     * entry to be gone.
     */
    @Test
    public void homeReplacesAnOlderStoredVersionWithTheCatalogsFeaturedRowsAndIcons() throws Exception {
        // A previous run stored version 2 of the home tab; the server now names version 3.
        CacheStore.getInstance().put("home_featured2", "{\"data\":[{\"name\":\"Old\",\"type\":\"vertical\",\"value\":\"old\","
                + "\"data\":[{\"name\":\"Old App\",\"packageName\":\"com.example.old\"}]}]}");
        TabCacheManager.getInstance().getLocalVersionCache().saveVersion(TabCacheType.HOME_FEATURED, "2");
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<String> expected = featuredNames("home");
        awaitNames(list, expected);
        ImageView firstIcon = firstApp(list).findViewById(R.id.iv_icon);
        // The icon counts as loaded only once the ImageView holds a BitmapDrawable.
        TestSupport.idleUntil(() -> firstIcon.getDrawable() instanceof BitmapDrawable, 20000);
        assertEquals(catalog.get("dataVersion").getAsString(),
                TabCacheManager.getInstance().getLocalVersionCache().getVersion(TabCacheType.HOME_FEATURED));
        assertNull(CacheStore.getInstance().getString("home_featured2"));
    }

    /**
     * For each bottom tab, the page titles must be Featured, Hot and New in that order, and each
     * page must list featuredNames(tab), then the hot and new orders filtered to apps whose
     * category equals the tab name.
     */
    @Test
    public void gameAndAppTabsShowFeaturedHotAndNewInTheCatalogsOrder() throws Exception {
        MainActivity main = start();
        for (String tab : new String[]{"game", "app"}) {
            main.findViewById(tab.equals("game") ? R.id.main_tab_game : R.id.main_tab_app).performClick();
            TestSupport.idle();
            // The tab's fragment is looked up by a tag equal to the bottom tab's label string.
            Fragment tabFragment = main.getSupportFragmentManager().findFragmentByTag(
                    main.getString(tab.equals("game") ? R.string.text_bottom_game : R.string.text_bottom_app));
            TabLayout tabs = tabFragment.getView().findViewById(R.id.tab_layout);
            int[] titles = {R.string.text_featured, R.string.text_hot, R.string.text_new};
            List<List<String>> expected = Arrays.asList(featuredNames(tab), listNames("hot", tab), listNames("new", tab));
            for (int page = 0; page < 3; page++) {
                assertEquals(main.getString(titles[page]),
                        ((TextView) tabs.getTabAt(page).getCustomView().findViewById(R.id.news_title)).getText().toString());
                // The page is selected before its list is read; the child fragment list is indexed
                // by page, so page 2 reads the third child fragment's content_recyclerview.
                tabs.getTabAt(page).select();
                RecyclerView list = tabFragment.getChildFragmentManager().getFragments().get(page).getView()
                        .findViewById(R.id.content_recyclerview);
                awaitNames(list, expected.get(page));
            }
        }
    }

    @Test
    public void anAppOpensItsDetailWithScreenshotsAndAScreenshotOpensFullScreen() throws Exception {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        awaitNames(list, featuredNames("home"));
        // The expected app is the first package of the first home featured row, and firstApp
        // clicks into the first row that has item layouts, so the two agree only while that first
        // catalog row is a horizontal one.
        JsonObject app = app(catalog.getAsJsonObject("featured").getAsJsonArray("home").get(0).getAsJsonObject()
                .getAsJsonArray("apps").get(0).getAsString());

        firstApp(list).performClick();
        // Robolectric records a started activity instead of launching it, so the detail screen is
        // built here from the recorded intent.
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        RecyclerView shots = detail.findViewById(R.id.rv_screenshot);
        int count = app.getAsJsonArray("screenshots").size();
        // Child 1 is the second screenshot, so the catalog app must have at least two screenshots;
        // its loaded bitmap is required before it is tapped below.
        TestSupport.idleUntil(() -> shots.getAdapter() != null && shots.getAdapter().getItemCount() == count
                && ((ImageView) shots.getChildAt(1)).getDrawable() instanceof BitmapDrawable, 20000);
        assertEquals(app.get("name").getAsString(), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_version)).getText().toString().contains(app.get("versionName").getAsString()));
        assertEquals(app.get("description").getAsString(), ((TextView) detail.findViewById(R.id.expand_text_view)).getText().toString());

        shots.getChildAt(1).performClick();
        Intent shotIntent = shadowOf(detail).getNextStartedActivity();
        // The full-screen intent carries the tapped index, 1 here, and the URLs of all count
        // screenshots.
        assertEquals(1, shotIntent.getIntExtra("position", -1));
        assertEquals(count, shotIntent.getStringArrayListExtra("ImageUrlList").size());
        FullScreenShotActivity full = Robolectric.buildActivity(FullScreenShotActivity.class, shotIntent).setup().get();
        RecyclerView banner = full.findViewById(R.id.banner);
        TestSupport.idleUntil(() -> banner.getChildCount() > 0
                && ((ImageView) banner.getChildAt(0).findViewById(R.id.iv_img)).getDrawable() instanceof BitmapDrawable, 20000);
        // A tap on the shown image closes the full-screen screen, which isFinishing confirms.
        banner.getChildAt(0).performClick();
        assertTrue(full.isFinishing());

        // Install: the store's web page when no store app takes market links, else the store app itself.
        String pkg = app.get("packageName").getAsString();
        detail.findViewById(R.id.btn_download).performClick();
        // No activity is registered yet for market links, so the first click opens the https
        // details page for the package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg), shadowOf(detail).getNextStartedActivity().getData());
        Uri market = Uri.parse("market://details?id=" + pkg);
        // Registering this ResolveInfo for a VIEW intent on the market URI makes the package
        // manager report an activity that takes it, so the second click must target the
        // com.android.vending package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
        detail.findViewById(R.id.btn_download).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(market, opened.getData());
        assertEquals("com.android.vending", opened.getComponent().getPackageName());

        // The reply is kept for the next opening of the same app.
        assertEquals(app.get("description").getAsString(), AppDetailRepository.getInstance().getDetail(pkg).getDesc());

        // Started without its package, the detail screen just closes.
        detailIntent.removeExtra("key_packageName");
        // Setup alone is enough for the screen to finish once the key_packageName extra is
        // removed.
        assertTrue(Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get().isFinishing());
    }

    /**
     * Trace of the input: a horizontal row of 7 apps gives two rows of 3 and its seventh app is
     * dropped; the banner row of 3 yields nothing; a horizontal row of 2 yields nothing; a
     * vertical row of 2 gives two rows of 1.
     */
    @Test
    public void featuredRowsAreCutIntoThreesAndVerticalItemsStandAlone() {
        FeaturedResponseInfo rows = ((FeaturedTabCache) TabCacheManager.getInstance().getCache(TabCacheType.GAME_FEATURED))
                .parseData("{\"data\":[{\"type\":\"horizontal\",\"data\":[" + apps(7) + "]},{\"type\":\"banner\",\"data\":["
                        + apps(3) + "]},{\"type\":\"horizontal\",\"data\":[" + apps(2) + "]},{\"type\":\"vertical\",\"data\":["
                        + apps(2) + "]}]}");
        List<String> shape = new ArrayList<>();
        for (FeaturedItemInfo row : rows.getData()) {
            shape.add(row.getType() + row.getData().size() + (row.isFirstItem() ? "F" : "") + (row.isLastItem() ? "L" : ""));
        }
        // F and L mark the first and last row cut from one source row, so each surviving source
        // row yields one F row and one L row.
        assertEquals(Arrays.asList("horizontal3F", "horizontal3L", "vertical1F", "vertical1L"), shape);
    }

    /**
     * The server and the storage grant are prepared before the launch, and the splash is passed,
     * so the caller receives a MainActivity that has already begun loading its tabs.
     */
    private MainActivity start() throws Exception {
        TestSupport.server();
        TestSupport.grantStorage();
        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
        TestSupport.idle();
        return main;
    }

    /** Waits until the list shows these names; on timeout, fails showing what it shows. */
    private static void awaitNames(RecyclerView list, List<String> expected) {
        // idleUntil signals a timeout by throwing AssertionError; asserting equality afterwards
        // turns that bare timeout into a failure that prints the expected and shown lists.
        try {
            TestSupport.idleUntil(() -> names(list).equals(expected), 20000);
        } catch (AssertionError timeout) {
            assertEquals(expected, names(list));
        }
    }

    /** The first app of a featured list's first horizontal row. */
    private static View firstApp(RecyclerView list) {
        // The loop has no bound: it expects some attached child to hold layout_item1, and past the
        // last child getChildAt returns null, so findViewById throws NullPointerException.
        for (int i = 0; ; i++) {
            if (list.getChildAt(i).findViewById(R.id.layout_item1) != null) {
                return list.getChildAt(i).findViewById(R.id.layout_item1);
            }
        }
    }

    /** The app names a list shows, top to bottom (three per horizontal row). */
    private static List<String> names(RecyclerView list) {
        // Only attached children are read, so names beyond the w360dp-h2400dp window would be
        // missing from the result.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with three item layouts adds three names; any other row adds one name if it
            // has a tv_name, and none otherwise.
            if (row.findViewById(R.id.layout_item1) != null) {
                for (int item : new int[]{R.id.layout_item1, R.id.layout_item2, R.id.layout_item3}) {
                    names.add(((TextView) row.findViewById(item).findViewById(R.id.tv_name)).getText().toString());
                }
            } else if (row.findViewById(R.id.tv_name) != null) {
                names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return names;
    }

    /** The catalog's featured rows of a tab as the app shows them: horizontal apps in threes, vertical ones each. */
    private List<String> featuredNames(String tab) {
        List<String> names = new ArrayList<>();
        for (JsonElement row : catalog.getAsJsonObject("featured").getAsJsonArray(tab)) {
            List<JsonElement> apps = new ArrayList<>();
            row.getAsJsonObject().getAsJsonArray("apps").forEach(apps::add);
            // A horizontal row of 7 apps shows 7 / 3 * 3 = 6, a row of 2 shows 0, and rows of any
            // other type show all their apps, matching how the parser cuts rows.
            int shown = row.getAsJsonObject().get("type").getAsString().equals("horizontal") ? apps.size() / 3 * 3 : apps.size();
            for (JsonElement pkg : apps.subList(0, shown)) {
                names.add(app(pkg.getAsString()).get("name").getAsString());
            }
        }
        return names;
    }

    /** The catalog's hot or new order, for the apps of one category. */
    private List<String> listNames(String order, String category) {
        List<String> names = new ArrayList<>();
        // The catalog's hot or new array order is kept; only apps whose category equals the given
        // one, for example game, are included.
        for (JsonElement pkg : catalog.getAsJsonArray(order)) {
            if (app(pkg.getAsString()).get("category").getAsString().equals(category)) {
                names.add(app(pkg.getAsString()).get("name").getAsString());
            }
        }
        return names;
    }

    /**
     * Linear search over the catalog's apps array by packageName.
     */
    private JsonObject app(String packageName) {
        for (JsonElement app : catalog.getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("packageName").getAsString().equals(packageName)) {
                return app.getAsJsonObject();
            }
        }
        // A featured row, hot or new entry that names a package missing from apps fails the test
        // with that package name.
        throw new AssertionError(packageName);
    }

    /**
     * apps(2) gives {"name":"A0","packageName":"p0"},{"name":"A1","packageName":"p1"}, ready to
     * sit inside a JSON data array.
     */
    private static String apps(int count) {
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            apps.add("{\"name\":\"A" + i + "\",\"packageName\":\"p" + i + "\"}");
        }
        return String.join(",", apps);
    }
}
