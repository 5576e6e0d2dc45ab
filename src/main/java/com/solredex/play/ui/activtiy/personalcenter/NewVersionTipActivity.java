/*
 * Shows an update prompt built from a CheckUpgradeResponse passed in the intent, and counts how
 * often an automatic prompt has been shown. initViews reads the response and closes at once if it
 * is missing. It then updates shared-preference counters unless activelyCheck is set, and fills in
 * the message. onClick either dismisses the prompt or opens the market page for the response's
 * package.
 */
package com.solredex.play.ui.activtiy.personalcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.analytics.AnalyticsEvents;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.bean.response.CheckUpgradeResponse;
import com.solredex.play.util.AppUtils;

public class NewVersionTipActivity extends BaseActivity implements View.OnClickListener {

    private CheckUpgradeResponse upgradeResponse;

    @Override
    protected void initViews() {
        // A missing extra ends the activity before any view or preference is touched.
        upgradeResponse = (CheckUpgradeResponse) getIntent().getSerializableExtra("CLIENT_VERSION");
        if (upgradeResponse == null) {
            finish();
            return;
        }
        if (!upgradeResponse.activelyCheck) {
            SharedPreferences shared = getSharedPreferences("solredex_shared_preferences", Context.MODE_PRIVATE);
            String mark = shared.getString("preferences_key_new_version_tips_mark", "");
            int versionCount = shared.getInt("preferences_key_new_version_tips_version_count", 0);
            SharedPreferences.Editor editor = shared.edit();
            versionCount++;
            // The counter is kept per startTime: a matching mark adds one, while a new startTime
            // is stored as the mark and resets the count to 1. For example, with mark X and count
            // 2, the same startTime gives 3 and a different one gives 1.
            if (!upgradeResponse.startTime.equals(mark)) {
                editor.putString("preferences_key_new_version_tips_mark", upgradeResponse.startTime);
                versionCount = 1;
            }
            // Stores the time of this showing, in milliseconds since the epoch, alongside the
            // counter.
            editor.putLong("key_new_version_tips_last_date", System.currentTimeMillis());
            editor.putInt("preferences_key_new_version_tips_version_count", versionCount);
            // All three values go in one edit, and apply writes them asynchronously.
            editor.apply();
        }
        TextView btnOk = findViewById(R.id.tv_ok);
        TextView btnCancel = findViewById(R.id.tv_cancel);
        TextView tvMessage = findViewById(R.id.tv_message);
        tvMessage.setText(upgradeResponse.updateDesc);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_check_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.logCheckUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ok:
                // Opens the market page for the package named in the response, then logs the
                // update and closes.
                AppUtils.openMarketPage(NewVersionTipActivity.this, upgradeResponse.packageName);
                AnalyticsEvents.logUpdate();
                finish();
                break;

        }
    }
}
