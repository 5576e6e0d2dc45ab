/*
 * Shows scan progress for a cleaning screen. Each scanned item adds to a running byte total shown
 * as a number and unit, moves the progress bar and names the current app. Meanwhile a bar view
 * sweeps across the screen in a repeating loop, and the background fades from blue to red.
 * showResult ends the scan: it fixes the total, stops the sweep, shrinks the header and switches
 * to the completed layout before notifying the host activity. The sweep loop runs through the
 * handler, and onDetach cancels it along with the other animators.
 */
package com.solredex.play.ui.activtiy.clean.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.bean.clean.CacheListItem;
import com.solredex.play.bean.clean.ScanResult;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.util.ProcessMemory;
import com.solredex.play.util.ScreenUtils;

import java.io.File;

public class CleanCacheProgressFragment extends BaseFragment {

    private LinearLayout backgroundLayout;
    private TextView sizeText, unitText, fileNameText, releaseText, completeSizeText, completeUnitText;
    private View progressView;
    private ProgressBar progressBar;
    private long totalSize;
    private ValueAnimator progressAnimator, backgroundAnimator, collapseAnimator;
    private Activity hostActivity;
    private RelativeLayout progressLayout, scanningLayout, completeLayout;
    /**
     * Full screen width in pixels, taken at attach. The sweep grows the bar view from 0 up to this
     * width.
     */
    private int progressWidth;

    /**
     * Message 11 restarts the sweep. The sweep's end listener posts it one second later, so the
     * bar keeps looping until stopProgressAnimation clears the queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                startProgressAnimation();
            }
        }
    };

    public static CleanCacheProgressFragment newInstance() {
        return new CleanCacheProgressFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = (Activity) context;
        progressWidth = ScreenUtils.getScreenWidth(hostActivity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_cache_progress, container, false);
        backgroundLayout = view.findViewById(R.id.ll_background);
        sizeText = view.findViewById(R.id.tv_size);
        unitText = view.findViewById(R.id.tv_unit);
        progressView = view.findViewById(R.id.progress_view);
        fileNameText = view.findViewById(R.id.tv_fileName);
        progressBar = view.findViewById(R.id.progressBar);
        progressLayout = view.findViewById(R.id.rl_progress);
        releaseText = view.findViewById(R.id.tv_release);
        scanningLayout = view.findViewById(R.id.rl_size_scaning);
        completeLayout = view.findViewById(R.id.rl_size_complete);
        completeSizeText = view.findViewById(R.id.tv_size_complete);
        completeUnitText = view.findViewById(R.id.tv_unit_complete);
        return view;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ArgbEvaluator interpolates each color channel separately, so the background passes
        // through in-between colors over five seconds instead of through unrelated integer values.
        backgroundAnimator = ObjectAnimator.ofInt(backgroundLayout, "backgroundColor", Color.parseColor("#0A9BEB"), Color.parseColor("#EE4866"));
        backgroundAnimator.setDuration(5000);
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        backgroundAnimator.start();
    }

    public void updateScanProgress(ScanResult result, CacheListItem item) {
        // Every item's size is added whatever its type, so totalSize only grows until showResult
        // replaces it.
        totalSize += item.getSize();
        if (CacheListItem.Type.MEMORY == item.type) {
            progressBar.setProgress(20);
        } else if (CacheListItem.Type.MOUNTING == item.type) {

            // Mounting items also add the sizes of listed APK entries whose file still exists;
            // entries with a missing path are skipped.
            long apkSize = 0;
            if (result.getApkList() != null) {
                for (CacheListItem cacheListItem : result.getApkList()) {
                    if (new File(cacheListItem.apkPath).exists()) {
                        apkSize += cacheListItem.getSize();
                    }
                }
            }

            totalSize += apkSize;
        } else if (CacheListItem.Type.CACHE == item.type) {
            progressBar.setProgress(100);
        } else {
            // Other types move the bar forward by one, capped at 99: at 98 it moves to 99, and at
            // 99 it stays, leaving 100 for the cache step.
            if (progressBar.getProgress() <= 98) {
                progressBar.setProgress(progressBar.getProgress() + 1);
            }
        }
        updateSizeText();
        // An empty application name still shows the label with nothing appended.
        fileNameText.setText(hostActivity.getString(R.string.text_scan_file_name) + (TextUtils.isEmpty(item.getApplicationName()) ? "" : item.getApplicationName()));
    }

    private void updateSizeText() {
        // Splits text such as "3.2GB" into "3.2" and "GB". The two-letter suffixes are tested
        // first because each also ends in "B". Text matching none of them leaves the views as they
        // were.
        String formatSize = ProcessMemory.formatSize(totalSize, 1);
        if (formatSize.endsWith("KB")) {
            sizeText.setText(formatSize.substring(0, formatSize.indexOf("KB")));
            unitText.setText("KB");
        } else if (formatSize.endsWith("MB")) {
            sizeText.setText(formatSize.substring(0, formatSize.indexOf("MB")));
            unitText.setText("MB");
        } else if (formatSize.endsWith("GB")) {
            sizeText.setText(formatSize.substring(0, formatSize.indexOf("GB")));
            unitText.setText("GB");
        } else if (formatSize.endsWith("B")) {
            sizeText.setText(formatSize.substring(0, formatSize.indexOf("B")));
            unitText.setText("B");
        }
    }

    /**
     * Starts the sweep again from zero width.
     */
    public void restartProgress() {
        startProgressAnimation();
    }

