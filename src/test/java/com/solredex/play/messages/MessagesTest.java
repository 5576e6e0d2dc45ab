/*
 * Robolectric tests for the system message inbox. Messages either arrive as push extras on the
 * launch intent, carried through the splash into MainActivity, or are saved directly with
 * PushNotifier.saveMessage. The inbox screen is opened from the drawer or built directly.
 * Synthesized touch events tap, swipe and delete rows. Assertions read the adapter's MessageItem
 * entries, the row views and the message_cache entry in CacheStore. The fields main, mainScreen
 * and screen are set by throughSplash, openMessages and showMessages, and later helpers read them,
 * so those helpers must run first.
 */
package com.solredex.play.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.solredex.play.R;
import com.solredex.play.TestSupport;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.bean.notification.MsgNodeData;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.SplashActivity;
import com.solredex.play.ui.activtiy.WebViewActivity;
import com.solredex.play.ui.activtiy.personalcenter.message.SystemMessagesActivity;
import com.solredex.play.ui.activtiy.personalcenter.message.fragment.SystemMessagesDeleteFragment;
import com.solredex.play.ui.activtiy.personalcenter.message.fragment.SystemMessagesFragment;
import com.solredex.play.ui.adapter.MessageListAdapter.MessageItem;
import com.solredex.play.util.PushNotifier;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Filled by onSubscriberException with exceptions thrown in fragment subscribers, which
     * EventBus reports as events instead of throwing into the test.
     */
    private final List<Throwable> subscriberErrors = new ArrayList<>();
    private MainActivity main;
    private ActivityController<MainActivity> mainScreen;
    private ActivityController<SystemMessagesActivity> screen;

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        // Only errors from Fragment subscribers are kept, so exceptions from other subscribers do
        // not fail a test.
        if (event.causingSubscriber instanceof Fragment) {
            subscriberErrors.add(event.throwable);
        }
    }

    @Before
    public void setUp() throws Exception {
        // each test has a new application and files folder: the singletons must not keep the last test's
        for (Class<?> type : new Class<?>[]{CacheStore.class, PrefsManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Registers this test for subscriber exception events. tearDown unregisters it, so each
        // test instance leaves the default bus when it ends.
        EventBus.getDefault().register(this);
        TestSupport.server();
        TestSupport.grantStorage();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pushTapSavesMessageReadAndOpensTarget() throws Exception {
        // Rounded down to whole seconds, since the saved time string keeps only seconds. A message
        // saved at 12:00:05.700 parses back as 12:00:05.000, which must not count as earlier than
        // received.
        long received = System.currentTimeMillis() / 1000 * 1000;
        // Push extras with urlType 1 and a web URL. Launching through the splash should open
        // WebViewActivity with that URL and show the message red point.
        main = throughSplash(TestSupport.launch(push("5", "T", "1", "http://localhost/x", "com.x")));
        TestSupport.idle();
        assertEquals("http://localhost/x", started(WebViewActivity.class).getStringExtra("WebSite"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_message_red_point).getVisibility());

        SystemMessagesActivity messages = openMessages();
        // The red point is expected to be gone once MainActivity resumes after the message was
        // viewed.
        mainScreen.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.iv_message_red_point).getVisibility());

        ListView list = messages.findViewById(R.id.swipe_list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("T", text(row, R.id.tv_content));
        // The saved time, in yyyy-MM-dd HH:mm:ss, must lie between the rounded receive time and
        // now. The row shows only HH:mm, which is characters 11 to 16 of that string.
        String time = ((MessageItem) list.getAdapter().getItem(0)).message.time;
        long saved = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        assertTrue(time, saved >= received && saved <= System.currentTimeMillis());
        assertEquals(time.substring(11, 16), text(row, R.id.tv_time));
        // The count of 0 shows that opening the push already marked the message read.
        assertTrue(row.findViewById(R.id.tv_content).isSelected());
        assertEquals("0 unread messages", text(messages.getWindow().getDecorView(), R.id.tv_messages_count));

        // Tapping the saved row should open the same web target again.
        tap(list, 0);
        assertEquals("http://localhost/x", started(WebViewActivity.class).getStringExtra("WebSite"));
    }

    @Test
    public void openingMessageBelowAdRowMarksItRead() {
        // Three messages plus one ad row give four adapter items, newest first: 3, 2, the ad, then
        // 1. Position 3 is therefore message 1.
        SystemMessagesActivity messages = startWith("1", "2", "3");
        ListView list = messages.findViewById(R.id.swipe_list_view);
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(((MessageItem) list.getAdapter().getItem(2)).isAd);

        // Tapping below the ad checks that the tapped position maps to the right message: no
        // fragment subscriber may throw, that item turns read, and the unread count drops from 3
        // to 2.
        tap(list, 3);
        assertEquals(subscriberErrors.toString(), 0, subscriberErrors.size());
        assertTrue(((MessageItem) list.getAdapter().getItem(3)).message.isRead());
        assertEquals("2 unread messages", text(messages.getWindow().getDecorView(), R.id.tv_messages_count));
    }

    @Test
    public void swipeDeleteRemovesOnlyThatMessage() {
        // Two messages, newest first, so row 0 holds id 2 and row 1 holds id 1.
        SystemMessagesActivity messages = startWith("1", "2");
        ListView list = messages.findViewById(R.id.swipe_list_view);
        // A tap on a closed row's right end, over its delete, opens the message.
        tap(list, 0, list.getWidth() - 10);
        assertTrue(((MessageItem) list.getAdapter().getItem(0)).message.isRead());
        assertEquals(List.of("2", "1"), ids(list));
        // The swipe opens row 1, message 1. The wait ends when its front view has slid left by
        // exactly the width of the delete view.
        swipeLeft(list, 1);
        View front = list.getChildAt(1).findViewById(R.id.frontview);
        TestSupport.idleUntil(() -> front.getTranslationX() == -list.getChildAt(1).findViewById(R.id.tv_delete).getWidth(), 2000);
        // With the row open, the same right-end tap should hit delete and leave only message 2.
        tap(list, 1, list.getWidth() - 10);

        assertEquals(List.of("2"), ids(list));
        // The cache is read only after the screen is paused, stopped and destroyed, and it must
        // then list only message 2.
        screen.pause().stop().destroy();
        List<String> cached = new ArrayList<>();
        for (MessageItem item : JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class)) {
            cached.add(item.message.msgID);
        }
        assertEquals(List.of("2"), cached);
    }

    @Test
    public void deleteModeRemovesSelectedThenAllAndShowsEmptyView() {
        SystemMessagesActivity messages = startWith("1", "2", "3");
        // The title's right button should show the delete fragment, found by its tag, whose list
        // has the same newest-first order without an ad.
        messages.findViewById(R.id.layout_title_right).performClick();
        TestSupport.idle();
        SystemMessagesDeleteFragment delete = (SystemMessagesDeleteFragment) messages.getSupportFragmentManager()
                .findFragmentByTag("SystemMessagesDeleteFragment");
        ListView list = delete.listview;
        assertEquals(List.of("3", "2", "1"), ids(list));

        // Clicking the middle row's front view selects message 2, so delete leaves 3 and 1.
        list.getChildAt(1).findViewById(R.id.frontview).performClick();
        TestSupport.idle();
        delete.tv_delete.performClick();
        TestSupport.idle();
        assertEquals(List.of("3", "1"), ids(list));

        // Select-all then delete removes the rest. The empty view should replace the list, and
        // message_cache should read back as null.
        delete.tv_select_all.performClick();
        TestSupport.idle();
        delete.tv_delete.performClick();
        TestSupport.idle();
        assertNull(messages.findViewById(R.id.listview));
        assertTrue(messages.findViewById(R.id.layout_simple_listview_emptyview).isShown());
        assertNull(CacheStore.getInstance().getString("message_cache"));
    }

    @Test
    public void rowTimeFollowsItsDay() {
        // Three time strings, one per row format: the previous day shows Yesterday, 2019-05-12
        // shows 5/12/2019, and an unparsable string shows nothing.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        received("1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(yesterday.getTime()), "0", "", "");
        received("2", "2019-05-12 14:30:00", "0", "", "");
        received("3", "unknown", "0", "", "");
        ListView list = showMessages();
        assertEquals("Yesterday", text(row(list, "1"), R.id.tv_time));
        assertEquals("5/12/2019", text(row(list, "2"), R.id.tv_time));
        assertEquals("", text(row(list, "3"), R.id.tv_time));
    }

    @Test
    public void openingMessageOpensTargetOfItsUrlType() {
        // Url types 2, 3 and 4 are expected to open, in turn, a browser view of the URL,
        // AppDetailActivity for the package, and a market: listing. Each message is saved with a
        // null time.
        received("2", null, "2", "http://localhost/page", "");
        received("3", null, "3", "", "com.x");
        received("4", null, "4", "", "com.y");
        ListView list = showMessages();
        SystemMessagesActivity messages = screen.get();

        tap(list, position(list, "2"));
        Intent browser = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/page", browser.getDataString());

        tap(list, position(list, "3"));
        Intent detail = started(AppDetailActivity.class);
        assertEquals("com.x", detail.getStringExtra("key_packageName"));
        // Building the detail activity from that intent checks that it does not finish at once for
        // the given package.
        assertFalse(Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get().isFinishing());

        tap(list, position(list, "4"));
        Intent store = shadowOf(messages).getNextStartedActivity();
        assertEquals("market://details?id=com.y", store.getDataString());
    }

    /** A message as a push delivers it, saved into the message list. */
    private static void received(String msgId, String time, String urlType, String urlValue, String packageName) {
        MsgNodeData message = new MsgNodeData();
        message.msgID = msgId;
        message.title = "m" + msgId;
        message.time = time;
        message.urlType = urlType;
        message.urlValue = urlValue;
        message.packageName = packageName;
        // This form hands over a ready MsgNodeData and no intent. startWith uses the other form:
        // an intent of push extras and no message object.
        PushNotifier.saveMessage(null, message);
    }

    private ListView showMessages() {
        // Builds the screen directly, without MainActivity, and keeps its controller in screen for
        // a later recreate or teardown.
        screen = Robolectric.buildActivity(SystemMessagesActivity.class).setup();
        TestSupport.idle();
        return screen.get().findViewById(R.id.swipe_list_view);
    }

    /**
     * Scans adapter positions and skips ad rows, so the returned position still counts any ad
     * before it. The test fails if no message has the id.
     */
    private static int position(ListView list, String msgId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MessageItem item = (MessageItem) list.getAdapter().getItem(i);
            if (!item.isAd && item.message.msgID.equals(msgId)) {
                return i;
            }
        }
        throw new AssertionError("no row " + msgId);
    }

    private static View row(ListView list, String msgId) {
        // Subtracting the first visible position turns the adapter position into a child index,
        // since only visible rows are children.
        return list.getChildAt(position(list, msgId) - list.getFirstVisiblePosition());
    }

    /** Launch intent extras of a push notification tap. */
    private static Intent push(String msgId, String title, String urlType, String urlValue, String packageName) {
        return new Intent().putExtra("zhuTitle", title).putExtra("fuTitle", "sub").putExtra("iconUrl", "")
                .putExtra("packageName", packageName).putExtra("urlType", urlType).putExtra("urlValue", urlValue)
                .putExtra("msgId", msgId);
    }

    /** Messages received (oldest first) before the app is started; then Messages opened from the drawer. */
    private SystemMessagesActivity startWith(String... ids) {
        for (String id : ids) {
            PushNotifier.saveMessage(push(id, "m" + id, "0", "", ""), null);
        }
        main = throughSplash(TestSupport.launch(null));
        // the list's ad row comes with the ad placements the start fetched
        TestSupport.idleUntil(() -> !AdsInfoCache.getInstance().getAds(AdsInfoBean.AdLocation.MESSAGE_LIST).isEmpty(), 20000);
        // Needs the drawer of the main set just above.
        return openMessages();
    }

    /** TestSupport.throughSplash, keeping the intent the splash started MainActivity with (its push extras). */
    private MainActivity throughSplash(ActivityController<SplashActivity> splash) {
        // Clicks the splash's enter view only when it is shown, then waits up to 20 s for the
        // splash to start its next activity. MainActivity is built from that exact intent so push
        // extras reach it, and mainScreen keeps its controller for pause and resume.
        SplashActivity activity = splash.get();
        View enter = activity.findViewById(R.id.enter);
        if (enter != null && enter.isShown()) {
            enter.performClick();
        }
        // A one-slot array holds the intent because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
        mainScreen = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        return mainScreen.get();
    }

    private SystemMessagesActivity openMessages() {
        // Needs main from throughSplash. The message entry's start is found among the
        // application's started activities, built, and stored in screen.
        openDrawer();
        main.findViewById(R.id.drawer_message_item).performClick();
        TestSupport.idle();
        screen = Robolectric.buildActivity(SystemMessagesActivity.class, started(SystemMessagesActivity.class)).setup();
        TestSupport.idle();
        return screen.get();
    }

    /** The next activity of that type the app started (the upgrade check may start its dialog in between). */
    private static Intent started(Class<?> type) {
        Intent intent;
        // Consumes started intents in order and discards those of other types, so a skipped intent
        // cannot be read afterwards.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private void openDrawer() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        TestSupport.idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        tap(list, position, list.getWidth() / 2f);
    }

    private static void tap(ListView list, int position, float x) {
        // y is the vertical middle of the row in list coordinates. A down and an up at the same
        // point, with no move between, form a tap.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        TestSupport.idle();
    }

    private static void swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Starts 10 px from the right edge and moves left in ten steps of a tenth of the row
        // width. A 480 px row goes from 470 through 422 down to -10, then lifts at x 10.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y);
        }
        touch(list, MotionEvent.ACTION_UP, 10, y);
        TestSupport.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled after dispatch because
        // MotionEvent.obtain takes it from a pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The message ids the list shows, ad rows left out. */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MessageItem item = (MessageItem) list.getAdapter().getItem(i);
            if (!item.isAd) {
                ids.add(item.message.msgID);
            }
        }
        return ids;
    }

    @Test
    public void recreatedScreenShowsOneListThatStillEntersDeleteMode() {
        received("1", null, "0", "", "");
        showMessages();
        // recreate rebuilds the activity from its saved state, restoring its fragments. Counting
        // SystemMessagesFragment instances checks that the list is present exactly once, and the
        // later click checks that delete mode still opens.
        screen.recreate();
        TestSupport.idle();
        SystemMessagesActivity messages = screen.get();
        int lists = 0;
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof SystemMessagesFragment ? 1 : 0;
        }
        assertEquals(1, lists);
        messages.findViewById(R.id.layout_title_right).performClick();
        TestSupport.idle();
        assertTrue(messages.getSupportFragmentManager().findFragmentByTag("SystemMessagesDeleteFragment").isVisible());
    }
}
