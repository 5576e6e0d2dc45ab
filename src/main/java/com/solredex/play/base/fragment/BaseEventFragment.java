/*
 * Fragment base that registers with the default EventBus in onCreate and unregisters in onDestroy,
 * so it gets events across view rebuilds. The empty subscriber uses the default posting thread
 * mode, whatever its name says.
 */
package com.solredex.play.base.fragment;

import android.os.Bundle;

import com.galviza.params.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseEventFragment extends BaseFragment {

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    @SuppressWarnings("UnusedParameters")
    @Subscribe
    public void onEventMainThread(EventEntity event) {
    }
}
