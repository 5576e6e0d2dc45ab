package com.solredex.play.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.galviza.params.EventEntity;
import com.google.gson.reflect.TypeToken;
import com.solredex.play.bean.notification.MsgNodeData;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.data.cache.CacheStore;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.ui.activtiy.AppDetailActivity;
import com.solredex.play.ui.activtiy.WebViewActivity;
import com.solredex.play.ui.fragment.AppDetailFragment;
import com.solredex.play.ui.adapter.MessageListAdapter.MessageItem;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Push messages: saved into the "message_cache" list the message screens show, and opened when
 * their notification (or their row) is tapped. A message's notification id is msgId + 1238801.
 */
public class PushNotifier {

    /**
     * Group key of the app's own notifications (the tools notification), apart from the pushes.
     */
    public static String otherChannelId = "CHANNEL_ID_OTHER";

    /**
     * Hidden StatusBarManager.collapsePanels; needs EXPAND_STATUS_BAR.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
        } catch (Exception e) {
            LogUtils.d("collapseStatusBar", e.toString());
        }
    }

    /**
     * The message the push extras describe, received now.
     */
    private static MsgNodeData fromIntent(Intent intent) {
        MsgNodeData message = new MsgNodeData();
        message.msgID = intent.getStringExtra("msgId");
        message.title = intent.getStringExtra("zhuTitle");
        message.subTitle = intent.getStringExtra("fuTitle");
        message.iconUrl = intent.getStringExtra("iconUrl");
        message.packageName = intent.getStringExtra("packageName");
        message.urlType = intent.getStringExtra("urlType");
        message.urlValue = intent.getStringExtra("urlValue");
        message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return message;
    }

    /**
     * Puts the message (or, when null, the one the intent's push extras describe) first in
     * "message_cache", turns on the message red dot and tells the message screens.
     */
    public static void saveMessage(Intent intent, MsgNodeData message) {
        if (message == null) {
            message = fromIntent(intent);
        }
        List<MessageItem> items = JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class);
        if (items == null) {
            items = new ArrayList<>();
        }
        MessageItem item = new MessageItem();
        item.message = message;
        items.add(0, item);
        store(items);
        PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_PUSH_MESSAGE", true);
        EventBus.getDefault().post(new EventEntity("NEW_PUSH_NOTIFICATION_RECEIVED"));
    }

    private static void store(List<MessageItem> items) {
        CacheStore.getInstance().put("message_cache", JsonUtils.toJson(items, new TypeToken<List<MessageItem>>() {
        }.getType()));
    }

    /**
     * Marks the saved message of that id read in "message_cache" (the copy saveMessage stored from
     * the same push extras).
     */
    private static void markSavedRead(String msgId) {
        List<MessageItem> items = JsonUtils.parseList(CacheStore.getInstance().getString("message_cache"), MessageItem.class);
        if (items == null) {
            return;
        }
        for (MessageItem item : items) {
            if (item.message != null && TextUtils.equals(item.message.msgID, msgId)) {
                item.message.setRead(true);
            }
        }
        store(items);
    }

    /**
     * Marks the message (or, when null, the one of the intent's push extras and its saved copy)
     * read, removes its notification, tells the message screens and opens its target: urlType "1"
     * the page urlValue in the app's browser, "2" urlValue in an outside browser, "3" the app
     * detail of packageName, "4" the Google Play page of packageName.
     */
    public static void handleNotificationClick(Context context, Intent intent, MsgNodeData message) {
        if (message == null) {
            message = fromIntent(intent);
            markSavedRead(message.msgID);
        }
        message.setRead(true);
        if (!TextUtils.isEmpty(message.msgID) && TextUtils.isDigitsOnly(message.msgID)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(Integer.valueOf(message.msgID) + 1238801);
        }
        EventEntity event = new EventEntity("ON_NOTIFICATION_CLICKED");
        event.put("msgId", message.msgID);
        EventBus.getDefault().post(event);

        Intent target = null;
        if ("1".equals(message.urlType) && !TextUtils.isEmpty(message.urlValue)) {
            target = new Intent(context, WebViewActivity.class).putExtra("WebSite", message.urlValue);
        } else if ("2".equals(message.urlType) && !TextUtils.isEmpty(message.urlValue)) {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(message.urlValue));
        } else if ("3".equals(message.urlType) && !TextUtils.isEmpty(message.packageName)) {
            target = new Intent(context, AppDetailActivity.class)
                    .putExtra(AppDetailActivity.class.getSimpleName(), AppDetailFragment.class.getSimpleName())
                    .putExtra("key_packageName", message.packageName)
                    .putExtra("key_name", message.title)
                    .putExtra("key_imgurl", message.iconUrl);
        } else if ("4".equals(message.urlType) && !TextUtils.isEmpty(message.packageName)) {
            AppUtils.openMarketPage(context, message.packageName);
        }
        if (target != null) {
            if (!(context instanceof Activity)) {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(target);
            } catch (Exception e) {
                LogUtils.d("handleNotificationClick", e.toString());
            }
        }
    }
}
