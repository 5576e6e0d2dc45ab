package com.solredex.play.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galviza.params.EventEntity;
import com.solredex.play.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered by every BaseActivity while started: posts each connectivity change on EventBus as
 * action "network_change_action" with "data" = the new api.NetType.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventEntity entity = new EventEntity("network_change_action");
        entity.success = true;
        entity.put("data", NetworkUtils.getNetworkType(context));
        EventBus.getDefault().post(entity);
    }
}
