/*
 * Runs the launch screen. Until the privacy policy is agreed, only the policy fragment is shown.
 * After agreement it asks for storage permission, starts server requests and background services,
 * then loads one startup ad (native or interstitial) under an 8-second countdown. Every way out
 * (timer, skip button, ad callbacks, missing placement) goes through requestJump, which runs
 * jumpIfReady on the main thread or posts message 1 to JumpHandler. Shared flags (jumpStarted,
 * interstitialShowing, interstitialLoading, adTimedOut) decide whether a late callback may still
 * show an ad or open MainActivity.
 */
package com.solredex.play.ui.activtiy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.solredex.play.R;
import com.solredex.play.ads.AdsCallback;
import com.solredex.play.ads.AdsHolder;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.ads.AdsLoadListener;
import com.solredex.play.ads.AdsLoadProxy;
import com.solredex.play.api.ServerApi;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.data.InstalledAppManager;
import com.solredex.play.data.LoadAppsTask;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.ui.fragment.PrivacyPolicyFragment;
import com.solredex.play.ui.stack.PermissionCallbacks;
import com.solredex.play.ui.stack.StoragePermissionChecker;
import com.solredex.play.util.DateUtils;
import com.solredex.play.util.DeviceInfo;
import com.solredex.play.util.ScreenUtils;
import com.galviza.yogroup.yoads.core.YoInterstitialAd;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the privacy policy fragment. Once its visibility is GONE, acceptance has happened, and
     * onStop uses that to decide whether to pause the countdown.
     */
    @BindView(R.id.container_fragment)
    public FrameLayout container_fragment;

    /**
     * Looked up in loadStartupAd when a placement exists, or lazily by NativeCallback if still
     * null.
     */
    private FrameLayout admobContainer;//布局
    /**
     * Passed to AdsLoadProxy and released in onDestroy.
     */
    private AdsHolder adsLoader = new AdsHolder();
    /**
     * Set when ad loading starts; jumpIfReady measures the minimum 1000 ms splash time from here.
     */
    private long startTime = 0;
    private AdsInfoBean startupPlacement;//广告信息
    /**
     * Full countdown length given to startCountdown; onTick treats under 4000 ms left as too late
     * for an ad.
     */
    private int timeoutMillis = 8 * 1000;
    private SplashCountDownTimer countDownTimer;//倒计时
    private boolean timerPaused;
    /**
     * Updated only by onTick when a startup ad exists; onResume restarts the timer from it and the
     * skip button shows it in whole seconds.
     */
    private long remainingMillis;
    private boolean hasStartupAd;//是否有广告信息
    private boolean adTimedOut;
    /**
     * True from loadStartupAd until either callback reports loaded or failed; while it is true,
     * onTick abandons the ad below 4000 ms.
     */
    private boolean interstitialLoading = false;//是否加载中
    private boolean interstitialShowing = false;//是否展示中
    private TextView skipTimeText;
    private boolean jumpStarted = false;

    /**
     * Created on the main thread with the activity, so message 1 always reaches jumpIfReady on the
     * main looper.
     */
    private Handler handler = new JumpHandler(this);//跳转

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Without agreement only the policy fragment is shown. Permissions, server actions and ads
        // all start from onPrivacyPolicyAccepted.
        boolean agreePrivacyPolicy = PrefsManager.getInstance().getBoolean("preferences_key_privacy_policy", false);
        if (agreePrivacyPolicy) {
            onPrivacyPolicyAccepted();
        } else {
            //用户隐私政策弹窗
            showPrivacyPolicy();
        }
    }

    /**
     * Starts loading the installed app list when the manager reports it is needed, independent of
     * privacy agreement.
     */
    @Override
    protected void initData() {
        if (InstalledAppManager.getInstance().needLoadApps()) {
            LoadAppsTask.loadApps(null);
        }
    }

    /**
     * Takes the first STARTUP placement from the ad cache. With one, it starts the countdown
     * before loading so the timeout covers the load time; without one, it jumps at once, and since
     * startTime was just set, jumpIfReady still holds the splash for about 1000 ms.
     */
    private void loadStartupAd() {
        startTime = System.currentTimeMillis();

        startupPlacement = AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.STARTUP);

        //广告信息不为空
        if (startupPlacement != null) {

            hasStartupAd = true;
            // Lets onTick cut the wait short if neither ad callback has answered by the 4-second
            // mark.
            interstitialLoading = true;
            admobContainer = findViewById(R.id.admob_container);
            startCountdown();

            //广告加载控制
            AdsLoadProxy.create(startupPlacement, new NativeCallback(), new InterstitialCallback(), adsLoader, admobContainer, false);
        } else {
            requestJump();
        }
    }

    /**
     * 弹窗
     */
    private void showPrivacyPolicy() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        PrivacyPolicyFragment privacyPolicyFragment = new PrivacyPolicyFragment();
        ft.add(R.id.container_fragment, privacyPolicyFragment, PrivacyPolicyFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * Hides the policy container, which also lets onStop pause the countdown from now on, and
     * shows the bottom logo. The two server requests start whether or not storage permission is
     * later granted; initServices and the ad load wait for permission.
     */
    public void onPrivacyPolicyAccepted() {
        container_fragment.setVisibility(View.GONE);
        FrameLayout floatView = findViewById(R.id.bottom_logo_container);
        floatView.setVisibility(View.VISIBLE);
        //申请存储权限
        requestStoragePermission();

        //获取服务器版本号
        ServerApi.getDataJson("get_datasource_verison_action", 1);
        //广告数据获取
        ServerApi.getAdList("get_ad_action");
    }

    /**
     * 初始化数据
     */
    private void initServices() {
        //检查应用更新
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // A single placeholder emission that only triggers the check; checkUpdateRequest
                // ignores its value.
                emitter.onNext("111");
                emitter.onComplete();
            }
        }).observeOn(Schedulers.newThread())//子线程检查更新请求时间
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        checkUpdateRequest((String) o);
                    }

                    public void checkUpdateRequest(String value) {
                        long lastRequestTime = PrefsManager.getInstance().getLong("key_app_update_manage_request_time", 0L);
                        long currentTime = System.currentTimeMillis();
                        //上次请求时间大于1天
                        if ((currentTime - lastRequestTime) >= 86400000L) {
                            //请求服务器数据
                            InstalledAppManager.getInstance().checkVersions("GET_APP_UPDATE_MANAGE_ACTION");
                        }
                    }
                });
        DeviceInfo.fetchAdvertisingId();

        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("com.solredex.play")
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        LogUtils.e("Firebase订阅主题结果：" + task.isSuccessful());
                    }
                });

        //广告加载
        loadStartupAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * removeCallbacksAndMessages(null) drops both pending message 1 and the delayed
     * startMainActivity runnable from jumpIfReady, so nothing opens MainActivity after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //广告加载内存释放
        if (adsLoader != null) {
            adsLoader.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        startTime = 0;
    }

    /**
     * Builds a new timer because a cancelled CountDownTimer cannot resume. remainingMillis is the
     * last tick's value, so it is 0 when no tick ran, and the new timer then finishes at once and
     * requests the jump.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (timerPaused) {
            timerPaused = false;

            countDownTimer = new SplashCountDownTimer(false, remainingMillis, 1000);
            countDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The countdown is paused only once the privacy fragment is hidden, that is after
        // onPrivacyPolicyAccepted has run. onResume restarts it from remainingMillis.
        if (container_fragment.getVisibility() == View.GONE) {
            pauseCountdown();
        }
    }

    /**
     * 监听器
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The skip button ends the splash right away, still subject to the 1000 ms minimum and the
        // showing-interstitial check in jumpIfReady.
        if (v.getId() == R.id.btn_admob_skip) {
            LogUtils.e("StartActivity", "onClick R.id.btn_admob_skip performJumpNextActivity");
            requestJump();
        }
    }

    /**
     * Emit jump event.
     */
    private void requestJump() {
        if (countDownTimer != null) countDownTimer.cancel();
        if (handler != null) handler.removeMessages(1);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            jumpIfReady();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Execute jump
     */
    private void jumpIfReady() {
        // Runs once: jumpStarted blocks repeat calls from the timer, skip button, ad callbacks and
        // JumpHandler. While interstitialShowing is true nothing happens, and onAdClosed
        // clears it and asks again. The splash stays at least 1000 ms from startTime. For example,
        // a request 300 ms after startTime waits another 700 ms. Math.abs keeps diff non-negative,
        // so the delay is 1 to 1000 ms.
        if (jumpStarted) return;
        if (interstitialShowing) return;
        jumpStarted = true;
        //waiting at least 1s for splash screen.
        long diff = Math.abs(System.currentTimeMillis() - startTime);
        if (diff >= 1000) {
            startMainActivity();
        } else {
            handler.postDelayed(() -> startMainActivity(), 1000 - diff);
        }
    }

    /**
     * 启动主页
     */
    private void startMainActivity() {
        Intent intent = getIntent();

        //下面留着跳转传值
        Intent mainIntent = new Intent(this, MainActivity.class);
        if (!TextUtils.isEmpty(intent.getStringExtra("zhuTitle"))
                || !TextUtils.isEmpty(intent.getStringExtra("fuTitle"))) {
            mainIntent.putExtra("zhuTitle", intent.getStringExtra("zhuTitle"));
            mainIntent.putExtra("fuTitle", intent.getStringExtra("fuTitle"));
            mainIntent.putExtra("iconUrl", intent.getStringExtra("iconUrl"));
            mainIntent.putExtra("packageName", intent.getStringExtra("packageName"));
            mainIntent.putExtra("urlType", intent.getStringExtra("urlType"));
            mainIntent.putExtra("urlValue", intent.getStringExtra("urlValue"));
            mainIntent.putExtra("msgId", intent.getStringExtra("msgId"));
        }
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed splash alive, and
     * ignores message 1 once the activity is finishing.
     */
    public static class JumpHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        JumpHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && activityRef != null) {
                SplashActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    LogUtils.e("HJG","handleMessage -> jump");
                    activity.jumpIfReady();
                }
            }
        }
    }

    /**
     * Shows the seconds left as integer division, for example 6500 ms displays 6, and routes
     * clicks to onClick.
     */
    private void showSkipButton(View adView) {
        LinearLayout skipBtn = findViewById(R.id.btn_admob_skip);
        skipTimeText = skipBtn.findViewById(R.id.tv_admob_skip_time);
        skipTimeText.setText(String.valueOf(remainingMillis / 1000));
        skipBtn.setVisibility(View.VISIBLE);
        skipBtn.setOnClickListener(this);
    }

    /**
     * Adds a 1 dp grey line at the bottom of the ad container. Gravity is set on the same params
     * object before addView, so it still applies. The container is then made visible.
     */
    private void addDivider(FrameLayout admobContainer) {
        View divider = new View(admobContainer.getContext());
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(admobContainer.getContext(), 1f));
        divider.setLayoutParams(lp);
        lp.gravity = Gravity.START | Gravity.BOTTOM;
        admobContainer.addView(divider);
        admobContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps a per-day counter in preferences, only for placements whose count is above 0. A stored
     * date equal to today increments the counter, for example 2 becomes 3. A new day, or no stored
     * date (null), stores today and restarts at 1.
     */
    private void recordFacebookAdShow() {
        if (startupPlacement != null && startupPlacement.count > 0) {
            String today = DateUtils.getToday();
            String lastDate = PrefsManager.getInstance().getString("launcher_facebook_ad_request_date", null);
            int lastTimes = PrefsManager.getInstance().getInt("launcher_facebook_ad_request_times", 0);

            int times;
            if (today.equals(lastDate)) {
                times = lastTimes + 1;
            } else {
                PrefsManager.getInstance().putString("launcher_facebook_ad_request_date", today);
                times = 1;
            }
            PrefsManager.getInstance().putInt("launcher_facebook_ad_request_times", times);
            LogUtils.e("AdsLoadProxy", "facebookAdShowCount(), lastFacebookAdShowDate=" + lastDate + ", facebookAdShowTimes=" + times);
        }

    }

    /**
     * Ticks every 1000 ms. It only tracks time and cuts the ad wait when a startup ad exists, but
     * onFinish always requests the jump.
     */
    private class SplashCountDownTimer extends CountDownTimer {

        private boolean autoStart = false;

        public SplashCountDownTimer(boolean autoStart, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.autoStart = autoStart;
        }

        /**
         * Marks the ad as timed out so a native ad arriving afterwards is dropped, then leaves the
         * splash.
         */
        @Override
        public void onFinish() {
            if (hasStartupAd) {
                adTimedOut = true;
            }
            if (handler != null) handler.removeMessages(1);
            requestJump();
        }

        /**
         * With 8000 ms total, ticks arrive near 8000, 7000 and so on. The first tick under 4000 ms
         * sets adTimedOut. If the ad is still loading, the timer stops and message 1 is posted. If
         * a native ad is already showing, the timer keeps running and updates the skip text until
         * onFinish.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (hasStartupAd) {
                remainingMillis = millisUntilFinished;
                if (remainingMillis < 4000) {
                    adTimedOut = true;
                    if (interstitialLoading) {
                        cancel();
                        if (handler != null) handler.sendEmptyMessage(1);
                    }
                }
                
                if (skipTimeText != null && skipTimeText.getVisibility() == View.VISIBLE) {
                    skipTimeText.setText(String.valueOf(remainingMillis / 1000));
                }
            }
        }
    }

    /**
     * Always starts from the full timeoutMillis; resuming after a pause is handled separately in
     * onResume.
     */
    private void startCountdown() {
        countDownTimer = new SplashCountDownTimer(false, timeoutMillis, 1000);
        countDownTimer.start();
    }

    /**
     * Used by onStop and by native ad clicks. It removes any queued jump and cancels the timer;
     * onResume restarts it from remainingMillis.
     */
    private void pauseCountdown() {
        if (handler != null) handler.removeMessages(1);
        if (countDownTimer != null) countDownTimer.cancel();
        timerPaused = true;
    }

    /**
     * 申请存储权限，授权后初始化数据
     */
    public void requestStoragePermission() {
        if (StoragePermissionChecker.hasStoragePermission()) {
            initServices();
        } else {
            PermissionUtils.permission(com.blankj.utilcode.constant.PermissionConstants.STORAGE).rationale(new PermissionUtils.OnRationaleListener() {
                @Override
                public void rationale(com.blankj.utilcode.util.UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                    PermissionCallbacks.showRationaleDialog(shouldRequest);
                }
            }).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    SplashActivity.this.initServices();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    if (!deniedForever.isEmpty()) {
                        PermissionCallbacks.showSettingsDialog();
                    } else {
                        SplashActivity.this.finish();
                    }
                    LogUtils.d(deniedForever, denied);
                }
            }).request();
        }
    }

    /**
     * 展示广告
     */
    class InterstitialCallback implements AdsCallback {
        @Override
        public void onAdLoaded(Object ad) {
            LogUtils.e("AdsInterstitialListener############onAdLoaded");
            if (jumpStarted) return;

            try {
                if (ad instanceof InterstitialAd) {
                    InterstitialAd facebookInterstitialAd = (InterstitialAd) ad;
                    facebookInterstitialAd.show();
                    recordFacebookAdShow();
                } else if (ad instanceof YoInterstitialAd) {
                    YoInterstitialAd yoInterstitialAd = (YoInterstitialAd) ad;
                    yoInterstitialAd.show();
                } else if (ad instanceof com.google.android.gms.ads.InterstitialAd) {
                    com.google.android.gms.ads.InterstitialAd interstitialAd = (com.google.android.gms.ads.InterstitialAd) ad;
                    interstitialAd.show();
                }
            } catch (Exception e) {
                LogUtils.e(e);
                requestJump();
            }

            interstitialLoading = false;
        }

        @Override
        public void onAdFailed(int errorCode, String errorMessage) {
            LogUtils.e("AdsInterstitialListener############onAdLoadFailed");
            interstitialLoading = false;

            requestJump();
        }

        @Override
        public void onAdShown(Object ad) {
            LogUtils.e("AdsInterstitialListener############onInterstitialDisplayed");
            // Blocks jumpIfReady until onAdClosed clears it.
            interstitialShowing = true;
        }

        @Override
        public void onAdClosed(Object ad) {
            LogUtils.e("AdsInterstitialListener############onInterstitialDismissed");
            interstitialShowing = false;
            requestJump();
        }

        @Override
        public void onAdClicked(Object ad) {
            LogUtils.e("AdsInterstitialListener############onClicked");
        }

        @Override
        public void onAdImpression(Object ad) {
            LogUtils.e("AdsInterstitialListener############onLoggingImpression");
        }
    }

    /**
     * 展示广告
     */
    class NativeCallback implements AdsLoadListener {

        @Override
        public void onAdLoaded(View adView) {

            LogUtils.e("test1############onAdLoaded");

            if (adTimedOut) return;

            if (admobContainer == null) {
                admobContainer = findViewById(R.id.admob_container);
            }

            admobContainer.removeAllViews();
            admobContainer.addView(adView);
            addDivider(admobContainer);
            showSkipButton(adView);

            interstitialLoading = false;

            if (startupPlacement != null && startupPlacement.count > 0) {
                if (adView.findViewById(R.id.native_ad_media) != null) {
                    recordFacebookAdShow();
                }
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            LogUtils.e("test1############onAdLoadFailed");

            interstitialLoading = false;

            requestJump();
        }

        /**
         * Pausing the countdown keeps the splash from jumping while the click opens the ad;
         * onResume restarts the timer.
         */
        @Override
        public void onAdClicked() {
            LogUtils.e("test1############onAdLoadFailed");

            pauseCountdown();
        }

        @Override
        public void onAdRemoved() {
            
        }
    }
}
