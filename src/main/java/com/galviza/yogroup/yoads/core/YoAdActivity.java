/*
 * Activity shell that hands its lifecycle to an IActivity obtained from AdSdkDelegate.createView
 * by a decoded class name. onCreate builds the delegate and passes it the launch intent and saved
 * state. Each later callback runs the framework's super method first and then forwards to the
 * delegate. If no delegate is produced, the activity just runs as an empty Activity.
 */
package com.galviza.yogroup.yoads.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galviza.ad.IActivity;
import com.galviza.yogroup.yoads.auto.AdSdkDelegate;
import com.galviza.yogroup.yoads.auto.StringDecoder;

public class YoAdActivity extends Activity {

    private IActivity delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?>[] type = new Class[]{Activity.class};
        Object[] args = new Object[]{this};
        // createView matches on this name, and a name it does not recognize leaves the delegate
        // null.
        String clzName = StringDecoder.decode(new int[]{});
        delegate = (IActivity) AdSdkDelegate.getInstance().createView(this, type, args, clzName);
        if (delegate != null) delegate.onCreate(getIntent(), savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) delegate.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the delegate is told of the back press after the default handling,
        // which normally finishes the activity.
        super.onBackPressed();
        if (delegate != null) delegate.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) delegate.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) delegate.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) delegate.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (delegate != null) delegate.onRestart();
    }
}
