/*
 * Singleton wrapper over one private SharedPreferences file. The Context and SharedPreferences are
 * fetched lazily and cached in fields. The constructor ignores its argument and takes the
 * application instance through getContext. Every put writes synchronously with commit, blocking
 * the calling thread until the write completes, and every get returns the supplied default when
 * the key is absent.
 */
package com.solredex.play.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.solredex.play.config.SolredexApp;

public class PrefsManager {
    private static PrefsManager instance;
    private Context context;
    /**
     * 配置
     */
    private SharedPreferences prefs;

    private PrefsManager(Context context) {
        this.context = getContext();
        this.prefs = getPrefs();
    }

    /**
     * Creates the handle on first use and reuses it afterwards, so all accessors share one
     * preferences object.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = getContext().getSharedPreferences("solredex_shared_preferences",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private Context getContext() {
        if (context == null) {
            context = SolredexApp.getInstance();
        }
        return context;
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                instance = new PrefsManager(SolredexApp.getInstance());
            }
        }
        return instance;
    }

    public void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    public long getLong(String key, long defaultLongValue) {
        return getPrefs().getLong(key, defaultLongValue);
    }

    /**
     * Storing a null value removes the key, so a later getString returns the default.
     */
    public void putString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public String getString(String key, String defaultStringValue) {
        return getPrefs().getString(key, defaultStringValue);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultBooleanValue) {
        return getPrefs().getBoolean(key, defaultBooleanValue);
    }

}
