/*
 * Listens for a broadcast that tells the ad SDK to restart. xw registers the receiver at most once
 * until x unregisters it. When a matching intent arrives, a restart of AdSdkDelegate is posted to
 * the main thread. The receiver object is created once and reused across later registrations.
 */
package com.galviza.yogroup.yoads.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class J {

    private static J instance;

    private BroadcastReceiver receiver;
    /**
     * Guards against registering the same receiver twice; it is cleared only by a successful
     * unregister in x.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private J() {
    }

    @Keep
    public static J x() {
        synchronized (J.class) {
            if (instance == null) {
                instance = new J();
            }
        }
        return instance;
    }

    // Restarts the SDK on the main thread.
    @Keep
    private void w(final Context context) {
        // Posting to the main looper makes the restart run on the UI thread whatever thread
        // delivered the broadcast.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdSdkDelegate.getInstance().restart(context);
            }
        });
    }

    public void xw(Context context) {
        if (registered.compareAndSet(false, true)) {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // All three checks must pass: the action matches, the intent carries a
                        // true boolean extra keyed by this app's package name, and the intent is
                        // explicitly addressed to this package.
                        if (TextUtils.equals(intent.getAction(), StringDecoder.decode(new int[]{}))) {
                            if (intent.getBooleanExtra(context.getPackageName(), false)) {
                                if (TextUtils.equals(intent.getPackage(), context.getPackageName())) {
                                    w(context);
                                }
                            }
                        }
                    }
                };
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(new int[]{}));
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public void x(Context context) {
        // unregisterReceiver throws if the receiver is not registered. That exception is
        // swallowed, and in that case the flag is not reset.
        try {
            if (receiver != null && context != null) {
                context.unregisterReceiver(receiver);
                registered.set(false);
            }
        } catch (Exception e) {
        }
    }
}
