/*
 * Robolectric tests that drive the app's screens and check which addresses its web views load and
 * how the in-app browser's title bar, back and close buttons behave. Each test that needs the main
 * screen goes through startMain, which resets the app's singleton stores with freshInstall before
 * launching, so state does not carry over between tests in the same JVM. Clicks only record the
 * intent they fire; the tests read it from Robolectric's shadow and launch it with start, so each
 * next screen is a real started activity. ShadowWebView only records loads, so the tests read its
 * last loaded URL and call the registered web and chrome clients' callbacks by hand.
 */
package com.solredex.play.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.tabcache.TabCacheManager;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.SplashActivity;
import com.solredex.play.ui.activtiy.WebViewActivity;
import com.solredex.play.ui.fragment.FunTabFragment;
import com.solredex.play.ui.fragment.PrivacyPolicyFragment;
import com.solredex.play.ui.fragment.WebTypeFragment;
import com.solredex.play.widget.customview.CustomWebView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void videoAndFunTabsShowOneWebPagePerServerPage() throws Exception {
        // The expected page addresses are built from this base, e.g. base +
        // "/pages/video/trailers.html" for the first video tab.
        String server = TestSupport.server().getUrl();
        MainActivity main = startMain();
        // assertPages finds the tab's fragment by using the tab's label string as the fragment
        // tag, so the label and the tag must stay equal.
        main.findViewById(R.id.main_tab_video).performClick();
        assertPages(main, R.string.text_bottom_video, List.of("Trailers", "How-to"),
                List.of(server + "/pages/video/trailers.html", server + "/pages/video/howto.html"));
        main.findViewById(R.id.main_tab_fun).performClick();
        assertPages(main, R.string.text_bottom_fun, List.of("Puzzles", "Quizzes"),
                List.of(server + "/pages/fun/puzzles.html", server + "/pages/fun/quizzes.html"));
    }

    @Test
    public void settingsOpensBothDocumentsInTheInAppBrowser() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.layout_title_left).performClick();
        main.findViewById(R.id.drawer_setting_item).performClick();
        // The drawer's settings item only records its intent; start launches it so the settings
        // screen actually runs.
        Activity settings = start(shadowOf(main).getNextStartedActivity());
        // Each row pairs the address the browser must load with the title fed to onReceivedTitle,
        // in the same order as ids below.
        String[][] rows = {{"http://docs.example/privacy_policy.html", "Privacy"}, {"http://docs.example/terms_of_service.html", "Terms"}};
        int[] ids = {R.id.layout_policy, R.id.layout_service_term};
        for (int i = 0; i < ids.length; i++) {
            settings.findViewById(ids[i]).performClick();
            Activity page = start(shadowOf(settings).getNextStartedActivity());
            assertTrue(page instanceof WebViewActivity);
            CustomWebView web = page.findViewById(R.id.custom_web_view);
            assertEquals(rows[i][0], shadowOf(web).getLastLoadedUrl());
            // No page really loads, so the title callback is fired by hand to check that the
            // activity copies the page title into its title bar.
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, rows[i][1]);
            assertEquals(rows[i][1], ((TextView) page.findViewById(R.id.layout_title_content)).getText().toString());
            page.findViewById(R.id.layout_title_back).performClick();
            // No history was pushed, so back has no page to return to and the browser finishes.
            assertTrue(page.isFinishing());
        }
        settings.findViewById(R.id.layout_title_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void browserTitleBarFollowsExtrasAndShowTitleQuery() {
        // The "titleStr" extra sets the title text even while "KEY_HIDE_TITLE" hides the toolbar.
        Activity page = start(web("http://docs.example/help.html").putExtra("titleStr", "Help").putExtra("KEY_HIDE_TITLE", true));
        assertEquals(View.GONE, page.findViewById(R.id.main_toolbar).getVisibility());
        assertEquals("Help", ((TextView) page.findViewById(R.id.layout_title_content)).getText().toString());
        // A showTitle=t query on the address shows the toolbar despite the hide extra.
        page = start(web("http://docs.example/help.html?showTitle=t").putExtra("KEY_HIDE_TITLE", true));
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_toolbar).getVisibility());
        // Uri.encode keeps the inner address's ? and = inside the url parameter; its showTitle=F
        // then hides the toolbar with no extra given.
        page = start(web("http://docs.example/go?url_redirect=1&url=" + Uri.encode("http://docs.example/p?showTitle=F")));
        assertEquals(View.GONE, page.findViewById(R.id.main_toolbar).getVisibility());
    }

    @Test
    public void browserBackGoesBackAPageThenCloseFinishes() {
        Activity page = start(web("http://docs.example/a.html"));
        CustomWebView web = page.findViewById(R.id.custom_web_view);
        ShadowWebView shadow = shadowOf(web);
        View close = page.findViewById(R.id.title_close);
        // With a single page the close button stays hidden.
        assertEquals(View.GONE, close.getVisibility());
        shadow.pushEntryToHistory("http://docs.example/a.html");
        shadow.pushEntryToHistory("http://docs.example/b.html");
        // The shadow's history is filled by hand, then the visited-history callback is fired so
        // the activity notices there is a page to go back to.
        shadow.getWebViewClient().doUpdateVisitedHistory(web, "http://docs.example/b.html", false);
        assertEquals(View.VISIBLE, close.getVisibility());
        page.findViewById(R.id.layout_title_back).performClick();
        // With history present, back calls goBack exactly once instead of finishing.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void browserWithoutAddressFinishesAndIsDestroyed() {
        // No "WebSite" extra is given, so the activity has no address to open.
        Activity page = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class));
        assertTrue(page.isFinishing());
        assertTrue(page.isDestroyed());
    }

    @Test
    public void consentLinksOpenInABrowser() throws Exception {
        TestSupport.server();
        TestSupport.grantStorage();
        freshInstall();
        // startMain is not used here because the test must stay on the splash screen, where the
        // consent fragment is shown under its simple class name.
        SplashActivity splash = TestSupport.launch(null).get();
        PrivacyPolicyFragment consent = (PrivacyPolicyFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(PrivacyPolicyFragment.class.getSimpleName());
        Spanned text = (Spanned) consent.tv_privacy_policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] expected = {"http://legal.example/privacy_policy.html", "http://legal.example/terms_of_service.html"};
        // Exactly two links are expected, privacy first and terms second, matching the order of
        // the spans in the text.
        assertEquals(expected.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(consent.tv_privacy_policy);
            Intent browser = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(expected[i], browser.getDataString());
            assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
            // No component means an implicit intent that leaves the app for an external browser
            // rather than WebViewActivity.
            assertNull(browser.getComponent());
            assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    private static MainActivity startMain() throws Exception {
        TestSupport.server();
        TestSupport.grantStorage();
        // The stores are cleared after the server and storage setup but before the launch, so the
        // splash screen starts from empty singletons.
        freshInstall();
        MainActivity main = TestSupport.throughSplash(TestSupport.launch(null), MainActivity.class);
        TestSupport.idle();
        return main;
    }

    /** A first run: the app's stores keep nothing from earlier tests in this JVM (their singletons outlive a test). */
    private static void freshInstall() {
        // This relies on each class keeping its singleton in a static field named "instance";
        // renaming that field in any of them breaks this reflection call.
        for (Class<?> store : new Class<?>[]{PrefsManager.class, CacheStore.class, TabCacheManager.class}) {
            ReflectionHelpers.setStaticField(store, "instance", null);
        }
    }

    /** Starts an activity as the system does: one that finishes in onCreate is destroyed without resuming. */
    private static Activity start(Intent intent) {
        return InstrumentationRegistry.getInstrumentation().startActivitySync(intent);
    }

    private static Intent web(String url) {
        // The "WebSite" extra carries the address the browser loads.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("WebSite", url);
    }

    /** Waits until the tab's strip names the server's pages, then selects each and checks its web view loaded its address. */
    private static void assertPages(MainActivity main, int tag, List<String> names, List<String> urls) {
        TestSupport.idle();
        FunTabFragment tab = (FunTabFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(tag));
        try {
            // The strip is filled asynchronously from the server, so this polls with a limit of
            // 20000 until the fragment is visible, its titles match and the first page shows its
            // address.
            TestSupport.idleUntil(() -> tab.isVisible() && titles(tab).equals(names) && urls.get(0).equals(shownUrl(tab)), 20000);
        } catch (AssertionError e) {
            // The rethrown error reports the titles and address seen at the moment of failure,
            // which the bare timeout would not show.
            throw new AssertionError("tabs " + titles(tab) + " page " + shownUrl(tab), e);
        }
        for (int i = 0; i < names.size(); i++) {
            tab.tabLayout.getTabAt(i).select();
            // Idling after the selection lets the newly chosen page become the user-visible one
            // before its address is read.
            TestSupport.idle();
            assertEquals(urls.get(i), shownUrl(tab));
        }
    }

    private static List<String> titles(FunTabFragment tab) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tab.tabLayout.getTabCount(); i++) {
            // The title comes from the news_title view inside each tab's custom view, not from the
            // tab's own text.
            titles.add(((TextView) tab.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    /** The address loaded by the page the user sees. */
    private static String shownUrl(FunTabFragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            // Several WebTypeFragment children can exist at once; only one with the user-visible
            // hint and a created view counts as shown.
            if (page instanceof WebTypeFragment && page.getUserVisibleHint() && page.getView() != null) {
                return shadowOf((CustomWebView) page.getView().findViewById(R.id.custom_web_view)).getLastLoadedUrl();
            }
        }
        // Null means no page is shown yet; the idleUntil condition then stays false because
        // urls.get(0).equals(null) is false.
        return null;
    }
}
