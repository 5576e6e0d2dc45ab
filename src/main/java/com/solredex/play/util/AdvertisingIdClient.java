/*
 * Fetches the Google advertising ID and limit-ad-tracking flag by binding directly to the Google
 * Play services identifier service and speaking its binder protocol by hand. getAdvertisingInfo
 * checks that the Play Store package is installed, binds with a ServiceBinderWaiter, and blocks in
 * takeBinder until the connection callback hands over the IBinder. It then wraps the binder in
 * AdvertisingIdService for two transactions and unbinds whatever the outcome. The caller must be
 * on a background thread, because connection callbacks arrive on the main thread and the wait
 * would otherwise never end.
 */
package com.solredex.play.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {
    public static AdvertisingInfo getAdvertisingInfo(Context context) throws Exception {
        // Required because takeBinder blocks until onServiceConnected runs, and that callback is
        // delivered on the main thread; waiting here would deadlock.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the Play Store is absent, and that
            // exception propagates to the caller.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdvertisingInfo adInfo;
        final ServiceBinderWaiter waiter = new ServiceBinderWaiter();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false return means nothing was bound, so there is no connection to wait for or unbind.
        if (context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
            try {
                AdvertisingIdService service = new AdvertisingIdService(waiter.takeBinder());
                adInfo = new AdvertisingInfo(service.getAdvertisingId(), service.queryLimitAdTracking(true));
            } catch (Exception e) {
                throw e;
            } finally {
                // Runs on both success and failure so the bound connection is released after the
                // binder calls.
                context.unbindService(waiter);
            }
        } else {
            throw new IOException("Google Play connection failed");
        }
        return adInfo;
    }


    public static final class AdvertisingInfo {
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdvertisingInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = isLimitAdTrackingEnabled;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }
    }

    private static final class AdvertisingIdService implements IInterface {
        private IBinder binder;

        public AdvertisingIdService(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return this.binder;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply before the payload
                // is read.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends the argument as int 1 or 0; a reply int of 0 yields false and any other value
         * yields true.
         */
        public boolean queryLimitAdTracking(boolean paramBoolean) throws RemoteException {
            boolean limitAdTracking = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(paramBoolean ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() == 0) {
                    limitAdTracking = false;
                }
                return limitAdTracking;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    final private static class ServiceBinderWaiter implements ServiceConnection {
        /**
         * Capacity 1 hands a single binder from the callback thread to the waiting caller.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        boolean connected = false;

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Single use: a second call throws IllegalStateException; take() waits without a timeout
         * until the service connects.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return this.binderQueue.take();
        }
    }
}