    private void startProgressAnimation() {

        // The animator and its listeners are built once and reused, so repeated starts do not
        // stack extra listeners.
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0, 1);
            progressAnimator.setDuration(1500);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float f = (float) valueAnimator.getAnimatedValue();
                    // The width follows the animated fraction: 0.5 on a 1080-pixel screen gives
                    // 540 pixels.
                    progressView.getLayoutParams().width = (int) (progressWidth * f);
                    progressView.requestLayout();
                }
            });

            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handler.sendEmptyMessageDelayed(11, 1000);
                }
            });
        }
        progressAnimator.start();
    }

    private void stopProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Clearing every handler message drops a pending restart, so the sweep cannot resume after
        // a stop.
        handler.removeCallbacksAndMessages(null);
    }

    public void showResult(long size) {
        // Replaces the running total with the final size rather than adding to it.
        this.totalSize = size;
        updateSizeText();
        stopProgressAnimation();
        progressLayout.setVisibility(View.GONE);
        // Shrinks the header from 236 dp to 196 dp over half a second once the progress area is
        // hidden.
        collapseAnimator = ValueAnimator.ofInt(ScreenUtils.dpToPx(hostActivity, 236), ScreenUtils.dpToPx(hostActivity, 196));
        collapseAnimator.setDuration(500);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                backgroundLayout.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                backgroundLayout.requestLayout();
            }
        });

        // The host must be a CleanNativeMemoryActivity, because this end listener casts it to call
        // showScanComplete.
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The completed views copy the already formatted text, so they match what the
                // scanning views last showed.
                completeSizeText.setText(sizeText.getText());
                completeUnitText.setText(unitText.getText());
                scanningLayout.setVisibility(View.GONE);
                completeLayout.setVisibility(View.VISIBLE);
                ((CleanNativeMemoryActivity) hostActivity).showScanComplete();
            }
        });
        collapseAnimator.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the sweep and its pending restart, then the color fade, so these animators stop
        // updating views after detach.
        stopProgressAnimation();
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }

        if (collapseAnimator != null) {
            if (collapseAnimator.isRunning()) {
                // cancel() calls onAnimationEnd, which must not touch the detached host.
                collapseAnimator.removeAllListeners();
                collapseAnimator.cancel();
            }
        }
    }

}
