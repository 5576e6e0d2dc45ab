package com.galviza.ad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The ad screen's logic; the Activity shell forwards its lifecycle calls to it.
 */
public interface IActivity {
    void onCreate(Intent intent, Bundle savedInstanceState);

    void onDestroy();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void onStart();

    void onRestart();
}
