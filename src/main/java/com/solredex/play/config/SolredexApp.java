package com.solredex.play.config;

import android.app.Application;

import com.androidnetworking.AndroidNetworking;
import com.blankj.utilcode.util.Utils;

/**
 * The application: keeps the instance the rest of the code reaches through getInstance() and starts the
 * libraries the app's calls need.
 */
public class SolredexApp extends Application {
    private static SolredexApp instance;

    public static SolredexApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        AndroidNetworking.initialize(getApplicationContext());
    }
}
