/*
 * Settings screen with two rows that open document pages in WebViewActivity and a back button that
 * closes it. One click handler serves all three views.
 */
package com.solredex.play.ui.activtiy.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.ui.activtiy.WebViewActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        findViewById(R.id.layout_policy).setOnClickListener(this);
        findViewById(R.id.layout_service_term).setOnClickListener(this);
        findViewById(R.id.layout_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.layout_title_content)).setText(R.string.settings);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view not listed here are ignored.
        switch (v.getId()) {
            case R.id.layout_policy:
                // The page address travels in the WebSite extra, so the key must match the one
                // WebViewActivity reads.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WebSite", "http://docs.example/privacy_policy.html");
                startActivity(intent);
                break;
            case R.id.layout_service_term:
                // Follows the same pattern as the policy row, with the terms page address.
                Intent termsIntent = new Intent(this, WebViewActivity.class);
                termsIntent.putExtra("WebSite", "http://docs.example/terms_of_service.html");
                startActivity(termsIntent);
                break;
            case R.id.layout_title_back:
                finish();
                break;
        }
    }
}
