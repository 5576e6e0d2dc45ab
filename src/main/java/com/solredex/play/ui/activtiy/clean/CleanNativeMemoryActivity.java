/*
 * Runs a junk scan and clean screen driven by CleanNativeMemoryService. On creation, and again on
 * a new intent, it stops the service and reads last_clean_time from PrefsManager. Within two
 * minutes of that time it shows a perfect-state fragment. Otherwise it binds the service, which on
 * connection gets this activity as listener and is told to scan. Scan callbacks feed a progress
 * fragment on top and a scanning fragment at the bottom, and onScanDone sums the selected sizes
 * into the ScanResult and totalCacheSize. applyScanResult hands a result back to the service to
 * clean, and onCleanStarted puts a cleaning fragment in place of the other containers.
 */
package com.solredex.play.ui.activtiy.clean;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solredex.play.R;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.bean.clean.ScanResult;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.service.CleanNativeMemoryService;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheCleaningFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheProgressFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheScanCompleteFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanCacheScaningFragment;
import com.solredex.play.ui.activtiy.clean.fragment.CleanPerfectStateFragment;

import java.io.File;

public class CleanNativeMemoryActivity extends BaseActivity implements View.OnClickListener,
        CleanNativeMemoryService.CleanListener {

    private Button btnStopScan;
    /**
     * Connection for the current binding, kept so startScan and onDestroy can unbind it.
     */
    private CleanServiceConnection mScanConnection;
    private CleanNativeMemoryService mCleanService;
    private FrameLayout containerTop;
    private FrameLayout containerBottom;
    private LinearLayout llBottom;
    private FrameLayout containerCleaning;
    private CleanCacheScaningFragment scanningFragment;
    private CleanCacheProgressFragment finishFragment;
    private CleanCacheScanCompleteFragment scanCompleteFragment;
    private CleanCacheCleaningFragment cleaningFragment;
    /**
     * Result of the last finished scan, with its size fields filled in by onScanDone; passed to
     * the scan-complete fragment.
     */
    private ScanResult scanResult;
    private LinearLayout container;
    private CleanPerfectStateFragment perfectStateFragment;
    /**
     * Sum of selected sizes from onScanDone, replaced by the size passed to applyScanResult;
     * handed to the scan-complete and cleaning fragments.
     */
    private long totalCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.layout_title_back).setOnClickListener(this);
        container = findViewById(R.id.container_ad);
        stopService(new Intent(CleanNativeMemoryActivity.this, CleanNativeMemoryService.class));
        long currentTime = System.currentTimeMillis();
        // A missing key reads as 0, so a first run always scans.
        long lastCleanTime = PrefsManager.getInstance().getLong("last_clean_time", 0);
        // A clean within the last two minutes shows the perfect state instead of scanning again
        if (currentTime - lastCleanTime < 1000*60*2) {
            perfectStateFragment = CleanPerfectStateFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_cleaning, perfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
            ft.commit();
        }else{
            startScan();
        }

        AnalyticsEvents.logJunkFiles();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // perfectStateFragment is set only while the perfect state is shown; once 120000 ms have
        // passed since the last clean, it is removed and a scan begins.
        if (perfectStateFragment != null) {
            long currentTime = System.currentTimeMillis();
            long lastCleanTime = PrefsManager.getInstance().getLong("last_clean_time", 0);
            if (currentTime - lastCleanTime >= 1000*60*2) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(perfectStateFragment);
                ft.commit();
                perfectStateFragment = null;
                startScan();
            }
        }else{
            // Otherwise the check from onCreate repeats, but a scan starts only if no binding has
            // been made before, so a new intent during a scan does not start another.
            stopService(new Intent(CleanNativeMemoryActivity.this, CleanNativeMemoryService.class));
            long currentTime = System.currentTimeMillis();
            long lastCleanTime = PrefsManager.getInstance().getLong("last_clean_time", 0);
            if (currentTime - lastCleanTime < 1000*60*2) {
                perfectStateFragment = CleanPerfectStateFragment.newInstance();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container_cleaning, perfectStateFragment, CleanPerfectStateFragment.class.getSimpleName());
                ft.commit();
            }else if (!mServiceBound){
                startScan();
            }
        }
    }

    private void startScan(){
        setupViews();
        // A scan started again from onNewIntent drops the earlier binding first.
        if (mScanConnection != null) {
            unbindService(mScanConnection);
        }
        mScanConnection = new CleanServiceConnection();
        bindService(new Intent(this, CleanNativeMemoryService.class), mScanConnection,
                BIND_AUTO_CREATE);
        // Read by onNewIntent to skip starting another scan.
        mServiceBound = true;
    }

    private void setupViews() {
        btnStopScan = findViewById(R.id.btn_stop_scan);
        btnStopScan.setOnClickListener(this);
        containerTop = findViewById(R.id.container_top);
        containerBottom = findViewById(R.id.container_bottom);
        llBottom = findViewById(R.id.ll_bottom);
        llBottom.setVisibility(View.VISIBLE);
        containerCleaning = findViewById(R.id.container_cleaning);

        initFragments();
    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // New fragments replace any from an earlier scan: progress goes to the top container and
        // the scanning list to the bottom.
        scanningFragment = CleanCacheScaningFragment.newInstance();
        finishFragment = CleanCacheProgressFragment.newInstance();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_bottom, scanningFragment, CleanCacheScaningFragment.class.getSimpleName());
        ft.replace(R.id.container_top, finishFragment, CleanCacheProgressFragment.class.getSimpleName());
        ft.commit();
    }

    private boolean mServiceBound;

    public void showScanComplete() {
        // Nothing is shown once back was pressed or the activity is going away.
        if (backPressed) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (Build.VERSION.SDK_INT > 16) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
        } else {
            if (isFinishing()) {
                return;
            }
        }
        scanCompleteFragment = CleanCacheScanCompleteFragment.newInstance();
        scanCompleteFragment.setSelectedSize(totalCacheSize);
        scanCompleteFragment.setScanResult(scanResult);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_bottom, scanCompleteFragment, CleanCacheScanCompleteFragment.class.getSimpleName());
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    private class CleanServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is set before startScan so the scan's callbacks reach this activity
            // from the start.
            mCleanService = ((CleanNativeMemoryService.LocalBinder) service).getService();
            mCleanService.setListener(CleanNativeMemoryActivity.this);
            mCleanService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the listener stops callbacks into this activity once the connection is
            // lost.
            mCleanService.setListener(null);
            mCleanService = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the perfect-state path, where no binding was ever made.
        if (mScanConnection != null) {
            unbindService(mScanConnection);
        }
        mScanConnection = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_native_memory;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_title_back:
                onBackPressed();
                break;
            case R.id.btn_stop_scan:
                // mCleanService is null until the connection is made, so an early tap only logs
                // the event.
                if (mCleanService!=null) {
                    mCleanService.cancelScan();
                }
                AnalyticsEvents.logStopScanning();
                break;
        }
    }


    /**
     * totalSelectedSize replaces the size from onScanDone and is what onCleanStarted later shows;
     * with no connected service, no clean is started.
     */
    public void applyScanResult(long totalSelectedSize, ScanResult scanResult) {
        totalCacheSize = totalSelectedSize;
        container.setVisibility(View.GONE);
        if (mCleanService != null) {
            mCleanService.startClean(scanResult);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops showScanComplete from replacing fragments while the activity is leaving.
        backPressed = true;
        super.onBackPressed();
    }


    @Override
    public void onScanStarted() {
        // Each new scan restarts the top progress; the fragments stay null until setupViews has
        // run.
        if (finishFragment != null) {
            finishFragment.restartProgress();
        }
    }

    @Override
    public void onScanItem(ScanResult result, CacheListItem item) {
        if (scanningFragment != null) {
            scanningFragment.showSizeForType(result, item);
        }
        if (finishFragment != null) {
            finishFragment.updateScanProgress(result, item);
        }
    }

    @Override
    public void onCleanDone(long cacheSize) {

    }

    private boolean backPressed;

    @Override
    public void onScanDone(long cacheSize, ScanResult result) {

        llBottom.setVisibility(View.GONE);

        // A null result is replaced by a new ScanResult, so the summing and the size fields below
        // still have an object to work on.
        if (result == null) {
            result = new ScanResult();
        }

        // Only items still selected count toward each category.
        long appCacheSize = 0;
        if (result.getAppCacheList() != null) {
            for (CacheListItem item : result.getAppCacheList()) {
                if (item.isSelected()) {
                    appCacheSize += item.getSize();
                }
            }
        }

        long uninstalledSize = 0;
        for (CacheListItem item : result.getUninstallCacheList()) {
            if (item.isSelected()) {
                uninstalledSize += item.getSize();
            }
        }

        long apkFileSize = 0;

        if (result.getApkList() != null) {
            for (CacheListItem item : result.getApkList()) {
                // APK items count only if their file still exists on disk.
                if (item.isSelected() && new File(item.apkPath).exists()) {
                    apkFileSize += item.getSize();
                }
            }
        }

        long memorySize = 0;
        if (result.memoryList != null) {
            for (CacheListItem item : result.memoryList) {
                if (item.isSelected()) {
                    memorySize += item.getSize();
                }
            }
        }

        // cacheSize reported by the service is stored as the system cache size.
        result.systemCacheSize = cacheSize;
        result.appCacheSize = appCacheSize;
        result.uninstallSize = uninstalledSize;
        result.apkFilesSize = apkFileSize;
        result.memorySize = memorySize;

        scanResult = result;
        // Example: system cache 100, APKs 20, app cache 50, uninstalled 0 and memory 30 give a
        // total of 200.
        totalCacheSize = cacheSize + apkFileSize + appCacheSize + uninstalledSize + memorySize;
        if (finishFragment != null) {
            finishFragment.showResult(totalCacheSize);
        }
        if (scanningFragment != null) {
            scanningFragment.showScanSummary(result);
        }
    }

    @Override
    public void onCleanStarted() {
        // Cleaning takes over the screen: its fragment goes into container_cleaning, which is made
        // visible while the top, bottom and bottom-bar areas are hidden.
        cleaningFragment = CleanCacheCleaningFragment.newInstance();
        cleaningFragment.setSize(totalCacheSize);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_cleaning, cleaningFragment);
        ft.commit();
        containerCleaning.setVisibility(View.VISIBLE);
        containerTop.setVisibility(View.GONE);
        containerBottom.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
    }

}
