/*
 * Base screen that runs shared lifecycle work around three abstract hooks. onCreate sets the
 * layout, binds ButterKnife views, calls initViews then initData, and pushes the activity onto
 * ActivityStack; onDestroy unbinds and pops it. A connectivity receiver is registered from onStart
 * to onStop, and resume and pause are reported to MobclickAgent. On Android 8.0 with a translucent
 * or floating theme, the requested orientation is cleared before the framework's onCreate.
 */
package com.solredex.play.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solredex.play.component.NetWorkChangeReceiver;
import com.solredex.play.ui.stack.ActivityStack;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean fullScreen = true;

    private NetWorkChangeReceiver networkReceiver;// 网络改变监听者
    private TextView overlayView;
    private Unbinder unbinder;


    /**
     * 判断Activity是否Translucent或Floating
     */
    private boolean isTranslucent() {
        // Uses reflection to get the hidden Window styleable array and the hidden
        // ActivityInfo.isTranslucentOrFloating, then applies that method to this theme's
        // attributes; any reflective failure is printed and returns false, so the orientation is
        // left alone.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 设置屏幕方向
     */
    private boolean unlockOrientation() {
        // Overwrites screenOrientation in the private mActivityInfo with unspecified, so a fixed
        // orientation declared for the activity stops applying; returns false if the field can't
        // be reached.
        try {
            Field f = Activity.class.getDeclaredField("mActivityInfo");
            f.setAccessible(true);
            ActivityInfo o = (ActivityInfo) f.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            f.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate so the orientation is already unspecified when the
        // framework's onCreate reads it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {//判断是否为 android8.0
            unlockOrientation();
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound views exist, and binding
        // must happen before initViews so subclasses can use those fields.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews();
        initData();
        ActivityStack.getInstance().push(this);
    }


    /**
     * 获得布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    protected void onStart() {
        // Creating a new receiver on each onStart means onStop unregisters the same instance that
        // was registered here.
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkChangeReceiver();
        registerReceiver(networkReceiver, networkFilter);
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkReceiver);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) getWindow().getDecorView()).removeView(overlayView);
        }

        super.onDestroy();
        ActivityStack.getInstance().pop(this);

    }
}
