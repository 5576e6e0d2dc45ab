/*
 * Shows the cleaning screen, starting with the freed size split into a number and a unit, pulsing
 * rings and a flying-star effect. After a fixed delay, a rocket animation replaces them and ends
 * with a shield and a released message. setSize must be called before the view is created, because
 * onCreateView reads the size once. onStart schedules the sequence with runnables posted on views,
 * and onStop and onDestroyView remove those posts. An ad is placed in its container when the ad
 * cache holds one for the clean-result location.
 */
package com.solredex.play.ui.activtiy.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsHolder;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.ads.AdsLoadProxy;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.util.ProcessMemory;
import com.solredex.play.util.ScreenUtils;
import com.solredex.play.widget.flyingstar.FlyingStarView;

public class CleanCacheCleaningFragment extends BaseFragment {

    private TextView sizeText;
    private TextView unitText;
    private TextView foundTextView;
    private ImageView rocketView;
    private ImageView shieldView, roundFirst, roundSecond, roundThird, roundFifth;
    private FlyingStarView flyingStarView;
    private Activity hostActivity;
    /**
     * Bytes to display. It is only read in onCreateView, so a later setSize call does not update
     * the text.
     */
    private long size;
    private FrameLayout animViewContainer;

    private AdsHolder adHolder = new AdsHolder();
    private LinearLayout adLayout;

    public static CleanCacheCleaningFragment newInstance() {
        return new CleanCacheCleaningFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. It is used for the screen width, for loading animations
        // and for the work the runnables do.
        hostActivity = (Activity) context;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_up_cleaning, container, false);
        sizeText = view.findViewById(R.id.tv_size);
        foundTextView = view.findViewById(R.id.tv_found);
        unitText = view.findViewById(R.id.tv_unit);
        // Splits the formatted text into a number and a unit: "12.5MB" gives "12.5" and "MB". The
        // two-letter suffixes are tested before plain "B" because each of them also ends in "B".
        // Text with none of these suffixes leaves both views unchanged.
        String formatSize = ProcessMemory.formatSize(size, 1);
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

        flyingStarView = view.findViewById(R.id.flyingStarView);
        // Stars fly toward the horizontal center of the screen.
        flyingStarView.setDestX(ScreenUtils.getScreenWidth(hostActivity) / 2);
        flyingStarView.setDrawableResource(R.mipmap.img_accelerate_dot2);

        roundFirst = view.findViewById(R.id.round_first);
        roundSecond = view.findViewById(R.id.round_second);
        roundThird = view.findViewById(R.id.round_third);
        roundFifth = view.findViewById(R.id.round_fifth);
        rocketView = view.findViewById(R.id.iv_rocket);
        animViewContainer = view.findViewById(R.id.container_anim_view);
        shieldView = view.findViewById(R.id.iv_shield);

        adLayout = view.findViewById(R.id.container_ad);
        loadAd();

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
    public void onStart() {
        super.onStart();
        // The star view is hidden once the rocket launches, so a restart after the launch neither
        // replays the pulses nor schedules a second launch.
        if (flyingStarView.getVisibility() == View.VISIBLE) {
            flyingStarView.postDelayed(startFlyingRunnable, 300);

            Animation animFirst = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_clean_up_round_first);
            // Each ring pulses forever and reverses direction every cycle. The different durations
            // (1000, 1500, 1300 and 1600 ms) keep the rings out of step.
            animFirst.setRepeatCount(Animation.INFINITE);
            animFirst.setDuration(1000);
            animFirst.setRepeatMode(Animation.REVERSE);
            roundFirst.startAnimation(animFirst);
            Animation animSecond = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_clean_up_round_second);
            animSecond.setRepeatCount(Animation.INFINITE);
            animSecond.setDuration(1500);
            animSecond.setRepeatMode(Animation.REVERSE);
            roundSecond.startAnimation(animSecond);
            Animation animThird = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_clean_up_round_third);
            animThird.setRepeatCount(Animation.INFINITE);
            animThird.setDuration(1300);
            animThird.setRepeatMode(Animation.REVERSE);
            roundThird.startAnimation(animThird);
            Animation animFifth = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_clean_up_round_fifth);
            animFifth.setRepeatCount(Animation.INFINITE);
            animFifth.setDuration(1600);
            animFifth.setRepeatMode(Animation.REVERSE);
            roundFifth.startAnimation(animFifth);

            // Three seconds after start, the pulses stop and the rocket launches.
            flyingStarView.postDelayed(launchRunnable, 3000);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        stopAnimations();
        // Removing the posted runnables keeps a pending star start or launch from firing while the
        // fragment is stopped. onStart posts them again if the star view is still visible.
        flyingStarView.removeCallbacks(launchRunnable);
        flyingStarView.removeCallbacks(startFlyingRunnable);
    }

    private void stopAnimations() {
        flyingStarView.stopFlying();
        roundFirst.clearAnimation();
        roundSecond.clearAnimation();
        roundThird.clearAnimation();
        roundFifth.clearAnimation();
    }

    private Runnable startFlyingRunnable = new Runnable() {
        @Override
        public void run() {
            flyingStarView.startFlying();
        }
    };

    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the launch if the post runs after the fragment has been removed from its host.
            if (isAdded()) {
                launchRocket(0);
            }
        }
    };

    /**
     * Hides the scanning visuals and plays the rocket animation. When it ends, the shield appears,
     * and the released text follows two seconds later.
     */
    public void launchRocket(long delay) {
        stopAnimations();
        flyingStarView.setVisibility(View.GONE);
        animViewContainer.setVisibility(View.GONE);
        rocketView.setVisibility(View.VISIBLE);
        Animation animRocket = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_rocket);
        animRocket.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rocketView.setVisibility(View.GONE);
                shieldView.setVisibility(View.VISIBLE);

                // Posted on the shield view, so onDestroyView can cancel it by removing the same
                // runnable from that view.
                shieldView.postDelayed(finishRunnable, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rocketView.startAnimation(animRocket);
        animRocket.start();
    }

    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            // Skipped when the fragment is no longer attached, since getString needs a host.
            if (isAdded()) {
                showReleasedText();
            }
        }
    };

    private void showReleasedText() {
        foundTextView.setText(getString(R.string.text_released));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        flyingStarView.removeCallbacks(launchRunnable);
        shieldView.removeCallbacks(finishRunnable);
        // Releases the ad holder together with the view hierarchy that holds its container.
        if (adHolder != null) {
            adHolder.release();
        }
    }

    private void loadAd() {
        // Only the first cached ad for the clean-result location is used. When none is cached, the
        // ad container stays as the layout left it.
        AdsInfoBean infoBean = AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.CLEAN_RESULT);
        if (infoBean != null){
            AdsLoadProxy.create(infoBean, null, null, adHolder, adLayout, false, false);
        }
    }
}
