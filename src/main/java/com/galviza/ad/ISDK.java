package com.galviza.ad;

import android.app.Application;
import android.content.Context;

/**
 * The SDK entry the facade holds: set-up, channel and version.
 */
public interface ISDK {
    void setNetType(String netType);

    String getNetType(Context context);

    String getVersionName();

    void debugSDK(boolean debug);

    void initSDK(Context context, String channel);

    void initSDK(Application application, String channel);

    Context getAppContext();

    String getYoChannel();

    int getYoAdsChannelType();

    void destroy();
}
