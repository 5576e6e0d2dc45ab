/*
 * Runs the navigation drawer of the personal center: it wires each drawer entry to an activity or
 * action, and it refreshes the badges every time the drawer finishes opening. refreshRedDots
 * copies the pending app updates from AppStatusCache into updateItems. It then sets the update
 * count, the clickability of the update rows and up to three update icons from that list. The
 * message and version red dots come from boolean preferences, which other code sets; opening the
 * message list clears its flag.
 */
package com.solredex.play.ui.activtiy.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.api.ServerApi;
import com.solredex.play.bean.response.UpdateItem;
import com.solredex.play.data.PrefsManager;
import com.solredex.play.manager.appstatus.AppStatusCache;
import com.solredex.play.ui2.ImageLoader;
import com.solredex.play.ui.activtiy.clean.CleanMemoryActivity;
import com.solredex.play.ui.activtiy.clean.CleanNativeMemoryActivity;
import com.solredex.play.ui.activtiy.personalcenter.message.SystemMessagesActivity;
import com.solredex.play.util.VersionUtils;
import com.solredex.play.widget.customview.PalmPlayBadgeTextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterDrawer implements View.OnClickListener {

    /**
     * The constructor casts its Context to this, so the drawer must be built with an Activity as
     * context.
     */
    private Activity activity;
    private DrawerLayout drawerLayout;

    private LinearLayout updateImageLayout;
    private PalmPlayBadgeTextView updateCountView;
    private LinearLayout updateManagerLayout;
    private TextView updateAllButton;
    /**
     * Holds every pending update from the last refresh, not just three; only the first three
     * entries get an icon.
     */
    private List<UpdateItem> updateItems = new ArrayList<>(3);
    private TextView versionInfoView;
    private ImageView versionRedPoint;
    private ImageView messageRedPoint;

    public PersonalCenterDrawer(Context context, DrawerLayout drawerLayout) {
        this.activity = (Activity) context;
        this.drawerLayout = drawerLayout;
        // Only onDrawerOpened does work, so the badges are recomputed each time the drawer is
        // fully opened rather than while it slides.
        this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                refreshRedDots();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        this.drawerLayout.findViewById(R.id.drawer_my_app).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.drawer_accelerate).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.drawer_deep_clean).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.drawer_message_item).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.drawer_setting_item).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.layout_drawer_version).setOnClickListener(this);
        updateCountView = this.drawerLayout.findViewById(R.id.drawer_update_count);
        updateImageLayout = this.drawerLayout.findViewById(R.id.drawer_update_image_layout);
        updateImageLayout.setOnClickListener(this);
        updateManagerLayout = this.drawerLayout.findViewById(R.id.drawer_update_manager_layout);
        updateManagerLayout.setOnClickListener(this);
        updateAllButton = this.drawerLayout.findViewById(R.id.drawer_update_all);
        updateAllButton.setOnClickListener(this);

        versionInfoView = this.drawerLayout.findViewById(R.id.tv_version_info);
        // Prefixes the version name from VersionUtils with "V".
        versionInfoView.setText("V" + VersionUtils.getVersionName());

        versionRedPoint = this.drawerLayout.findViewById(R.id.iv_version_info_red_point);
        messageRedPoint = this.drawerLayout.findViewById(R.id.iv_message_red_point);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_my_app:
                Intent myAppIntent = new Intent(activity, MyAppActivity.class);
                activity.startActivity(myAppIntent);
                break;

            case R.id.drawer_accelerate:

                Intent boostIntent = new Intent(activity, CleanMemoryActivity.class);
                activity.startActivity(boostIntent);
                AnalyticsEvents.logBoost();

                break;
            case R.id.drawer_deep_clean:

                Intent cleanIntent = new Intent(activity, CleanNativeMemoryActivity.class);
                activity.startActivity(cleanIntent);
                AnalyticsEvents.logCleanJunk();

                break;

            case R.id.drawer_message_item:

                // Clears the push-message flag before opening the list, so the next refreshRedDots
                // hides the message dot.
                PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_PUSH_MESSAGE",
                        false);
                Intent messagesIntent = new Intent(activity, SystemMessagesActivity.class);
                activity.startActivity(messagesIntent);
                break;
            case R.id.drawer_setting_item:
                Intent settingIntent = new Intent(activity, SettingActivity.class);
                activity.startActivity(settingIntent);

                break;
            // All three update views fall into one block and open the same update manager screen.
            case R.id.drawer_update_image_layout:
            case R.id.drawer_update_all:
            case R.id.drawer_update_manager_layout: {
                Intent updateIntent = new Intent(activity, UpdateManageActivity.class);
                activity.startActivity(updateIntent);
            }
            break;
            case R.id.layout_drawer_version:
                // Asks the server for a newer app version; the outcome is handled outside this
                // class.
                ServerApi.checkUpgrade("CHECK_NEW_VERSION_ACTION", true);
                break;

        }
    }

    /**
     * Each red dot shows only when its preference is true; both keys default to false, so a key
     * that was never written hides its dot.
     */
    public void refreshRedDots() {
        refreshUpdateState();
        if (PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_PUSH_MESSAGE", false)) {
            messageRedPoint.setVisibility(View.VISIBLE);
        } else {
            messageRedPoint.setVisibility(View.GONE);
        }
        if (PrefsManager.getInstance().getBoolean("RED_POINT_SHOW_SOLREDEX_UPDATE", false)) {
            versionRedPoint.setVisibility(View.VISIBLE);
        } else {
            versionRedPoint.setVisibility(View.GONE);
        }

    }

    /**
     * Refills updateItems in place from the status cache, then derives every update view from its
     * size. For example, with 2 updates the badge shows 2, both rows are clickable, icons 1 and 2
     * load and icon 3 is hidden.
     */
    private void refreshUpdateState() {
        updateItems.clear();
        updateItems.addAll(AppStatusCache.getInstance().getUpdates());
        int size = updateItems.size();
        updateCountView.setCount(size);
        updateManagerLayout.setClickable(size > 0);
        updateImageLayout.setClickable(size > 0);
        // Icons are loaded only while the activity is alive, because ImageLoader is given the
        // activity as its context.
        if (activity != null && !activity.isFinishing()) {
            loadUpdateIcon((ImageView) updateImageLayout.findViewById(R.id.iv_update_1), size, 1);
            loadUpdateIcon((ImageView) updateImageLayout.findViewById(R.id.iv_update_2), size, 2);
            loadUpdateIcon((ImageView) updateImageLayout.findViewById(R.id.iv_update_3), size, 3);
        }

        if (size > 0) {
            updateImageLayout.findViewById(R.id.tv_update_none).setVisibility(View.GONE);
            updateAllButton.setVisibility(View.VISIBLE);
            drawerLayout.findViewById(R.id.drawer_update_manager_layout).setVisibility(View.VISIBLE);
        } else {
            updateImageLayout.findViewById(R.id.tv_update_none).setVisibility(View.VISIBLE);
            updateAllButton.setVisibility(View.GONE);
            // With no updates left, the update-manager red dot flag is also cleared in
            // preferences.
            PrefsManager.getInstance().putBoolean("RED_POINT_SHOW_APP_UPDATE_MANAGE",
                    false);
        }
    }

    /**
     * Slot i counts from 1, so it is shown only when at least i updates exist, and it loads item i
     * - 1. For example, with size 1, slot 1 loads updateItems.get(0) and slots 2 and 3 are hidden.
     */
    private void loadUpdateIcon(ImageView icon, int size, int i) {
        if (size >= i) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithOptions(updateItems.get(i - 1).iconUrl, icon, activity);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
