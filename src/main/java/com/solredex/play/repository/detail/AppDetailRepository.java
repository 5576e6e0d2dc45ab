package com.solredex.play.repository.detail;

import com.solredex.play.bean.response.AppDetailInfo;

import java.util.HashMap;

/**
 * App details received in this process, by package name, so a detail screen opened again shows
 * the last reply at once while its new request runs.
 */
public class AppDetailRepository {
    private static AppDetailRepository instance;
    private HashMap<String, AppDetailInfo> details = new HashMap<>();

    public static synchronized AppDetailRepository getInstance() {
        if (instance == null) instance = new AppDetailRepository();
        return instance;
    }

    /**
     * The last detail stored for the package, or null.
     */
    public synchronized AppDetailInfo getDetail(String packageName) {
        return details.get(packageName);
    }

    /**
     * Stores a detail reply under its own package name.
     */
    public synchronized void putDetail(AppDetailInfo detail) {
        details.put(detail.getPackageName(), detail);
    }
}
