/*
 * Shows a web page whose address arrives in the WebSite extra, and finishes at once if it is
 * empty. The toolbar title and visibility come from the extras, but a showTitle query parameter in
 * the URL overrides the hide flag. Back clicks go to the web view's own history handling, and the
 * close button finishes the activity. Lifecycle calls are forwarded to the web view.
 */
package com.solredex.play.ui.activtiy;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.base.activity.BaseActivity;
import com.solredex.play.widget.customview.CustomWebView;

/**
 * web页面加载Activity
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private String webUrl; //网页链接

    private String titleText = "";//抬头文字

    /**
     * Starts from the KEY_HIDE_TITLE extra; parseShowTitle may override it before initTitleBar
     * reads it.
     */
    private boolean hideTitle; //是否隐藏标题

    private CustomWebView webView; //展示内容

    private TextView titleView;

    private ImageView backButton;

    private View rightButton;

    private Button closeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Extras are read here rather than in initViews, so the early finish for an empty URL happens
     * before any view setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从Intent中拿数据
        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra("WebSite");
            titleText = getIntent().getStringExtra("titleStr");
            hideTitle = getIntent().getBooleanExtra("KEY_HIDE_TITLE", false);
        }

        // After finish here onResume and onPause do not run, but onDestroy does, with webView
        // still null.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        // Must run before initTitleBar, which reads hideTitle to hide the toolbar.
        parseShowTitle(webUrl);

        // Assigns titleView and closeButton, which initWebView below receives, so it must come first.
        initTitleBar();

        webView = findViewById(R.id.custom_web_view);
        webView.setHideTitle(false);
        webView.setSourceUrl(webUrl);
        webView.initWebView(WebViewActivity.this, titleView, closeButton, true);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
    
    /**
     * Decodes the URL. For a redirect wrapper it keeps the text from the last "url=http" onward,
     * without the "url=" prefix, then reads showTitle from that inner address. For example, an
     * inner query ending in showTitle=F hides the toolbar and showTitle=t shows it, since case is
     * ignored. Any other value, or no parameter, leaves hideTitle as it was. Parse errors are only
     * printed.
     */
    private void parseShowTitle(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            url = Uri.decode(url);
            if (url.contains("url_redirect")) {
                url = url.substring(url.lastIndexOf("url=http") + "url=".length());
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            String showTitle = uri.getQueryParameter("showTitle");
            if (TextUtils.isEmpty(showTitle)) {
                return;
            }
            if ("T".equalsIgnoreCase(showTitle)) {
                hideTitle = false;
            } else if ("F".equalsIgnoreCase(showTitle)) {
                hideTitle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The title text is set only when the extra is non-empty, so the layout's default text stays
     * otherwise. The toolbar is hidden when hideTitle is true.
     */
    private void initTitleBar() {
        titleView = findViewById(R.id.layout_title_content);
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText == null ? "" : titleText);
        }
        backButton = findViewById(R.id.layout_title_back);
        backButton.setOnClickListener(this);

        rightButton = findViewById(R.id.layout_title_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        closeButton = findViewById(R.id.title_close);
        closeButton.setOnClickListener(this);

        //标题栏设置
        Toolbar mToolbar = findViewById(R.id.main_toolbar);
        if (hideTitle) {
            mToolbar.setVisibility(View.GONE);
        }


    }


    /**
     * Back goes through the web view's handleBack rather than closing the activity; only the close
     * button finishes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_back:
                webView.handleBack();
                break;
            case R.id.title_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onWebResume();
    }

    /**
     * The null check covers the early finish in onCreate, where webView was never assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.onWebDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onWebPause();
    }
}
