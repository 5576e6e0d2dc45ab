/*
 * Holds a key-to-View map for one native ad view. getInstance builds a new object on every call,
 * so registries are never shared. After release, the next setView or getView rebuilds an empty
 * map.
 */
package com.galviza.ad.yoads.device;

import android.view.View;

import java.util.HashMap;

public class NativeViewRegistry {

    private HashMap<String, View> views = new HashMap<>();

    public static NativeViewRegistry getInstance() {
        synchronized (NativeViewRegistry.class.getSimpleName()) {
            return new NativeViewRegistry();
        }
    }

    private NativeViewRegistry() {
    }

    /**
     * Replaces any earlier view under key; a null view is stored too, so getView then returns
     * null.
     */
    public void setView(String key, View view) {
        if (views == null) {
            views = new HashMap<>();
        }
        if (views.containsKey(key)) {
            views.remove(key);
        }
        this.views.put(key, view);
    }

    public View getView(String key) {
        if (views == null) {
            views = new HashMap<>();
        }
        if (views.containsKey(key)) {
            return views.get(key);
        }
        return null;
    }

    public void release() {
        if (views != null) {
            views.clear();
        }
        views = null;
    }
}
