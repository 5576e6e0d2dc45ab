/*
 * Runs as a foreground service that owns an ongoing status-bar notification with boost, clean,
 * update and home buttons, and turns taps on those buttons into activity launches. onCreate
 * creates the notification channel, starts a single-thread scheduler that every 6 seconds posts a
 * showNotification call onto the main-thread handler, starts a CacheScanTask and registers for
 * EventBus events. showNotification rebuilds the whole RemoteViews each time from current memory
 * usage, the last scan size held in scanResult and the pending update count, then reposts it under
 * id 22 with startForeground. Each button's PendingIntent targets this same service, so taps come
 * back through onStartCommand keyed by action.
 */
package com.solredex.play.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.clean.CacheScanTask;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.ui.activtiy.clean.CleanMemoryActivity;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.ui.activtiy.personalcenter.UpdateManageActivity;
import com.solredex.play.ui.stack.ActivityStack;
import com.solredex.play.util.ProcessMemory;
import com.solredex.play.util.PushNotifier;
import com.solredex.play.widget.customview.ArcProgressView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.galviza.params.EventEntity;

public class NotificationManageService extends Service
{
    /**
     * Created when the service object is constructed, which Android does on the main thread, so
     * every refresh posted to it runs on the main thread.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }

    };



    public static long lastAccelerateTime;

    public static long lastCleanupTime;

    /**
     * Background thread that only schedules refresh ticks; it never touches views itself and is
     * shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;

    // 清理操作数据传递
    private long scanResult;

    /**
     * Kept so onDestroy can cancel the scan; set to null once an action_post_scan_result event
     * arrives.
     */
    private CacheScanTask scanTask;

