/*
 * Runs the ad SDK's native-ad and banner flow under Robolectric against the local server from
 * TestSupport, and checks how the media cache handles downloads. The requests the server receives
 * are read back from its record list. Each check counts only the records after a mark taken at the
 * start, so requests from earlier tests do not count. TestSupport.idleUntil pumps the main looper
 * while network replies come in on other threads, and every wait gives up after 20 seconds.
 */
package com.galviza.ad.yoads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.galviza.ad.IAdListener;
import com.galviza.ad.INativeAd;
import com.galviza.ad.yoads.cache.MediaCache;
import com.galviza.ad.yoads.core.YoBannerAd;
import com.galviza.ad.yoads.core.YoNativeAdView;
import com.galviza.ad.yoads.formats.AdLoader;
import com.solredex.play.TestSupport;
import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import yoadsserver.YoAdsServer;

/** The README's YoAds SDK example, run against the stand-in (served on the app server's URL). */
@RunWith(RobolectricTestRunner.class)
public class YoAdsExampleTest {
    /**
     * Listener events stored as strings. A copy-on-write list lets callbacks add to it while
     * idleUntil's conditions read it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final IAdListener listener = new IAdListener() {
        public void onAdLoadSuccess(int adType) { events.add("success " + adType); }
        public void onAdLoadFailed(int adType, int errorCode) { events.add("failed " + adType + " " + errorCode); }
        public void onAdOpened(int adType) { }
        public void onAdClick(int adType) { events.add("click " + adType); }
        public void onAdClose(int adType) { events.add("close " + adType); }
    };

    @Test
    public void exampleLoadsShowsAndClosesANativeAdAndABanner() throws Exception {
        YoAdsServer server = TestSupport.server().getYoAds();
        String url = TestSupport.server().getUrl();
        Context context = RuntimeEnvironment.getApplication();
        // A fixed Android ID is written before the SDK is initialised, so the ID it reads is
        // known.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The mark: got skips every record made before this point.
        int before = server.getRecords().size();
        FrameLayout container = new FrameLayout(context);
        // One-element arrays let the lambda hand the loaded ad and its view back to the test body.
        INativeAd[] shown = new INativeAd[1];
        YoNativeAdView[] views = new YoNativeAdView[1];

        YoAds.getInstance().initSDK(context, "demo");
        // The native-ad callback builds the ad view. Each asset view is added as a child and
        // registered before setNativeAd binds the ad, and addLogo comes last. The close tap below
        // clicks the ad view's last child.
        new AdLoader.Builder(context).forNativeAd(ad -> {
            YoNativeAdView adView = new YoNativeAdView(context);
            TextView headline = new TextView(context);
            headline.setText(ad.getHeadline());
            adView.addView(headline);
            adView.setHeadlineView(headline);
            TextView body = new TextView(context);
            body.setText(ad.getBody());
            adView.addView(body);
            adView.setBodyView(body);
            ImageView icon = new ImageView(context);
            adView.addView(icon);
            adView.setIconView(icon);
            TextView cta = new TextView(context);
            cta.setText(ad.getCallToAction());
            adView.addView(cta);
            adView.setCallToActionView(cta);
            adView.setNativeAd(ad);
            adView.addLogo(adView, v -> adView.close(adView));
            container.addView(adView);
            shown[0] = ad;
            views[0] = adView;
        }).withAdListener(listener).build().loadAds();
        // The banner loads on its own, reporting to the same listener.
        YoBannerAd banner = new YoBannerAd(context);
        banner.setYoAdListener(listener);
        banner.loadBannerAd();
        container.addView(banner.getView());

        // The native ad from the stand-in's data, its show recorded; the banner's page loading.
        TestSupport.idleUntil(() -> shown[0] != null && events.contains("success 1") && got(server, before, "/log/show") == 1, 20000);
        // Headline, body, icon URL and call to action must match the server's ad data, with the
        // icon served from the server's base URL.
        assertEquals("Stellar Chess", shown[0].getHeadline());
        assertEquals("Chess among the stars: offline, free, no sign-up.", shown[0].getBody());
        assertEquals(url + "/img/stellar-chess-icon.png", shown[0].getIcon().getUrl());
        assertEquals("Download", shown[0].getCallToAction());
        // The banner's first child is its WebView, and its shadow reports the last URL that was
        // loaded.
        assertEquals(url + "/page/banner.html", shadowOf((WebView) banner.getChildAt(0)).getLastLoadedUrl());
        // A tap on the call to action opens the ad's link and records the click; the close button removes the ad.
        views[0].getCallToActionView().performClick();
        // The call-to-action click starts an activity whose data is the ad's download link.
        assertEquals(url + "/go/stellar-chess.apk", shadowOf((Application) context).getNextStartedActivity().getDataString());
        views[0].getChildAt(views[0].getChildCount() - 1).performClick();
        // Waits until the click, the SDK init log and the native ad's tracking request each appear
        // exactly once after the mark.
        TestSupport.idleUntil(() -> got(server, before, "/log/click") == 1 && got(server, before, "/hp/sendSdkInitLog") == 1
                && got(server, before, "/track/yo-nat-1") == 1, 20000);
        // The close tap leaves the ad view with no children and reports a close event for type 2.
        assertEquals(0, views[0].getChildCount());
        assertTrue(events.contains("close 2"));

        // A channel the service does not serve: the load fails.
        YoAds.getInstance().initSDK(context, "nobody");
        // No native-ad callback is registered this time, so only the listener's failure event is
        // awaited.
        new AdLoader.Builder(context).withAdListener(listener).build().loadAds();
        TestSupport.idleUntil(() -> events.contains("failed 2 100"), 20000);
    }

    @Test
    public void mediaCacheClosesEachDownloadAndKeepsNoCutOffCopy() throws Exception {
        String url = TestSupport.server().getUrl();
        Context context = RuntimeEnvironment.getApplication();
        YoAds.getInstance().initSDK(context, "demo");
        MediaCache cache = MediaCache.getInstance();
        // Each download closes its file and its response: no descriptors stay open.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Baseline descriptor count of the test JVM. The cast to UnixOperatingSystemMXBean works
        // only on Unix-like hosts.
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++) {
            assertNotNull(cache.downloadToFile(url + "/img/stellar-chess-icon.png", null));
        }
        // Twenty downloads may add fewer than ten descriptors. If each download left even one
        // open, the count would rise by at least twenty.
        assertTrue(os.getOpenFileDescriptorCount() - open < 10);
        // A body cut off midway: the download fails and leaves no copy at the cache path.
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 50000);
            exchange.getResponseBody().write(new byte[20000]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        cut.start();
        String broken = "http://127.0.0.1:" + cut.getAddress().getPort() + "/img/broken.png";
        // The cut-off download must return null, and the cache must have no local path for that
        // URL.
        assertNull(cache.downloadToFile(broken, null));
        assertNull(cache.getLocalPath(broken));
        // Stops with no delay, which frees the port.
        cut.stop(0);
    }

    /** How many requests on the path the stand-in got since the mark. */
    private static int got(YoAdsServer server, int mark, String path) {
        List<YoAdsServer.Record> all = server.getRecords();
        int count = 0;
        // The sublist starts at the mark, so only later requests count. A path counts only on an
        // exact match.
        for (YoAdsServer.Record record : all.subList(mark, all.size())) {
            if (record.path.equals(path)) count++;
        }
        return count;
    }
}
