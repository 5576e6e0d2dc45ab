/*
 * Defers loadData until the fragment is first shown, using three flags. viewCreated is set between
 * onViewCreated and onDestroyView, lazyLoaded is set after the first load, and needLoad permits
 * one load when a hidden fragment is shown. Loading starts from onActivityCreated if the fragment
 * is already visible, from setUserVisibleHint once the view exists, or from onHiddenChanged.
 * onDestroyView resets all three flags, so a rebuilt view loads again.
 */
package com.solredex.play.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * @Desc 继承此fragment，描述当前fragment第一次显示时均会调用
 */

public abstract class AbstractLazyLoadFragment extends Fragment {

    /**
     * view created logo
     */
    private boolean viewCreated = false;

    /**
     * load complete logo
     */
    private boolean lazyLoaded = false;

    /**
     * need reload when fragment is show second time
     */
    private boolean needLoad = true;

    private String tag = "baselazy";


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewCreated = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A nested fragment also needs its parent to be visible; a top-level fragment needs only
        // itself.
        if (isVisibleTo(this) && isAdded() && (getParentFragment() != null && isVisibleTo(getParentFragment()) || (getParentFragment() == null))) {
            loadData();
            lazyLoaded = true;
            if (needLoad) {
                needLoad = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needLoad stays true on this path, so a later hide-then-show calls loadData one more
        // time.
        if (isVisibleTo(this) && !lazyLoaded && viewCreated && isAdded()) {
            loadData();
            lazyLoaded = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A show event while the fragment is not resumed is ignored and keeps needLoad, so loading
        // waits for a later show.
        if (!hidden && !
                isResumed()) {
            return;
        }

        // 不可见->可见(第二次显示)
        if (!hidden && needLoad && isAdded()) {
            loadData();
            needLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        lazyLoaded = false;
        needLoad = true;
    }

    /**
     * 判断当前fragment对于用户是否可见
     */
    private boolean isVisibleTo(Fragment fragment) {
        return (!fragment.isHidden() && fragment.getUserVisibleHint());
    }

    /**
     * @return 是否已完成懒加载
     */
    public boolean isLoaded() {
        return lazyLoaded;
    }

    /**
     * load data at this event,如果需要更新fragment，加载数据请覆写此方法
     */
    protected void loadData() {
    }
}
