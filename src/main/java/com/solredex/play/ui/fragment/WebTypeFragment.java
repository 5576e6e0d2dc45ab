/*
 * Shows a web page in a CustomWebView inside a fragment. prepareArguments stores the tab type, URL
 * and tab item in the arguments. initView reads them back, hides the toolbar, wires the title bar
 * clicks and finds the web view, and initData then gives the web view its URL and title views.
 * Resume, pause and destroy are passed on to the web view, so initView must have run before any of
 * them.
 */
package com.solredex.play.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.solredex.play.R;
import com.solredex.play.base.fragment.BaseFragment;
import com.solredex.play.bean.MainTabType;
import com.solredex.play.bean.response.FunTabItem;
import com.solredex.play.widget.customview.CustomWebView;

public class WebTypeFragment extends BaseFragment implements View.OnClickListener {

    protected String tabType;
    protected FunTabItem funTabItem;
    private static final String TAG = "WebTypeFragment";


    // 为 true 时隐藏 toolbar
    private boolean hideToolbar = true;
    private String title =  "";
    private String url;

    private CustomWebView webView;

    @BindView(R.id.layout_title_content)
    public  TextView tv_title;

    @BindView(R.id.layout_title_right)
    public  View layot_title_right;

    @BindView(R.id.layout_title_back)
    public  ImageView layout_title_back;

    @BindView(R.id.title_close)
    public Button title_close;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Keys are the MainTabType simple name, "key_url" and the WebTypeFragment simple name;
     * readArguments reads the same three keys.
     */
    public void prepareArguments(String tabType, String url, FunTabItem funTabItem) {
        Bundle b = new Bundle();
        b.putString(MainTabType.class.getSimpleName(), tabType);
        b.putString("key_url", url);
        b.putParcelable(WebTypeFragment.class.getSimpleName(), funTabItem);

        setArguments(b);
    }

    /**
     * Throws when neither prepareArguments nor another setArguments call has given this fragment
     * arguments.
     */
    protected void readArguments() {
        Bundle b = getArguments();
        if (b == null) {
            throw new NullPointerException("fragment getArguments() return null");
        }
        tabType = b.getString(MainTabType.class.getSimpleName());
        funTabItem = b.getParcelable(WebTypeFragment.class.getSimpleName());
        url = b.getString("key_url");


    }

    @Override
    protected void initView() {

        // Read here rather than in onCreate, so url is set by the time initData passes it to the
        // web view.
        readArguments();
        Toolbar toolbar= rootView.findViewById(R.id.main_toolbar);
        if (hideToolbar) {
            toolbar.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title == null ? "" : title);
        }

        layout_title_back.setOnClickListener(this);

        // The right title view is always made visible and routed to onClick.
        layot_title_right.setVisibility(View.VISIBLE);
        layot_title_right.setOnClickListener(this);

        title_close.setOnClickListener(this);

        // Found by id instead of by binding; it stays null until this line runs.
        webView = rootView.findViewById(R.id.custom_web_view);
    }

    @Override
    protected void initData() {
        webView.setSourceUrl(url);
        webView.initWebView(getActivity(),tv_title,title_close,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_back:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onWebResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.onWebDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onWebPause();

    }


}
