package com.solredex.play.data.cache;

import com.solredex.play.config.SolredexApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Key to text store in app-private storage: one file per key under files/cachestore, so a key can
 * also be handed out as the File a download writes to.
 */
public class CacheStore {
    private static CacheStore instance;
    private File dir;

    private CacheStore() {
        dir = new File(SolredexApp.getInstance().getFilesDir(), "cachestore");
        dir.mkdirs();
    }

    public static synchronized CacheStore getInstance() {
        if (instance == null) instance = new CacheStore();
        return instance;
    }

    /**
     * The file that backs the key; it exists only once something was written to it.
     */
    public File getFile(String key) {
        return new File(dir, key);
    }

    /**
     * Returns the text stored under the key, or null when there is none.
     */
    public synchronized String getString(String key) {
        File file = getFile(key);
        if (!file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(buffer, 0, read, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(getFile(key))) {
            out.write(value.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void remove(String key) {
        getFile(key).delete();
    }
}
