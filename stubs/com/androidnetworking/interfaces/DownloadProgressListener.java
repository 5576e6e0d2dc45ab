/*
 * Stand-in for Fast Android Networking's com.androidnetworking.interfaces.DownloadProgressListener (the library is
 * not served by any registry): bytes of the file written so far and its full length, on the main thread.
 */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