    @Override
    public IBinder onBind(Intent intent)
    {

        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override public void onCreate()
    {
        super.onCreate();
        // The channel must exist before startForeground posts to it (API 26+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("CHANNEL_ID_COMMON", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // 立即启动页面刷新定时任务
        PeriodicRefreshTask refreshTask = new PeriodicRefreshTask();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0 runs the first refresh at once, so the notification first appears with
        // scanResult still 0 and shows the plain clean label; after that the tick repeats every 6
        // seconds.
        scheduler.scheduleAtFixedRate(refreshTask, 0, 6, TimeUnit.SECONDS);

        // 恢复清理扫描结果数据
        scanTask = new CacheScanTask(NotificationManageService.this);
        // Its outcome is not read here; scanResult is filled only from the action_post_scan_result
        // event handled below.
        scanTask.execute();

        // 注册消息监听
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, the same thread as the handler refreshes and
     * onStartCommand, so scanResult is written and read on one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEntity entity)
    {
        if ("action_post_scan_result".equals(entity.getAction()))
        {
            // 无论什么页面过来的都直接显示数据
            scanResult = entity.getLong("scan_result", 0L);
            // Dropping the reference means onDestroy no longer cancels the task.
            if (scanTask != null)
            {
                scanTask = null;
            }
            // Exceptions from rendering are logged and swallowed so event delivery continues.
            try
            {
                showNotification();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each button gets its own request code, keeping its getService PendingIntent apart from the
     * others under FLAG_UPDATE_CURRENT.
     */
    private int accelerateRequestCode = 0;

    private int cleanRequestCode = 1;

    private int updateRequestCode = 2;

    private int homeRequestCode = 3;

    private void showNotification()
    {
        // With the switch off the method returns before posting, so a notification already showing
        // is left as it is; the 6-second refresh keeps calling in and keeps returning here.
        if (!PrefsManager.getInstance().getBoolean("notification_bar_switch", true))
        {
            return;
        }

        // 自定义布局 , 包含加速按钮，清理按钮， 升级按钮
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.layout_clean_short_tools);

        // 加速
        Bitmap accelerateBitmap = createBoostBitmap(SolredexApp.getInstance());
        // RemoteViews can only host a fixed set of framework views, so the custom arc view is
        // drawn into a bitmap by createBoostBitmap and set as an image.
        views.setImageViewBitmap(R.id.iv_boost, accelerateBitmap);
        views.setTextViewText(R.id.tv_notification_boost, getString(R.string.text_accelerate));

        // 清理
        if (scanResult > 0)
        {
            // Sizes of 300 MB or more are shown in red (#bc4035), smaller ones in #e5e5e5; for
            // example "450MB" parses 450 and turns red, "120MB" stays light, any GB value is red
            // without parsing, and any other unit stays light.
            String format = ProcessMemory.formatSize(scanResult, 0);
            views.setTextViewText(R.id.tv_clean, format);
            // 超过300MB常用色
            if (format.contains("GB"))
            {
                views.setTextColor(R.id.tv_clean, Color.parseColor("#bc4035"));
            }
            else if (format.contains("MB"))
            {
                int index = format.indexOf("MB");
                String str = format.substring(0, index);
                // Integer.valueOf needs the text before MB to be a plain integer; anything else
                // throws NumberFormatException to the caller.
                int result = Integer.valueOf(str);
                if (result >= 300)
                {
                    views.setTextColor(R.id.tv_clean, Color.parseColor("#bc4035"));
                }
                else
                {
                    views.setTextColor(R.id.tv_clean, Color.parseColor("#e5e5e5"));
                }
            }
            else
            {
                views.setTextColor(R.id.tv_clean, Color.parseColor("#e5e5e5"));
            }
        }
        else
        {
            // A zero or negative scanResult, including before any scan event, shows the generic
            // clean label instead of a size.
            views.setTextViewText(R.id.tv_clean, getText(R.string.text_clean2));
            views.setTextColor(R.id.tv_clean, Color.parseColor("#e5e5e5"));
        }

        // 升级
        int updateTipsSize = AppStatusCache.getInstance().getUpdates().size();
        // With no updates the dot and count are made transparent rather than removed, so the badge
        // slot stays in the layout.
        if (updateTipsSize > 0)
        {
            views.setImageViewResource(R.id.iv_update_tips, R.drawable.red_small_round_point);
            views.setTextColor(R.id.tv_update_tips, Color.parseColor("#ffffff"));
            views.setTextViewText(R.id.tv_update_tips, String.valueOf(updateTipsSize));
        }
        else
        {
            views.setImageViewResource(R.id.iv_update_tips, R.drawable.transparent_small_round_point);
            views.setTextColor(R.id.tv_update_tips, Color.TRANSPARENT);
            views.setTextViewText(R.id.tv_update_tips, String.valueOf(0));
        }
        views.setTextViewText(R.id.tv_update, getString(R.string.text_update));


        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(NotificationManageService.this, "CHANNEL_ID_COMMON")
                        .setCustomContentView(views)
                        .setSmallIcon(R.mipmap.logo)
                        .setShowWhen(false);
        // Marks this notification as the summary of the group named by
        // PushNotifier.otherChannelId.
        builder.setGroup(PushNotifier.otherChannelId).setGroupSummary(true);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
        {
            // Assigning replaces every flag the builder set with FLAG_ONGOING_EVENT alone, which
            // keeps the user from swiping the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }

        // 加速
        Intent accelerateIntent =
                new Intent(NotificationManageService.this, NotificationManageService.class).setAction(
                        "action_start_clean_memory_activity");
        // Taps come back to this service as start intents; onStartCommand matches these action
        // strings, so both places must use the same values.
        views.setOnClickPendingIntent(R.id.container_accelerate,
                PendingIntent.getService(NotificationManageService.this, accelerateRequestCode, accelerateIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 清理
        Intent cleanIntent = new Intent(NotificationManageService.this, NotificationManageService.class)
                .setAction("action_start_clean_activity");
        views.setOnClickPendingIntent(R.id.tv_clean,
                PendingIntent.getService(NotificationManageService.this, cleanRequestCode, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // 升级
        Intent updateIntent = new Intent(NotificationManageService.this, NotificationManageService.class)
                .setAction("action_start_update_activity");
        views.setOnClickPendingIntent(R.id.container_update,
                PendingIntent.getService(NotificationManageService.this, updateRequestCode, updateIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // The free_share slot of the layout is used as the home button; its icon and label are set
        // here.
        views.setImageViewResource(R.id.iv_free_share, R.mipmap.ic_not_bar_home);
        views.setTextViewText(R.id.tv_operate_name, getString(R.string.text_home));
        Intent homeIntent = new Intent(this, NotificationManageService.class);
        homeIntent.setAction("action_click_home");
        // 首页
        views.setOnClickPendingIntent(R.id.container_free_share,
                PendingIntent.getService(this, homeRequestCode, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // id 必须大于 0 否则不显示
        startForeground(22, notification);
    }

    private void cancelNotification()
    {
        NotificationManager notifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same id 22 that showNotification passes to startForeground. The service and its
        // 6-second refresh keep running, so the next tick shows the notification again unless
        // notification_bar_switch is false.
        notifyMgr.cancel(22);
        stopForeground(true);
    }

    //  加速显示
    private Bitmap createBoostBitmap(Context context)
    {
        // Builds an off-screen view tree: inflated into a detached RelativeLayout, measured,
        // filled with data, laid out and drawn onto a bitmap.
        RelativeLayout layout = new RelativeLayout(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_notification_boost_progress, layout, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        // UNSPECIFIED specs let the layout report its wrap-content size, which becomes the
        // bitmap's width and height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = layout.getMeasuredWidth();
        int height = layout.getMeasuredHeight();

        // set custom view data
        long[] sizes = ProcessMemory.getMemorySizes(SolredexApp.getInstance());
        // sizes[0] is used as total and sizes[1] as the free part; both are divided by the same
        // 1024*1024, so only their ratio matters. Total 4,294,967,296 and free 1,073,741,824 give
        // 4096 and 3072 used, 3072*100/4096 = 75, and the int cast truncates any fraction.
        float totalKb = sizes[0] / 1024f;
        float totalMb = totalKb / 1024f;
        float used = sizes[0] - sizes[1];
        float usedKb = used / 1024f;
        float usedMb = usedKb / 1024f;
        float scaledUsed = usedMb * 100;
        int percent = (int) (scaledUsed / totalMb);
        TextView textView = (TextView) layout.findViewById(R.id.tv_accelerate);
        textView.setText(String.valueOf(percent));
        // 展示 percent / totalPercent 值
        ArcProgressView arcProgressView = (ArcProgressView) layout.findViewById(R.id.iv_accelerate);
        arcProgressView.setProgress(100, percent);

        arcProgressView.requestLayout();
        layout.requestLayout();
        layout.layout(0, 0, width, height);
        // ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    // service 每次启动都回调这个方法
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A START_STICKY restart can deliver a null intent; it is treated like an empty action and
        // nothing is launched.
        String action = null;
        if (intent != null)
        {
            action = intent.getAction();
        }
        if (!TextUtils.isEmpty(action))
        {
            if ("action_click_home".equals(action))
            {
                // 折叠通知栏，并跳转到首页
                PushNotifier.collapseStatusBar(NotificationManageService.this);

                Intent homeIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes
                // what is above it; the extra selects the home tab.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.putExtra("loction.mianactivity.postion", MainTabType.HOME.getTypeName());
                homeIntent.setAction("android.intent.action.VIEW");
                startActivity(homeIntent);
            }
            else if ("action.canel.notification".equals(action))
            {
                // 取消通知
                cancelNotification();
            }
            else if ("action.show.notification".equals(action))
            {
                // 重新显示通知
                showNotification();
            }
            else if ( "action.float.ball.hide".equals(action) ||
                    "action.float.ball.show".equals(action)
                 )
            {
                // 悬浮球动作在此不处理
            }
            else if ("action_start_update_activity".equals(action))
            {
                // 折叠通知栏，并跳转到更新页面
                PushNotifier.collapseStatusBar(NotificationManageService.this);
                Intent startIntent = new Intent(NotificationManageService.this, UpdateManageActivity.class);
                // 跳转
                startIntent.putExtra("needHotLauncherAd", true);
                // When MainActivity is not on the ActivityStack, startActivities puts it under the
                // update page, so Back lands on the main screen.
                if (ActivityStack.getInstance().hasActivity(MainActivity.class))
                {
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                }
                else
                {
                    Intent homeIntent = new Intent(NotificationManageService.this, MainActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent[] intents = new Intent[2];
                    intents[0] = homeIntent;
                    intents[1] = startIntent;
                    startActivities(intents);
                }
            }
            else if ("action_start_clean_activity".equals(action))
            {
                // 清理界面
                PushNotifier.collapseStatusBar(NotificationManageService.this);
                Intent startIntent = new Intent(NotificationManageService.this, CleanNativeMemoryActivity.class);
                // Same MainActivity check as the update branch, without the needHotLauncherAd
                // extra.
                if (ActivityStack.getInstance().hasActivity(MainActivity.class))
                {
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                }
                else
                {
                    Intent homeIntent = new Intent(NotificationManageService.this, MainActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent[] intents = new Intent[2];
                    intents[0] = homeIntent;
                    intents[1] = startIntent;
                    startActivities(intents);
                }
            }
            else if ("action_start_clean_memory_activity".equals(action))
            {
                // 折叠通知栏，进入内存清理页面
                PushNotifier.collapseStatusBar(NotificationManageService.this);
                Intent cleanIntent = new Intent(NotificationManageService.this, CleanMemoryActivity.class);
                // Opened directly, with no MainActivity check.
                cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cleanIntent);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops future refresh ticks; removeCallbacksAndMessages below drops refreshes already
        // queued on the main thread.
        scheduler.shutdown();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (scanTask != null)
        {
            // Only cancels the scan if no result event has cleared scanTask yet.
            scanTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the scheduler thread and only hands off to the main-thread handler, where the
     * RemoteViews are built and startForeground is called.
     */
    private class PeriodicRefreshTask implements Runnable
    {

        @Override public void run()
        {
            // 发送一条消息到主线程—把这个通知栏数据刷新下
            handler.post(new Runnable()
            {

                @Override public void run()
                {
                    // An exception here would otherwise propagate on the main thread; it is logged
                    // instead.
                    try
                    {
                        showNotification();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
