/*
 * Shows the progress of a scan as four rows (memory, APK files, uninstall residue and cache), each
 * swapping a spinner for a check mark and showing a formatted size. The host calls showSizeForType
 * as each stage reports, or calls showScanSummary once with precomputed totals, and both mark rows
 * as done. Alongside, the row container slides down in steps. onActivityCreated starts the first
 * step, and the end of each step posts a message to the handler, which starts the next step until
 * the container has moved four offsets. onDetach cancels the animator and drops pending messages
 * so the chain stops.
 */
package com.solredex.play.ui.activtiy.clean.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.bean.clean.ScanResult;
import com.solredex.play.util.ProcessMemory;
import com.solredex.play.util.ScreenUtils;

import java.io.File;

public class CleanCacheScaningFragment extends BaseFragment {
    /**
     * Captured in onAttach and used only to convert the slide offset from dp to pixels.
     */
    private Activity hostActivity;
    private TextView cacheSizeView;
    private TextView uninstallSizeView;
    private TextView apkSizeView;
    private TextView memorySizeView;

    private ProgressBar cacheProgress;
    private ProgressBar uninstallProgress;
    private ProgressBar apkProgress;
    private ProgressBar memoryProgress;

    private ImageView cacheChecked;
    private ImageView uninstallChecked;
    private ImageView apkChecked;
    private ImageView memoryChecked;

    private LinearLayout container;
    /**
     * Pixel distance of one slide step, converted from 60dp in onActivityCreated; it is also the
     * unit of the four-step stopping limit.
     */
    private int slideOffset;
    /**
     * Created lazily on the first step and reused, so the duration, start delay and listener set
     * once carry over to every later translationYBy call.
     */
    private ViewPropertyAnimator slideAnimator;

