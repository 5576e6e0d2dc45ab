/*
 * Static helpers over the AndroidNetworking library for GET, POST and resumable downloads. A GET
 * is built by buildRequest, with optional headers at LOW priority, and then handed to
 * applyCallback. applyCallback picks parsed-object or plain-text delivery from the callback's
 * class. downloadFile derives a resume offset from the file on disk, and downloadToPath turns it
 * into a Range header. POSTs send the entity as a JSON body at MEDIUM priority, parsed into the
 * callback's generic type.
 */
package com.galviza.net;

import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadPreCompleteListener;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;

/**
 * based on 'Android Networking.jar',<br>
 * add some commonly used operations
 * 
 */
public class RequestHelper {
	private static RequestHelper instance = new RequestHelper();
	
	public static void getTyped(String url, RequestParams params,TypedCallback callback, Object tag) {
		com.androidnetworking.common.ANRequest request = buildRequest(url, params, tag);
		applyCallback(request, callback);
	}
	
	public static void getText(String url,RequestParams params,StringCallback callback) {
		// Text GET without a tag; null is passed on to setTag.
		getTextWith(url, params, callback, null);
	}
	
	//access text response data
	public static void getTextWith(String url,RequestParams params,StringCallback callback,Object tag) {
		com.androidnetworking.common.ANRequest request = buildRequest(url,params,tag);
		applyCallback(request, callback);
	}
	
	private static com.androidnetworking.common.ANRequest buildRequest(String url,RequestParams params, Object tag) {
		com.androidnetworking.common.ANRequest.GetRequestBuilder builder = com.androidnetworking.AndroidNetworking.get(url)
				.setTag(tag);
        // Headers come only from params: null params or a null header map skip addHeaders
        // entirely.
        ConcurrentHashMap headers = null;
        if(params != null) {
            headers = params.getHeaders();
        }

		if(headers != null) {
			builder.addHeaders(headers);
		}
		// GETs are queued at LOW priority, below the MEDIUM used for posts.
		return builder.setPriority(Priority.LOW).build();
	}
 
	/**
	 * TypedCallback -> Type OR onPrepare()
	 * StringCallback -> java.lang.String
	 * @param request 任意请求逻辑对象
	 * @param callback 响应回调，如果响应processor中需要实现返回结果，那么callback请实现onStart()方法，并且return true
	 */
	private static void applyCallback(com.androidnetworking.common.ANRequest request, Object callback) {
		// If the callback is null, or is neither a TypedCallback nor a StringCallback, no getAs
		// method is called on the request.
		if(callback != null) {
			if(callback instanceof TypedCallback) {
				TypedCallback<?> typedCallback = (TypedCallback<?>) callback;
				// The default onPrepare returns the first generic argument of the callback's
				// direct superclass. For example, a subclass declared as TypedCallback<UserList>
				// yields UserList, which becomes the parse TypeToken.
				Type type = typedCallback.onPrepare();
				if(type != null) {
					request.getAsParsed((TypeToken) TypeToken.get(type), typedCallback);
				} else {
					// Reached when onPrepare returns null, before any response handling is
					// attached.
					throw new RuntimeException("At least set one return type");
				}
			} else if(callback instanceof StringCallback) {
				StringCallback stringCallback = (StringCallback) callback;
				request.getAsString(stringCallback);
			}
		}
	}
	
	/**
	 * 下载之后放到指定位置下的指定名称
	 * @param url
	 * @param file
	 * @param progressListener
	 * @param downloadListener
	 * @param errorListener
	 * @param tag
	 */
	public static void downloadFile(String url,File file,com.androidnetworking.interfaces.DownloadProgressListener progressListener,
			com.androidnetworking.interfaces.DownloadListener downloadListener,DownloadPreCompleteListener errorListener,Object tag) {
		// Resume offset: an existing, writable file's length. For example, 4096 bytes on disk
		// leads to "bytes=4096-", while a missing or unwritable file starts at 0.
		long downloadCursor = 0;
		if (file.exists() && file.canWrite()) {
			downloadCursor = file.length();
		}
		
		// The file needs a parent path, since getParentFile() is dereferenced here.
		downloadToPath(url, file.getParentFile().getAbsolutePath(), file.getName(), downloadCursor, progressListener, downloadListener, errorListener, tag);
	}
	
	/**
	 * 下载指定位置
	 * @param url
	 * @param filePath
	 * @param fileName
	 * @param downloadCursor
	 * @param progressListener
	 * @param downloadListener
	 * @param errorListener
	 * @param tag
	 */
	public static void downloadToPath(String url,String filePath,String fileName,
			long downloadCursor,com.androidnetworking.interfaces.DownloadProgressListener progressListener,
			com.androidnetworking.interfaces.DownloadListener downloadListener,DownloadPreCompleteListener errorListener,Object tag) {
		com.androidnetworking.common.ANRequest.DownloadBuilder builder = com.androidnetworking.AndroidNetworking.download(url, 
				filePath, fileName
		);
		
		// Only a positive cursor adds the open-ended Range header; zero or less downloads from the
		// start.
		if(downloadCursor > 0) {
			String range = "bytes=" + downloadCursor + "-";
			builder.addHeaders("Range", range);
		}
		
		com.androidnetworking.common.ANRequest request = builder.setTag(tag).setPriority(Priority.LOW).build();
		
        // Both listeners are attached before startDownload, which hands completion to
        // downloadListener.
        request.setDownloadProgressListener(progressListener).setDownloadPreCompleteListener(errorListener).startDownload(downloadListener);
	}
	
	/**
	 * post entity 
	 * @param url
	 * @param entity
	 * @param callback
	 */
	public static <M> void postTyped(String url, M entity,TypedCallback callback){
		// callback supplies the parse type through onPrepare, so it must not be null.
		com.androidnetworking.AndroidNetworking.post(url).addApplicationJsonBody(entity).setPriority(Priority.MEDIUM).build().getAsParsed(TypeToken.get(callback.onPrepare()), callback);
	}
	
	/**
	 * 
	 * @param url
	 * @param entity
	 * @param params headers
	 * @param callback
	 * @param tag
	 */
	public static <M> void postTypedWith(String url, M entity,RequestParams params,TypedCallback callback, Object tag){
		// Unlike the GET path, params must be non-null here, because its headers go straight to
		// addHeaders.
		com.androidnetworking.AndroidNetworking.post(url).addApplicationJsonBody(entity).addHeaders(params.getHeaders()).setTag(tag).setPriority(Priority.MEDIUM).build()
				.getAsParsed(TypeToken.get(callback.onPrepare()), callback);
	}
}
