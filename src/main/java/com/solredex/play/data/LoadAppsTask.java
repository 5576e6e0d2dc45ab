/*
 * Loads the installed-apps map off the main thread with AsyncTask and reports to a callback.
 * onStart runs on the UI thread before the work begins. transform runs on the background thread
 * right after the map is fetched and may replace it. onLoaded then receives the final map on the
 * UI thread. loadApps wraps the given listener in a null-guarding callback and starts a new task,
 * so callers may pass null.
 */
package com.solredex.play.data;

import android.os.AsyncTask;

import com.solredex.play.bean.InstalledAppInfo;

import java.util.HashMap;

public class LoadAppsTask extends AsyncTask<Void, Object, HashMap<String, InstalledAppInfo>> {
    public LoadAppsCallback listener;

    public interface LoadAppsCallback {
        void onStart();

        void onLoaded(HashMap<String, InstalledAppInfo> result);

        /**
         * Runs on the worker thread, so keep UI work out of it; whatever it returns is what
         * onLoaded receives.
         */
        HashMap<String, InstalledAppInfo> transform(HashMap<String, InstalledAppInfo> result);
    }

    public LoadAppsTask(LoadAppsCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.onStart();
    }

    @Override
    protected HashMap<String, InstalledAppInfo> doInBackground(Void... voids) {
        HashMap<String, InstalledAppInfo> map = InstalledAppManager.getInstance().getInstalledApps();
        System.gc();
        return listener != null ? listener.transform(map) : map;
    }

    @Override
    protected void onPostExecute(HashMap<String, InstalledAppInfo> result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onLoaded(result);
    }

    /**
     * The synchronized keyword only guards creating and starting the task, not the load itself,
     * which runs later on the AsyncTask thread.
     */
    public synchronized static void loadApps(final LoadAppsCallback listener) {
        new LoadAppsTask(new LoadAppsCallback() {
            @Override
            public void onStart() {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onLoaded(HashMap<String, InstalledAppInfo> result) {
                if (listener != null) listener.onLoaded(result);
            }

            @Override
            public HashMap<String, InstalledAppInfo> transform(HashMap<String, InstalledAppInfo> result) {
                return listener != null ? listener.transform(result) : result;
            }
        }).execute();
    }
}
