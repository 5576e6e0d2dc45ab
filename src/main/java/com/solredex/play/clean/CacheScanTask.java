/*
 * Scans for reclaimable space on a background thread and fills a ScanResult in fixed stages. The
 * stages cover memory of running processes, APK files on external storage, per-app cache folders
 * listed in a bundled asset, and system cache sizes fetched through a reflected
 * getPackageSizeInfo. After each stage it publishes a marker item of a CacheListItem.Type and, if
 * cancelled, returns the partial result. onPreExecute must resolve the reflected method before
 * doInBackground uses it. onPostExecute totals the system cache and the selected items of the
 * other lists, posts that total on EventBus, and releases the context.
 */
package com.solredex.play.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.solredex.play.R;
import com.solredex.play.bean.InstalledAppInfo;
import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.bean.clean.CachePaths;
import com.solredex.play.bean.clean.ScanResult;
import com.solredex.play.json.JsonUtils;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.util.FileUtils;
import com.solredex.play.util.ProcessMemory;
import com.galviza.params.EventEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CacheScanTask extends AsyncTask<Void, CacheListItem, ScanResult> {
    private Context context;
    /**
     * Created anew in each doInBackground and returned from it.
     */
    protected ScanResult scanResult;
    private List<CacheListItem> cacheItems = new ArrayList<CacheListItem>();
    /**
     * Stays null if the lookup fails. The invoke then throws into the catch in doInBackground,
     * which skips the system cache stage and leaves that list unset.
     */
    private Method packageSizeMethod;
    /**
     * Written by package stats callbacks under the systemCacheList lock and read in onPostExecute;
     * it sums every positive system cache, selected or not.
     */
    protected long totalCacheSize;
    public CacheScanTask(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole asset as UTF-8, parses it as CachePaths and appends its dataList to list. A
     * read failure only prints a stack trace and leaves content null, and list grows only when
     * parsing gives a non-empty dataList.
     */
    public static void loadCleanCacheList(Context context, List<CacheListItem> list){
        // load config from assets
        InputStream inputStream = null;
        String content = null;
        try {
            inputStream = context.getAssets().open("clean_cache_list.txt");
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            content = new String(bytes,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        CachePaths cachePaths = JsonUtils.fromJson(content, CachePaths.class);
        if (cachePaths != null && cachePaths.dataList != null && cachePaths.dataList.size() > 0) {
            list.addAll(cachePaths.dataList);
        }

    }



    public static List<CacheListItem> listRunningAppCaches(AsyncTask task, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return ProcessMemory.getCleanableItems(task, activityManager);
    }

    public static void scanApkFiles(Context context, File parent, int depth, List<CacheListItem> cacheList) {
        File[] files = parent.listFiles();
        if(files == null) {
            return;
        }
        // Runs after the listing, so a too-deep folder is still listed once. From a top-level
        // folder A passed with depth 0, APKs in A/B/C are found, while A/B/C/D is listed at depth
        // 3 and ignored.
        if(depth > 2){
            return;
        }
        for (File file : files) {
            if(file.isDirectory()){
                scanApkFiles(context, file, depth + 1, cacheList);
            } else {
                if (TextUtils.isEmpty(file.getName())) continue;
                if (file.getName().endsWith(".apk")) {
                    CacheListItem item = buildApkItem(context, file);
                    if(item != null){
                        cacheList.add(item);
                    }
                }
            }
        }
    }

    /**
     * Static, so the count carries across calls and tasks. Because the old value is compared
     * before the increment, garbage collection runs on the seventh successful archive parse after
     * each reset.
     */
    private static int gcCounter;
    /**
     * Returns an item for an archive that cannot be parsed, marked with the bad-file reason, or
     * for one whose package is already installed. A valid archive of a package that is not
     * installed yields null and is left out.
     */
    public static CacheListItem buildApkItem(Context context, File file) {
        CacheListItem item = new CacheListItem();
        item.setApplicationName(file.getName());
        item.setSize(file.length());
        item.apkPath = file.getAbsolutePath();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageArchiveInfo(item.apkPath, 0);
            if(gcCounter++ > 5) {
                LogUtils.d("do force garbage collection.");
                System.gc();
                gcCounter = 0;
            }
        } catch (Exception e) {
            LogUtils.d("CleanNativeMemoryService", e.toString());
        }

        if(info == null){
            item.reason = context.getResources().getString(R.string.file_is_bad);
        } else {
            boolean isInstalled = InstalledAppManager.getInstance().isInstalled(info.packageName);
            if(isInstalled){
                item.reason = context.getString(R.string.text_installed);
            } else {
                return null;
            }
        }
        return item;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The hidden method is looked up on the runtime PackageManager class; a missing method
            // is only printed.
            packageSizeMethod = this.context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(ScanResult result) {
        super.onPostExecute(result);
        // memoryList comes straight from ProcessMemory, so it is null-checked; the other lists are
        // read without a check.
        long memorySize = 0;
        if(result.memoryList != null) {
            for (CacheListItem item : result.memoryList) {
                if (item.isSelected()) {
                    memorySize += item.getSize();
                }
            }
        }
        long apkSize = 0;
        for (CacheListItem item : result.getApkList()) {
            if (item.isSelected()) {
                apkSize += item.getSize();
            }
        }
        long appCacheSize = 0;
        for (CacheListItem item : result.getAppCacheList()) {
            if (item.isSelected()) {
                appCacheSize += item.getSize();
            }
        }
        long uninstallSize = 0;
        for (CacheListItem item : result.getUninstallCacheList()) {
            if (item.isSelected()) {
                uninstallSize += item.getSize();
            }
        }
        // Example: 10 MB of system cache plus selected items of 5 MB memory, 0 APK, 3 MB app cache
        // and 2 MB uninstall data posts 20 MB. System cache enters in full since it has no
        // selection step.
        selectedSize = totalCacheSize + memorySize + apkSize + appCacheSize + uninstallSize;
        if(selectedSize >= 0) {
            EventEntity eventEntity = new EventEntity();
            eventEntity.setAction("action_post_scan_result");
            eventEntity.put("scan_result", selectedSize);
            EventBus.getDefault().post(eventEntity);
        }
        context = null;
    }

    private long selectedSize;

    @Override
    protected void onCancelled(ScanResult scanResult) {
        super.onCancelled(scanResult);
        context = null;
    }

    @Override
    protected void onProgressUpdate(CacheListItem... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected ScanResult doInBackground(Void... params) {
        if(isCancelled()){
            return null;
        }
        //list cleanable items.
        totalCacheSize = 0;

        loadCleanCacheList(context, cacheItems);

        scanResult = new ScanResult();

        PackageManager pm = context.getPackageManager();

        List<CacheListItem> list = listRunningAppCaches(this, context);
        scanResult.memoryList = list;

        // A bare item of a Type marks the end of a stage; path-named items between markers report
        // what is being scanned.
        publishProgress(new CacheListItem(CacheListItem.Type.MEMORY));
        if(isCancelled()){
            return scanResult;
        }

        //list *.apk files .
        List<CacheListItem> apkList = new ArrayList<CacheListItem>();
        // Without mounted storage the APK list stays empty but is still stored in the result.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File file = new File(path);
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File targetFile : files) {
                    if (isCancelled()) {
                        break;
                    }
                    CacheListItem item = new CacheListItem();
                    item.setApplicationName(targetFile.getAbsolutePath());
                    publishProgress(item);
                    if(targetFile.isDirectory()) {
                        // Top-level folders are walked starting at depth 0; files directly in the
                        // storage root are checked here instead.
                        scanApkFiles(context, targetFile, 0, apkList);
                    } else {
                        if (TextUtils.isEmpty(targetFile.getName())) continue;
                        if (targetFile.getName().endsWith(".apk")) {
                            item = buildApkItem(context, targetFile);
                            if(item != null){
                                apkList.add(item);
                            }
                        }
                    }
                }
            }
        }
        scanResult.setApkList(apkList);

        publishProgress(new CacheListItem(CacheListItem.Type.MOUNTING));
        if(isCancelled()){
            return scanResult;
        }

        //list app caches with external storage
        try {
            // Each asset entry is sorted by whether its package is installed. Installed ones sum
            // their cache paths under Android/data into the app cache list; the rest sum their
            // leftover paths from the storage root into the uninstall list. Entries totalling zero
            // are dropped, and both lists are set only when the asset gave entries.
            if (cacheItems != null && !cacheItems.isEmpty()) {
                List<CacheListItem> appCacheList = new ArrayList<CacheListItem>(cacheItems.size());
                List<CacheListItem> unInstallList = new ArrayList<CacheListItem>(cacheItems.size());
                for (CacheListItem item : cacheItems) {
                    if (isCancelled()) {
                        break;
                    }
                    if (InstalledAppManager.getInstance().isInstalled(item.getPackageName())) {
                        long size = 0;
                        for (String path : item.getCachePaths()) {
                            if (isCancelled()) {
                                // A cancel mid-entry keeps the partial size, which is still
                                // recorded if positive; the outer check then ends the loop.
                                break;
                            }
                            // Example: cache path com.app/cache becomes <external
                            // storage>/Android/data/com.app/cache.
                            String file = Environment.getExternalStorageDirectory() + File.separator + "Android/data" + File.separator + path;
                            CacheListItem progressItem = new CacheListItem().setApplicationName(file);
                            publishProgress(progressItem);
                            size += FileUtils.getFileSize(file);
                        }
                        if (size > 0) {
                            CacheListItem cacheItem = new CacheListItem();
                            cacheItem.setPackageName(item.getPackageName());
                            cacheItem.setApplicationName(item.getApplicationName());
                            cacheItem.setSize(size);
                            cacheItem.setCachePaths(item.getCachePaths());
                            appCacheList.add(cacheItem);
                        }
                    } else {
                        long size = 0;
                        for (String path : item.getUninstallPaths()) {
                            if (isCancelled()) {
                                break;
                            }
                            String file = Environment.getExternalStorageDirectory() + File.separator + path;
                            CacheListItem progressItem = new CacheListItem().setApplicationName(file);
                            publishProgress(progressItem);
                            size += FileUtils.getFileSize(file);
                        }
                        if(size > 0){
                            CacheListItem cacheItem = new CacheListItem();
                            cacheItem.setPackageName(item.getPackageName());
                            cacheItem.setApplicationName(item.getApplicationName());
                            cacheItem.setSize(size);
                            cacheItem.setUninstallPaths(item.getUninstallPaths());
                            unInstallList.add(cacheItem);
                        }
                    }
                }
                scanResult.setAppCacheList(appCacheList);
                scanResult.setUninstallCacheList(unInstallList);
            }
            publishProgress(new CacheListItem(CacheListItem.Type.UNINSTALL));
            if (isCancelled()) {
                return scanResult;
            }

            Collection<InstalledAppInfo> packageInfoList = InstalledAppManager.getInstance().getInstalledApps().values();
            // The wait ends once every installed app has had its callback (each observer counts
            // down once, whether or not stats succeeded) or when the task is cancelled.
            final CountDownLatch latch = new CountDownLatch(packageInfoList.size());
            final List<CacheListItem> systemCacheList = new ArrayList<CacheListItem>();
            for (InstalledAppInfo appInfo : packageInfoList) {
                if (isCancelled()) {
                    // Breaking here leaves the latch above zero; the wait below then ends through
                    // isCancelled.
                    break;
                }
                final InstalledAppInfo app = appInfo;
                // The stats arrive through a callback that may run on another thread, so the list
                // and totalCacheSize are only touched while holding the systemCacheList lock.
                packageSizeMethod.invoke(pm, appInfo.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                        synchronized (systemCacheList) {
                            // Failed stats and zero cache add nothing but still count down.
                            if (succeeded && stats.cacheSize > 0) {
                                CacheListItem item = new CacheListItem();
                                item.setPackageName(stats.packageName);
                                item.setApplicationName(app.appName);
                                item.setSize(stats.cacheSize);
                                systemCacheList.add(item);

                                totalCacheSize += stats.cacheSize;

                                publishProgress(item);
                            }
                        }
                        synchronized (latch) {
                            latch.countDown();
                        }
                    }
                });
            }
            // The list is stored before the wait, so it is the same object the callbacks fill. The
            // wait then polls the latch every 100 ms and also stops when cancelled.
            scanResult.setSystemCacheList(systemCacheList);
            while (!latch.await(100, TimeUnit.MILLISECONDS) && !isCancelled()) ;
        } catch(Exception e){
            // Any exception here, from reflection or an interrupted wait, ends the remaining work;
            // the result keeps what was already filled.
            LogUtils.d("扫描缓存", e.toString());
        }

        // The final marker is published even after an exception.
        publishProgress(new CacheListItem(CacheListItem.Type.CACHE));

        return scanResult;
    }
}
