/*
 * Runs a cache scan as an AsyncTask, forwarding its start, each found item and its final or
 * partial result to one CleanListener, then deletes the selected items on a second AsyncTask and
 * reports the bytes removed. A client binds, gets the service through LocalBinder.getService, sets
 * its listener and calls startScan; startClean takes the ScanResult that scan delivered. Both
 * tasks report through the shared listener field, which onDestroy clears before cancelling the
 * scan.
 */
package com.solredex.play.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.bean.clean.ScanResult;
import com.solredex.play.clean.CacheScanTask;
import com.solredex.play.util.FileUtils;

import java.io.File;

/**
 * Bound service behind the junk-clean screen: runs the cache scan and reports each item and the
 * result to its listener, then deletes what the user selected.
 */
public class CleanNativeMemoryService extends Service {

    private final IBinder binder = new LocalBinder();
    /**
     * Null silences every callback, since each call site checks it first; a second setListener
     * replaces the first listener.
     */
    private CleanListener listener;
    /**
     * Holds only the latest scan; calling startScan again overwrites it, so cancelScan reaches
     * just that one.
     */
    private CacheScanTask scanTask;

    public class LocalBinder extends Binder {
        public CleanNativeMemoryService getService() {
            return CleanNativeMemoryService.this;
        }
    }

    /**
     * Callbacks on the main thread.
     */
    public interface CleanListener {
        void onScanStarted();

        void onScanItem(ScanResult result, CacheListItem item);

        void onScanDone(long systemCacheSize, ScanResult result);

        void onCleanStarted();

        void onCleanDone(long cleanedSize);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(CleanListener listener) {
        this.listener = listener;
    }

    /**
     * A cancelled scan still reports its partial result through onScanDone.
     */
    public void startScan() {
        // AsyncTask runs these four callbacks on the main thread, so the listener is called
        // directly; scanResult and totalCacheSize are the task's own running state.
        scanTask = new CacheScanTask(this) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) listener.onScanStarted();
            }

            @Override
            protected void onProgressUpdate(CacheListItem... values) {
                // Only the first published value is forwarded, paired with the result built so
                // far.
                if (listener != null) listener.onScanItem(scanResult, values[0]);
            }

            @Override
            protected void onPostExecute(ScanResult result) {
                super.onPostExecute(result);
                if (listener != null) listener.onScanDone(totalCacheSize, result);
            }

            @Override
            protected void onCancelled(ScanResult result) {
                super.onCancelled(result);
                if (listener != null) listener.onScanDone(totalCacheSize, result);
            }
        };
        scanTask.execute();
    }

    public void cancelScan() {
        if (scanTask != null) {
            // false does not interrupt a running step; the scan stops early only where it checks
            // isCancelled.
            scanTask.cancel(false);
        }
    }

    /**
     * Deletes the selected app caches (under Android/data), leftovers (under the storage root) and
     * APK files, stops the selected background apps and, when the system cache item is selected,
     * asks the system to free every app's cache. Reports the deleted file size.
     */
    public void startClean(final ScanResult result) {
        if (listener != null) listener.onCleanStarted();
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                // Scan paths are relative and joined to this root, e.g. an app cache path
                // pkg/cache becomes root/Android/data/pkg/cache.
                String root = Environment.getExternalStorageDirectory().getPath();
                long size = 0;
                for (CacheListItem item : result.getAppCacheList()) {
                    if (!item.isSelected()) continue;
                    // An item with an empty package name is the system cache entry; selecting it
                    // frees every app's cache before its own paths are deleted.
                    if (TextUtils.isEmpty(item.getPackageName())) {
                        freeSystemCache();
                    }
                    for (String path : item.getCachePaths()) {
                        size += FileUtils.deleteFileAndGetSize(root + File.separator + "Android/data" + File.separator + path);
                    }
                }
                for (CacheListItem item : result.getUninstallCacheList()) {
                    if (!item.isSelected()) continue;
                    for (String path : item.getUninstallPaths()) {
                        size += FileUtils.deleteFileAndGetSize(root + File.separator + path);
                    }
                }
                for (CacheListItem item : result.getApkList()) {
                    if (item.isSelected()) {
                        size += FileUtils.deleteFileAndGetSize(item.apkPath);
                    }
                }
                // Stopping apps adds nothing to size; only deleted files are counted, so a result
                // with nothing selected gives 0.
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                for (CacheListItem item : result.getMemoryList()) {
                    if (item.isSelected()) {
                        am.killBackgroundProcesses(item.getPackageName());
                    }
                }
                return size;
            }

            @Override
            protected void onPostExecute(Long size) {
                // If onDestroy has cleared the listener by now, the size is dropped.
                if (listener != null) listener.onCleanDone(size);
            }
        }.execute();
    }

    /**
     * Hidden API, reached the same way CacheScanTask reaches getPackageSizeInfo.
     */
    private void freeSystemCache() {
        PackageManager pm = getPackageManager();
        try {
            // Long.MAX_VALUE requests as much space as can be freed and the null observer means no
            // completion is awaited; a missing method or any other failure is only logged.
            pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(pm, Long.MAX_VALUE, null);
        } catch (Exception e) {
            LogUtils.d("CleanNativeMemoryService", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // nobody is left to report the cancelled scan to
        listener = null;
        cancelScan();
    }
}