    /**
     * What-code that tags slide-step messages, so the handler ignores any other message.
     */
    private final int messageWhat = 11;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * next step starts there after the animator callback has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                startSlideAnimation();
            }
        }
    };

    public static CleanCacheScaningFragment newInstance() {
        return new CleanCacheScaningFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached with a Context that is
        // not an Activity.
        this.hostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All view lookups happen in this method, since getLayoutId returns 0 and initView and
        // initData are empty.
        View view = inflater.inflate(R.layout.fragment_clean_cache_scaning, container, false);
        cacheSizeView = view.findViewById(R.id.tv_cache_size);
        uninstallSizeView = view.findViewById(R.id.tv_uninstall_size);
        apkSizeView = view.findViewById(R.id.tv_apk_size);
        memorySizeView = view.findViewById(R.id.tv_memory_size);

        cacheProgress = view.findViewById(R.id.cache_scaning_progress);
        uninstallProgress = view.findViewById(R.id.uninstall_scaning_progress);
        apkProgress = view.findViewById(R.id.apk_scaning_progress);
        memoryProgress = view.findViewById(R.id.memory_scaning_progress);

        cacheChecked = view.findViewById(R.id.cache_iv_checked);
        uninstallChecked = view.findViewById(R.id.uninstall_iv_checked);
        apkChecked = view.findViewById(R.id.apk_iv_checked);
        memoryChecked = view.findViewById(R.id.memory_iv_checked);

        // The field shadows the container parameter, hence the explicit this; this is the layout
        // that slides.
        this.container = view.findViewById(R.id.ll_container);
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The offset must be set before the first step, and hostActivity is available here because
        // onAttach has already run.
        this.slideOffset = ScreenUtils.dpToPx(hostActivity, 60f);
        startSlideAnimation();
    }

    /**
     * Adds one slideOffset of downward translation per call. Trace with a 60dp offset:
     * onActivityCreated moves it from 0 to 60, and each end moves it to 120, 180 and then 240; at
     * 240 the check fails and sliding stops after four steps.
     */
    private void startSlideAnimation() {
        if (slideAnimator == null) {
            long slideDuration = 500;
            // Each step runs for 500 ms after a 200 ms delay.
            slideAnimator = container.animate().setDuration(slideDuration).setStartDelay(200);
            slideAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // keep sliding step by step until the list has moved four offsets down
                    if (container.getTranslationY() < slideOffset * 4) {
                        handler.sendEmptyMessage(messageWhat);
                    }
                }
            });
        }
        // translationYBy adds to the current translation, so repeated calls accumulate instead of
        // resetting to a single offset.
        slideAnimator.translationYBy(slideOffset);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // Passing null removes every pending message and callback, so a step queued before detach
        // never touches the container afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Updates rows for the stage given by scannedItem.type, summing the matching list in
     * scanResult. Each stage also ticks the rows of stages treated as earlier: MOUNTING ticks
     * memory and APK, UNINSTALL adds uninstall, and CACHE ticks all four. A type outside these
     * four changes nothing.
     */
    public void showSizeForType(ScanResult scanResult, CacheListItem scannedItem) {
        long totalSize = 0;
        if (CacheListItem.Type.MEMORY == scannedItem.type) {
            memoryProgress.setVisibility(View.GONE);
            memoryChecked.setVisibility(View.VISIBLE);

            if (scanResult.getMemoryList() != null) {
                for (CacheListItem item : scanResult.getMemoryList()) {
                    totalSize += item.getSize();
                }
            }
            // A total of zero or less shows the literal 0B instead of going through formatSize.
            if (totalSize > 0l) {
                memorySizeView.setText(ProcessMemory.formatSize(totalSize, 1));
            } else {
                memorySizeView.setText("0B");
            }
        } else if (CacheListItem.Type.MOUNTING == scannedItem.type) {
            memoryProgress.setVisibility(View.GONE);
            memoryChecked.setVisibility(View.VISIBLE);
            apkProgress.setVisibility(View.GONE);
            apkChecked.setVisibility(View.VISIBLE);

            if (scanResult.getApkList() != null) {
                File file;
                for (CacheListItem item : scanResult.getApkList()) {
                    // Only APK entries whose file still exists at apkPath are counted; sizes of
                    // files that are gone are skipped.
                    file = new File(item.apkPath);
                    if (file.exists()) {
                        totalSize += item.getSize();
                    }
                }
            }
            if (totalSize > 0l) {
                apkSizeView.setText(ProcessMemory.formatSize(totalSize, 1));
            } else {
                apkSizeView.setText("0B");
            }
        } else if (CacheListItem.Type.UNINSTALL == scannedItem.type) {
            memoryProgress.setVisibility(View.GONE);
            memoryChecked.setVisibility(View.VISIBLE);
            apkProgress.setVisibility(View.GONE);
            apkChecked.setVisibility(View.VISIBLE);
            uninstallProgress.setVisibility(View.GONE);
            uninstallChecked.setVisibility(View.VISIBLE);

            // getUninstallCacheList must return a non-null list here, because it is iterated
            // without a null check.
            for (CacheListItem item : scanResult.getUninstallCacheList()) {
                totalSize += item.getSize();
            }
            if (totalSize > 0l) {
                uninstallSizeView.setText(ProcessMemory.formatSize(totalSize, 1));
            } else {
                uninstallSizeView.setText("0B");
            }
        } else if (CacheListItem.Type.CACHE == scannedItem.type) {
            // Cache is the last stage, so every row is marked done at once.
            showAllCompleted();

            if (scanResult.getAppCacheList() != null) {
                // App and system caches add into one total; for example, 30 MB of app cache plus
                // 10 MB of system cache gives 40 MB before formatting.
                for (CacheListItem item : scanResult.getAppCacheList()) {
                    totalSize += item.getSize();
                }
            }
            if (scanResult.getSystemCacheList() != null) {
                for (CacheListItem item : scanResult.getSystemCacheList()) {
                    totalSize += item.getSize();
                }
            }
            if (totalSize > 0l) {
                cacheSizeView.setText(ProcessMemory.formatSize(totalSize, 1));
            } else {
                cacheSizeView.setText("0B");
            }
        }
    }

    /**
     * Hides all four spinners and shows all four check marks; shared by the CACHE stage and the
     * summary.
     */
    private void showAllCompleted() {
        memoryProgress.setVisibility(View.GONE);
        memoryChecked.setVisibility(View.VISIBLE);

        apkProgress.setVisibility(View.GONE);
        apkChecked.setVisibility(View.VISIBLE);

        uninstallProgress.setVisibility(View.GONE);
        uninstallChecked.setVisibility(View.VISIBLE);

        cacheProgress.setVisibility(View.GONE);
        cacheChecked.setVisibility(View.VISIBLE);
    }

    /**
     * Fills all rows from totals already stored on the result rather than summing its lists, so no
     * file-existence check is made for APKs on this path.
     */
    public void showScanSummary(ScanResult result) {
        showAllCompleted();

        if (result.memorySize > 0l) {
            memorySizeView.setText(ProcessMemory.formatSize(result.memorySize, 1));
        } else {
            memorySizeView.setText("0B");
        }

        if (result.apkFilesSize > 0l) {
            apkSizeView.setText(ProcessMemory.formatSize(result.apkFilesSize, 1));
        } else {
            apkSizeView.setText("0B");
        }

        if (result.uninstallSize > 0) {
            uninstallSizeView.setText(ProcessMemory.formatSize(result.uninstallSize, 1));
        } else {
            uninstallSizeView.setText("0B");
        }

        // The cache row shows the sum when either part is positive; for example, an app cache of 0
        // with a system cache of 5 MB shows 5 MB.
        if (result.appCacheSize > 0 || result.systemCacheSize > 0) {
            cacheSizeView.setText(ProcessMemory.formatSize((result.appCacheSize + result.systemCacheSize), 1));
        } else {
            cacheSizeView.setText("0B");
        }
    }
}
