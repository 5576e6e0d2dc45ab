/*
 * Stand-in for Fast Android Networking's com.androidnetworking.interfaces.DownloadListener (the library is not
 * served by any registry): the end of a file download, on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
