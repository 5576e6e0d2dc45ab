/*
 * Runs the main tabbed screen: a RadioGroup picks one of five lazily created tab fragments that
 * share one container, a start-side drawer holds the personal center, and event-bus results drive
 * the upgrade prompt and a red badge. At creation the home fragment is placed with replace. Each
 * later tab change first commits a transaction hiding every created fragment, then commits another
 * that adds the chosen one if it is new and shows it. The badge state lives in preference flags
 * written by the upgrade handler and other code, and refreshRedPoint re-reads them on resume and
 * on matching events.
 */
package com.solredex.play.ui.activtiy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.solredex.play.R;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.api.ServerApi;
import com.solredex.play.base.activity.BaseEventBusActivity;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.bean.response.CheckUpgradeResponse;
import com.solredex.play.bean.response.ServerTabVersionResponse;
import com.solredex.play.config.SolredexApp;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.util.Logger;
import com.solredex.play.util.PushNotifier;
import com.solredex.play.util.VersionUtils;
import com.solredex.play.service.NotificationManageService;
import com.solredex.play.ui.activtiy.personalcenter.NewVersionTipActivity;
import com.solredex.play.ui.activtiy.personalcenter.PersonalCenterDrawer;
import com.solredex.play.ui.fragment.AppTabFragment;
import com.solredex.play.ui.fragment.FunTabFragment;
import com.solredex.play.ui.fragment.HomeTabFragment;
import com.galviza.params.EventEntity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseEventBusActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;

    @BindView(R.id.tabs)
    public RadioGroup rg_tab;

    @BindView(R.id.layout_title_left)
    public View mLeftTitleBtn;

    @BindView(R.id.iv_prompt)
    public ImageView iv_prompt;

    /**
     * Each tab fragment stays null until its tab is first chosen. Once created it is kept and only
     * hidden or shown, so its state survives tab switches. The game and app tabs both use
     * AppTabFragment and are told apart by the type name passed to newInstance.
     */
    private HomeTabFragment homeFragment;
    private AppTabFragment gameFragment;
    private AppTabFragment appFragment;
    private FunTabFragment videoFragment;
    private FunTabFragment funFragment;

    private PersonalCenterDrawer drawerMenu;
    /**
     * Time of the last back press that showed the exit toast, or zero when none is pending;
     * dispatchKeyEvent compares against it for the two-second double-press exit.
     */
    private long lastBackPressTime = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_main;
    }

    @Override
    protected void initViews() {
        drawerMenu = new PersonalCenterDrawer(this, mDrawerLayout);

        // Tab selection goes through onCheckedChanged from here on; the binding class does not set
        // this listener.
        rg_tab.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // The result arrives later as an EventEntity carrying this action string and is handled in
        // onEventMainThread, so the two strings must match exactly.
        ServerApi.checkUpgrade("CHECK_NEW_VERSION_ACTION", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Home is put in place with replace rather than through switchTab, so a later switch to
        // home finds homeFragment non-null and only shows it.
        showHomeFragment();

        // 延迟5秒启动通知前台服务
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
               // ContextCompat uses startForegroundService on platforms that require it and plain
               // startService otherwise.
               ContextCompat.startForegroundService(SolredexApp.getInstance(), new Intent(MainActivity.this, NotificationManageService.class));
            }
        }, 5000);

        AnalyticsEvents.logHome();

        // 处理点击通知启动启动的页面跳转
        if (getIntent() != null) {
            handleLaunchIntent(getIntent());
        }
    }

    /**
     * 处理点击推送跳转事件
     */
    private void handleLaunchIntent(Intent intent) {
        // An intent with neither title extra is treated as an ordinary launch rather than a
        // notification click, and nothing more is done.
        if (TextUtils.isEmpty(intent.getStringExtra("zhuTitle"))
                && TextUtils.isEmpty(intent.getStringExtra("fuTitle"))) {
            return;
        }

        PushNotifier.saveMessage(intent, null);
        PushNotifier.handleNotificationClick(this, intent, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Only the home type name is acted on here: it checks the home radio button, which
            // drives onCheckedChanged, and closes the drawer so home is visible. Any other value
            // just falls through to push handling.
            String actionType = intent.getStringExtra("loction.mianactivity.postion");
            if (MainTabType.HOME.getTypeName().equals(actionType)) {
                if (rg_tab != null) {
                    rg_tab.check(R.id.main_tab_home);

                }
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }

            // 处理跳转
            handleLaunchIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reading the flags on every resume lets the badge reflect changes made while another
        // screen was in front.
        refreshRedPoint();
    }

    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = HomeTabFragment.newInstance(MainTabType.HOME.getTypeName());
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_fragment, homeFragment, getString(R.string.text_bottom_home));
        transaction.commit();
    }

    @OnClick({R.id.layout_title_left})
    public void drawerSwitchClick(View v) {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * index is a MainTabType value passed from onCheckedChanged, handled for 0 through 4; any
     * other value commits an empty transaction. commitAllowingStateLoss lets the switch go through
     * even after state has been saved, at the cost of that change being lost on restore.
     */
    private void switchTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = HomeTabFragment.newInstance(MainTabType.HOME.getTypeName());
                    transaction.add(R.id.container_fragment, homeFragment, getString(R.string.text_bottom_home));
                }
                transaction.show(homeFragment);
                break;

            case 1:
                if (gameFragment == null) {
                    gameFragment = AppTabFragment.newInstance(MainTabType.GAME.getTypeName());
                    transaction.add(R.id.container_fragment, gameFragment, getString(R.string.text_bottom_game));
                } else {
                    // Sub-page analytics are logged only when an existing game fragment is shown
                    // again, not when it is first created. getCurrentPageType returns a string
                    // resource id, and any id other than the three listed logs nothing.
                    int type = gameFragment.getCurrentPageType();
                    switch (type) {
                        case R.string.text_hot:
                            AnalyticsEvents.logHotGames();
                            break;
                        case R.string.text_new:
                            AnalyticsEvents.logNewGames();
                            break;
                        case R.string.text_featured:
                            AnalyticsEvents.logFeaturedGames();
                            break;
                    }
                }
                transaction.show(gameFragment);
                break;

            case 2:
                if (appFragment == null) {
                    appFragment = AppTabFragment.newInstance(MainTabType.APP.getTypeName());
                    transaction.add(R.id.container_fragment, appFragment, getString(R.string.text_bottom_app));
                } else {
                    // Same rule as the game tab, with the app-side events.
                    int type = appFragment.getCurrentPageType();
                    switch (type) {
                        case R.string.text_hot:
                            AnalyticsEvents.logHotApps();
                            break;
                        case R.string.text_new:
                            AnalyticsEvents.logNewApps();
                            break;
                        case R.string.text_featured:
                            AnalyticsEvents.logFeaturedApps();
                            break;
                    }
                }
                transaction.show(appFragment);
                break;

            case 3:
                if (videoFragment == null) {
                    videoFragment = FunTabFragment.newInstance(MainTabType.VIDEO.getTypeName());
                    transaction.add(R.id.container_fragment, videoFragment, getString(R.string.text_bottom_video));
                }
                transaction.show(videoFragment);
                break;

            case 4:
                if (funFragment == null) {
                    funFragment = FunTabFragment.newInstance(MainTabType.FUN.getTypeName());
                    transaction.add(R.id.container_fragment, funFragment, getString(R.string.text_bottom_fun));
                }
                transaction.show(funFragment);
                break;

            default:
                break;
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides whichever fragments exist in a transaction of its own, committed before switchTab
     * builds the show transaction.
     */
    private void hideAllFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (gameFragment != null) {
            transaction.hide(gameFragment);
        }
        if (appFragment != null) {
            transaction.hide(appFragment);
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment);
        }
        if (funFragment != null) {
            transaction.hide(funFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Every created fragment is hidden first, so only the one shown by switchTab stays
        // visible.
        hideAllFragments();

        switch (checkedId) {
            // The game and app tabs log their analytics inside switchTab; the fun, home and video
            // tabs log here after the switch.
            case R.id.main_tab_app:
                switchTab(MainTabType.APP.getTypeValue());
                break;
            case R.id.main_tab_fun:
                switchTab(MainTabType.FUN.getTypeValue());
                AnalyticsEvents.logFun();
                break;
            case R.id.main_tab_game:
                switchTab(MainTabType.GAME.getTypeValue());
                break;
            case R.id.main_tab_home:
                switchTab(MainTabType.HOME.getTypeValue());
                AnalyticsEvents.logHome();
                break;
            case R.id.main_tab_video:
                switchTab(MainTabType.VIDEO.getTypeValue());
                AnalyticsEvents.logVideo();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only back-key down events are intercepted; the up event and all other keys go to the
        // default dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // An open drawer consumes the press and clears the timer, so the next back press
            // starts the exit sequence afresh.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                lastBackPressTime = 0L;
                return true;
            }
            // With presses at 10000 ms and 11500 ms, the gap of 1500 is not over 2000, so the
            // second press falls through to the default handling. With lastBackPressTime at zero,
            // the first press shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEntity event) {
        super.onEventMainThread(event);

        // upgrade check
        if ("CHECK_NEW_VERSION_ACTION".equals(event.getAction())) {
            // A missing payload or a failed request ends handling without touching the badge flag.
            CheckUpgradeResponse response = (CheckUpgradeResponse) event.get("data");
            if (response == null || !event.success) {
                return;
            }

            SharedPreferences pref = getSharedPreferences("solredex_shared_preferences"
                    , MODE_PRIVATE);
            // The mark, the show count and the last show time are read straight from this named
            // preferences file.
            String tipsMark = pref.getString("preferences_key_new_version_tips_mark", "");
            int showedCount = pref.getInt("preferences_key_new_version_tips_version_count", 0);
            long lastShowTime = pref.getLong("key_new_version_tips_last_date", 0);

            boolean isUpgrade = false;
            // A non-empty publishVersion decides alone, by whether the running version is in it.
            // lowerVersion is consulted only when publishVersion is empty, and it counts as an
            // upgrade when compareVersions of it against the running version name gives zero or
            // more.
            if (!TextUtils.isEmpty(response.publishVersion)) {
                isUpgrade = VersionUtils.isCurrentVersionIn(response.publishVersion);
            } else if (!TextUtils.isEmpty(response.lowerVersion)
                    && VersionUtils.compareVersions(response.lowerVersion, VersionUtils.getVersionName()) >= 0) {
                isUpgrade = true;
            }

            if (isUpgrade) {
                Intent intent = new Intent(MainActivity.this, NewVersionTipActivity.class);
                intent.putExtra("CLIENT_VERSION", response);

                // A check the user started always opens the tip. A startTime that differs from the
                // stored mark opens it and resets the mark. Otherwise the tip is limited by the
                // days since it was last shown and by the allowed count.
                if (response.activelyCheck) {
                    startActivity(intent);
                } else if (!response.startTime.equals(tipsMark)) {
                    PrefsManager.getInstance().putString("preferences_key_new_version_tips_mark", "");
                    startActivity(intent);
                } else {
                    // Integer division to whole days, so 36 hours since the last showing gives 1.
                    // A lastShowTime of zero yields a very large count, so the interval test
                    // passes.
                    long days = (System.currentTimeMillis() - lastShowTime) / 24 / 60 / 60 / 1000;
                    if (days >= response.alertInterval) {
                        // A negative alertTimes means there is no limit on how many times the tip
                        // may appear.
                        if (response.alertTimes < 0 || showedCount < response.alertTimes) {
                            startActivity(intent);
                        }
                    }
                }

                // The update flag is set whether or not the tip was opened, so the badge shows for
                // any applicable upgrade.
                PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", true);
                refreshRedPoint();
            } else {
                // Only a user-started check gets the no-upgrade toast; automatic checks stay
                // silent but still clear the flag.
                if (response.activelyCheck) {
                    Toast.makeText(MainActivity.this, getText(R.string.tips_no_need_upgrade),
                            Toast.LENGTH_SHORT).show();
                }

                PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false);
                refreshRedPoint();
            }

        } else if ("get_datasource_verison_action".equals(event.getAction())) { // 获取tab版本号接口
            if (event.success) {
                ServerTabVersionResponse data = (ServerTabVersionResponse) event.get("data");
                Logger.logError("11111111111111111");
            }
        } else if ("GET_APP_UPDATE_MANAGE_ACTION".equals(event.getAction())) {

            // A change in app updates only needs the badge flags re-read.
            refreshRedPoint();

        } else if ("RED_POINT_SHOW_REFRESH_UI".equals(event.getAction())) {
            refreshRedPoint();
        }
    }

    /**
     * The drawer refreshes its own dots first. The title badge shows if any one of the three flags
     * is set and is removed from layout when all are false.
     */
    private void refreshRedPoint() {
        drawerMenu.refreshRedDots();

        boolean appUpdateShow = PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_APP_UPDATE_MANAGE", false);
        boolean msgShow = PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_PUSH_MESSAGE", false);
        boolean assistantShow = PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false);
        if (appUpdateShow || msgShow || assistantShow) {
            iv_prompt.setVisibility(View.VISIBLE);
        } else {
            iv_prompt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
    }
}
