/*
 * File helpers for sizing and deleting paths recursively, formatting byte counts, notifying the
 * media scanner, and reading or writing text and JSON in assets or app-private storage.
 * getFileSize and deleteFileAndGetSize walk directories depth-first through their own recursion.
 * The storage helpers reach the application through SolredexApp.getInstance(). Failures are logged
 * or swallowed and reported as 0, an empty string or null rather than thrown.
 */
package com.solredex.play.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solredex.play.config.SolredexApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;

public class FileUtils {
    public static String formatFileSize(long bytes) {
        String unit = "";
        double size;
        // Anything under 1 MiB is shown in KB, so 512 bytes gives 0.5KB and 1536 gives 1.5KB;
        // 1024*1024*1024 still fits in an int.
        if (bytes < 1024 * 1024) {
            size = (double) bytes / 1024;
            unit = "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            size = (double) bytes / (1024 * 1024);
            unit = "MB";
        } else {
            size = (double) bytes / (1024 * 1024 * 1024);
            unit = "GB";
        }
        // Rounds half up to two decimals, but the double result drops trailing zeros, so 1.50
        // prints as 1.5.
        size = new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return size + unit;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long size = 0;
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory cannot be read, and that case counts
                // as size 0.
                if (null == files) {
                    return 0;
                }
                for (File f : files) {
                    size += getFileSize(f.getAbsolutePath());
                }
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 删除文件或文件夹并返回文件大小
     *
     * @param path 路径
     */
    public static long deleteFileAndGetSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        long size = 0;
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (null == files) {
                    return 0;
                }
                for (File f : files) {
                    size += deleteFileAndGetSize(f.getAbsolutePath());
                }
                // Children are removed first because File.delete only removes empty directories;
                // the result of deleting the directory itself is ignored.
                file.delete();
            } else {
                long length = file.length();
                // Only the bytes of files actually deleted are counted, so the total reflects
                // space freed.
                if (file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }
    public static void scanMediaFile(String path) {
        Context context = SolredexApp.getInstance();
        // From KitKat on, the scanner is asked directly; older versions get a media-mounted
        // broadcast with a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + path));
            context.sendBroadcast(intent);
        }
    }
    public static String readAssetFile(String file, Context context) {
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(file);
            // Sizes the buffer from available() and reads once; any exception, such as a missing
            // asset, returns an empty string.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, "utf-8");
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception ex) {
            }
        }
    }

    public static void writeStringToFile(String data,String fileName)
    {

        if(data == null || fileName ==null)
            return;
        // MODE_PRIVATE replaces any existing file of that name, and the string is encoded with the
        // platform default charset.
        try (FileOutputStream fos = SolredexApp.getInstance().openFileOutput(fileName,Context.MODE_PRIVATE))
        {
            fos.write(data.getBytes());

            LogUtils.v();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static JsonElement readJsonFile(String fileName) {
        if(fileName==null)
            return null;

        FileInputStream inputStream = null;
        Reader reader = null;
        JsonElement ret = null;

        try
        {
            Context context = SolredexApp.getInstance();
            // Opens the file from app-private storage; a missing file or unparseable content
            // leaves ret as null.
            inputStream = context.openFileInput(fileName);
            reader = new InputStreamReader(inputStream);
            ret = new JsonParser().parse(reader);
        } catch(FileNotFoundException e)
        {
            LogUtils.w("fileToJson", "FileNotFoundException "+ fileName);
        }catch(Exception e)
        {
            LogUtils.w("fileToJson", "IOException "+ fileName);
        } finally {
            try {
                if(inputStream!=null)
                    inputStream.close();

                if(reader!=null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
