/*
 * Lazy-loading fragment base: onCreateView inflates getLayoutId into rootView, binds ButterKnife
 * and calls initView. The parent's first-visible loadData then calls initData. The host activity
 * is kept from onAttach.
 */
package com.solredex.play.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends AbstractLazyLoadFragment {

    protected Activity activity;
    protected View rootView;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        //绑定到butterknife
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    @Override
    protected void loadData() {
        initData();
    }

    @Override
    public void onDestroy() {
        // Unbinding happens in onDestroy, not onDestroyView, so bound fields still point at old
        // views until the fragment is destroyed or rebinds.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
