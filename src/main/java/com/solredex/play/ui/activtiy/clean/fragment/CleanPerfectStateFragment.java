/*
 * Inflates the perfect-state layout, looks up its views and loads the first cached ad for the
 * CLEAN_RESULT location into the ad container. The ad is requested each time a view is created,
 * and the holder that owns it is released when that view is destroyed.
 */
package com.solredex.play.ui.activtiy.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solredex.play.R;
import com.solredex.play.ads.AdsHolder;
import com.solredex.play.ads.AdsInfoBean;
import com.solredex.play.ads.AdsInfoCache;
import com.solredex.play.ads.AdsLoadProxy;
import com.solredex.play.base.fragment.BaseFragment;

public class CleanPerfectStateFragment extends BaseFragment {
    private Activity hostActivity;
    private LinearLayout perfectLayout;
    private LinearLayout perfectCopyLayout;
    private TextView perfectText;
    private TextView perfectCopyText;
    private ImageView shieldImage;
    private ImageView shieldCopyImage;

    private NestedScrollView scrollView;
    /**
     * A single holder lives as long as the fragment; it is released in onDestroyView, and a view
     * built later loads into the same holder again.
     */
    private AdsHolder adManager = new AdsHolder();
    private LinearLayout adContainer;

    public static CleanPerfectStateFragment newInstance() {
        return new CleanPerfectStateFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a Context that is not an
        // Activity.
        this.hostActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean_perfect_state, container, false);
        perfectLayout = view.findViewById(R.id.ll_perfect);
        perfectCopyLayout = view.findViewById(R.id.ll_perfect_copy);
        perfectText = view.findViewById(R.id.tv_perfect);
        perfectCopyText = view.findViewById(R.id.tv_perfect_copy);
        shieldImage = view.findViewById(R.id.iv_shield);
        shieldCopyImage = view.findViewById(R.id.iv_shield_copy);
        scrollView = view.findViewById(R.id.scrollView);
        adContainer = view.findViewById(R.id.container_ad);
        // Runs after adContainer is looked up, since the ad is placed into it.
        showCleanResultAd();
        return view;
    }

    private void showCleanResultAd() {
        // If no ad is cached for this location, nothing is loaded and the container is left as the
        // layout defines it.
        AdsInfoBean adInfo = AdsInfoCache.getInstance().getFirstAd(AdsInfoBean.AdLocation.CLEAN_RESULT);
        if (null != adInfo)
            AdsLoadProxy.create(adInfo, null, null, adManager, adContainer, false, false);
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout is inflated in onCreateView, so 0 is returned here.
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ad together with the view that showed it, since the fragment instance can
        // outlive its view.
        if (null != adManager)
            adManager.release();
    }
}
