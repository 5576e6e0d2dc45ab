package com.solredex.play.widget.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * The in-app browser view. It loads sourceUrl, keeps followed links inside itself, puts the
 * page title into the host's title view unless hideTitle is set, and, when the host asks for it,
 * shows the close button once there is a page to go back to.
 */
public class CustomWebView extends WebView {

    private String sourceUrl;
    private boolean hideTitle;

    private Activity activity;
    private TextView titleView;
    private View closeView;
    private boolean showClose;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    /**
     * setSourceUrl must come first: the page is loaded here.
     */
    public void initWebView(Activity activity, TextView titleView, View closeView, boolean showClose) {
        this.activity = activity;
        this.titleView = titleView;
        this.closeView = closeView;
        this.showClose = showClose;

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                updateCloseView();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!hideTitle && CustomWebView.this.titleView != null) {
                    CustomWebView.this.titleView.setText(title);
                }
            }
        });
        updateCloseView();
        loadUrl(sourceUrl);
    }

    private void updateCloseView() {
        if (closeView != null) {
            closeView.setVisibility(showClose && canGoBack() ? VISIBLE : GONE);
        }
    }

    /**
     * Goes one page back, or closes the host when there is no page to go back to.
     */
    public void handleBack() {
        if (canGoBack()) {
            goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void onWebResume() {
        onResume();
    }

    public void onWebPause() {
        onPause();
    }

    public void onWebDestroy() {
        destroy();
    }
}
