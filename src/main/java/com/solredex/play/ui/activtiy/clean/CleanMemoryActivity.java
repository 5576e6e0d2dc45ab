/*
 * Shows a memory boost screen. It records memory sizes when created, then plays a windmill
 * animation with flying stars 300 ms after each start. When that ends it kills background
 * processes, measures memory again, reports a percentage and closes itself five seconds after the
 * result animation ends. The percentage and time of each run are kept in static fields of
 * NotificationManageService, so a run shortly after a small gain reports a best-status message
 * instead of a number. The clean entry opens the native memory cleaner and places MainActivity
 * under it when MainActivity is not already on ActivityStack.
 */
package com.solredex.play.ui.activtiy.clean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.service.NotificationManageService;
import com.solredex.play.ui.stack.ActivityStack;
import com.solredex.play.ui.activtiy.MainActivity;
import com.solredex.play.util.AppUtils;
import com.solredex.play.util.ProcessMemory;
import com.solredex.play.util.ScreenUtils;
import com.solredex.play.widget.flyingstar.FlyingStarView;

public class CleanMemoryActivity extends BaseActivity{
    private LinearLayout finishLayout;
    private ImageView windmillImage;
    private FlyingStarView flyingStarView;
    private TextView resultText;
    private LinearLayout resultLayout;
    private TextView tipsText;
    private TextView cleanEntry;
    private TextView finishText;
    /**
     * Memory sizes read in onCreate, before any process is killed; showResult compares element 1
     * of a fresh reading against element 1 here, and uses element 0 minus element 1 as the amount
     * that could be freed.
     */
    private long[] memoryInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0, 0 switches off the window transition, here on entry and in finish on exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        memoryInfo= ProcessMemory.getMemorySizes(this);
        findViews();
    }

    private void findViews(){
        flyingStarView = findViewById(R.id.flyingStarView);
        // The destination x is given as 80 dp, converted to pixels for the screen density.
        flyingStarView.setDestX(ScreenUtils.dpToPx(this,80));

        flyingStarView.setComplexModeEnable(true);

        finishLayout = findViewById(R.id.ll_accelerate_finish);
        finishText = findViewById(R.id.tv_accelerate_finish);
        windmillImage = findViewById(R.id.iv_windmill);
        tipsText = findViewById(R.id.tv_accelerate_tips);
        resultText = findViewById(R.id.tv_accelerate_result);

        cleanEntry = findViewById(R.id.tv_clean_entry);

        cleanEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cleanIntent = new Intent(CleanMemoryActivity.this, CleanNativeMemoryActivity.class);
                // When MainActivity is not alive, both intents start together so MainActivity sits
                // below the cleaner in the back stack; this screen finishes in either case.
                if (ActivityStack.getInstance().hasActivity(MainActivity.class)) {
                    startActivity(cleanIntent);
                }else{
                    Intent mainIntent = new Intent(CleanMemoryActivity.this, MainActivity.class);
                    Intent[] intents = new Intent[]{
                            mainIntent,
                            cleanIntent
                    };
                    startActivities(intents);
                }

                finish();
            }
        });
        resultLayout = findViewById(R.id.ll_accelerate_result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The 300 ms delay lets the layout appear before the boost starts; because it is posted
        // from onStart, the animation runs again each time the activity comes back to the
        // foreground.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startBoostAnimation();
            }
        }, 300);
    }


    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0, 0);
    }



    private void startBoostAnimation() {
        Animation windmillAnim = AnimationUtils.loadAnimation(this, R.anim.anim_accelerate_windmill);
        // The stars fly only while the windmill turns; when the windmill stops, it and the tips
        // are hidden and the result is computed.
        windmillAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                flyingStarView.startFlying();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flyingStarView.stopFlying();
                windmillImage.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);

                showResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        windmillImage.setVisibility(View.VISIBLE);
        windmillImage.startAnimation(windmillAnim);
    }

    private void showResult() {

        // Background processes are killed right before the second reading, so its difference from
        // memoryInfo reflects what the kill freed.
        ProcessMemory.killBackgroundProcesses();
        long currentSize = ProcessMemory.getMemorySizes(getApplicationContext())[1];
        // Both values are scaled down by 1024 twice. Example: with element 0 at 4096 and element 1
        // at 1024 before and 1536 after, in those scaled units, cleanedSize is 512,
        // cleanableMemory 3072 and percent 16.
        long cleanedSize = (currentSize - memoryInfo[1]) / 1024 / 1024;
        long cleanableMemory = (memoryInfo[0] - memoryInfo[1]) / 1024 / 1024;
        int percent = 0;
        // The guard leaves percent at 0 when nothing is cleanable, which then falls into the
        // small-gain branch.
        if (cleanableMemory != 0) {
            percent = (int) (cleanedSize / (double) cleanableMemory * 100);
        }

        // The absolute value counts a drop in element 1 as a positive gain too.
        percent = Math.abs(percent);
        String text;
        if (percent <= 5) {
            int maxPercent = 0;
            long oldCleanTime = (System.currentTimeMillis() - NotificationManageService.lastAccelerateTime) / 1000;
            // Within a minute of a previous small cleanup the device is reported as already optimal
            if(oldCleanTime / 60. <= 1 && NotificationManageService.lastCleanupTime <= 5)
            {
                text=getString(R.string.is_bset_status);
                finishText.setVisibility(View.GONE);
            }else {
                // Gains from 0 to 5 are reported as 5 unless the best-status case applies, so a
                // number below 5 is never shown.
                percent = maxPercent = 5;
                text = AppUtils.replaceString(getString(R.string.speed_up_for_you), "{$targetName}", String.valueOf(maxPercent));

            }
        }else{
            text = AppUtils.replaceString(getString(R.string.speed_up_for_you), "{$targetName}", String.valueOf(percent));
        }
        resultText.setText(text);

        resultLayout.setVisibility(View.VISIBLE);
        // Stored for the next run's check: it is 5 after the raised case, or the measured value of
        // at most 5 after the best-status case.
        NotificationManageService.lastCleanupTime = percent;
        NotificationManageService.lastAccelerateTime = System.currentTimeMillis();
        Animation resultAnim = AnimationUtils.loadAnimation(this, R.anim.anim_accelerate_result);
        resultAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The screen closes itself 5000 ms after the result animation ends, through a
                // runnable posted on finishLayout.
                finishLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        finishLayout.setVisibility(View.VISIBLE);
        finishLayout.startAnimation(resultAnim);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_memory;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

}
