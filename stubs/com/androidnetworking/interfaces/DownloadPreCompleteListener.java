/*
 * Part of the Fast Android Networking stand-in, with NO counterpart in the library: the download listener slot the
 * app's code registers beside the DownloadListener (RequestHelper.downloadFile, implemented by
 * api/handler/BaseHandler). It is called on the main thread once the file is complete, right before
 * DownloadListener.onDownloadComplete(), so the file can be read (the tab file parsed) before completion is reported.
 */
package com.androidnetworking.interfaces;

public interface DownloadPreCompleteListener<T> {
    void onPreComplete(T data);
}
