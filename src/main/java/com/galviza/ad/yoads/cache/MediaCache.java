/*
 * Downloads ad media over HTTP into cache files named by the MD5 hex of the URL, and serves them
 * back as streams or paths. downloadToFile records each in-flight URL in activeUrls so that one
 * thread at a time fetches a given URL. openStream waits on that list, then tries the
 * internal=false cache path and then the internal one, and downloads only when neither yields a
 * fresh file. Cached files older than fourteen days are deleted on lookup instead of being
 * returned. The cache directory depends on SDK level and storage permission, and every context
 * lookup goes through YoAds.getInstance().
 */
package com.galviza.ad.yoads.cache;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.device.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MediaCache {
    /**
     * Public, mutable map from a file extension (with its leading dot) to a MIME type, filled once
     * when the class loads.
     */
    public static HashMap<String, String> mimeTypes;

    static {
        mimeTypes = new HashMap();
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".js", "application/x-javascript");
    }

    private static MediaCache instance = null;
    /**
     * Built lazily on the first download and reused after that, with a 10 s connect timeout and 30
     * s read and write timeouts.
     */
    private OkHttpClient httpClient;
    // urls currently being downloaded
    private List<String> activeUrls = Collections.synchronizedList(new ArrayList());

    /**
     * Lazily creates the one shared instance; locking on the class keeps two first callers from
     * each building one.
     */
    public static MediaCache getInstance() {
        synchronized (MediaCache.class) {
            if (instance == null) {
                instance = new MediaCache();
            }
            return instance;
        }
    }

    private MediaCache() {
    }

    /**
     * Downloads to the default path, because a null cachePath makes downloadToFile use
     * getCachePath(url, false).
     */
    private File getFile(String url) {
        return downloadToFile(url, null);
    }

    /**
     * Returns the written file. It returns null for an empty url, a download of the same url
     * already running, a non-2xx status, a missing body, no cache dir, or any exception. Every
     * exit after the add removes url from activeUrls, so later calls can retry it.
     */
    public File downloadToFile(String url, String cachePath) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The check and the add are one step, so two threads never download the same url at once.
        synchronized (activeUrls) {
            if (activeUrls.contains(url)) {
                return null;
            }
            activeUrls.add(url);
        }
        Response response = null;
        OutputStream out = null;
        File cacheFile = null;
        try {
            if (httpClient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                httpClient = builder.readTimeout(30000L, TimeUnit.MILLISECONDS).writeTimeout(30000L, TimeUnit.MILLISECONDS).connectTimeout(10000L, TimeUnit.MILLISECONDS).build();
            }
            Request request = new Request.Builder().url(url).build();
            response = httpClient.newCall(request).execute();
            int code = response.code();
            // Only 2xx counts as success; for example, a 304 or 404 returns null and writes
            // nothing.
            if (code < 200 || code >= 300) {
                activeUrls.remove(url);
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                activeUrls.remove(url);
                return null;
            }
            InputStream in = body.byteStream();
            // This falls back to the same internal=false path that openStream and getLocalPath try
            // first, so a file written here is found there.
            if (TextUtils.isEmpty(cachePath)) {
                cachePath = getCachePath(url, false);
            }

            if (cachePath == null) {
                activeUrls.remove(url);
                return null;
            }

            cacheFile = new File(cachePath);
            // append=false truncates any older copy at this path.
            out = new FileOutputStream(cacheFile, false);

            // Copies in 10240-byte chunks. read returns -1 at end of stream and may fill less than
            // the buffer, so only len bytes are written each pass.
            int step = 10240;

            byte[] buff = new byte[step];
            while (true) {
                int len = in.read(buff, 0, buff.length);
                if (len == -1) {
                    break;
                }
                out.write(buff, 0, len);
            }
            out.flush();
            activeUrls.remove(url);

            return cacheFile;

        } catch (Exception e) {
            e.printStackTrace();
            // A copy cut off midway (a network error or timeout) would be served as a whole one,
            // so it is deleted; finally closes its stream.
            if (out != null) {
                cacheFile.delete();
            }
            activeUrls.remove(url);
            return null;
        } finally {
            // Closing the response also closes its body stream and frees the connection.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Returns a stream on a fresh cached copy of url, downloading it when no cached copy is
     * usable; returns null when every step fails.
     */
    public InputStream openStream(String url) {
        long start = System.currentTimeMillis();
        // wait for a running download of the same url, at most two minutes
        while (activeUrls.contains(url)) {
            long time = System.currentTimeMillis();
            long waited = time - start;
            if (waited > 120000) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        // The internal=false path is tried before the internal cache dir; openLocalStream deletes
        // and skips any copy past its age limit.
        InputStream in = openLocalStream(getCachePath(url, false));
        if (in == null) {
            in = openLocalStream(getCachePath(url, true));
        }

        if (in != null) {
            return in;
        }

        // getFile returns null when another thread has started downloading the same url, and then
        // this method returns null.
        File file = getFile(url);
        if (file != null) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Does the same two-path lookup as openStream but returns the path of a fresh file, and never
     * downloads. The probe stream is closed at once, and expired copies are deleted along the way.
     */
    public String getLocalPath(String url) {
        String path = getCachePath(url, false);
        InputStream in = openLocalStream(path);
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
            }
            return path;
        }

        path = getCachePath(url, true);
        in = openLocalStream(path);
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
            }
            return path;
        }

        return null;
    }

    /**
     * Returns an open stream only for an existing, unexpired file; an empty path, a missing file
     * or an expired file (which gets deleted) gives null.
     */
    private InputStream openLocalStream(String path) {
        if (!TextUtils.isEmpty(path)) {
            File local = new File(path);

            if (local.exists()) {
                boolean expired = isExpired(local);
                if (!expired) {
                    try {
                        return new FileInputStream(local);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    boolean deleted = local.delete();
                    Log.i("SkyDev", "getStream, local is exists and time out delete is " + deleted);
                }
            }
        }
        return null;
    }

    /**
     * Age is measured from the last write. For example, a file written 15 days ago has now - last
     * ≈ 1296000000 > 1209600000, so it is expired.
     */
    private boolean isExpired(File file) {
        long last = file.lastModified();
        long now = System.currentTimeMillis();
        long timeout = 1209600000;// 14 day
        if (now - last > timeout) {
            return true;
        }
        return false;
    }

    private String getCachePath(String url, boolean internal) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dir = getCacheDir(internal);
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        // The name is the MD5 hex of the url, so a given url always maps to the same file name
        // within a dir.
        return dir + File.separator + getFileName(url);
    }

    private String getCacheDir(boolean internal) {
        // The external cache dir is used only when internal is false and either the SDK is below M
        // or WRITE_EXTERNAL_STORAGE is granted. Every other case falls to the app's internal cache
        // dir, so both lookups can yield the same path. A null external dir returns null rather
        // than falling back.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasStoragePermission())
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!internal) {
                File externalCacheDir = YoAds.getInstance().getAppContext().getExternalCacheDir();
                if (externalCacheDir == null) {
                    return null;
                } else {
                    return externalCacheDir.getAbsolutePath();
                }
            }
        }
        return YoAds.getInstance().getAppContext().getCacheDir().getAbsolutePath();
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(YoAds.getInstance().getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private String getFileName(String url) {
        return Md5Util.Companion.md5Hex(url);
    }
}
