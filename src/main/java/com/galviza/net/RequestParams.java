package com.galviza.net;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters of a request. RequestHelper sends them as the request's headers.
 */
public class RequestParams {
	private ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();

	public void put(String key, int value) {
		headers.put(key, String.valueOf(value));
	}

	public void put(String key, String value) {
		headers.put(key, value);
	}

	public ConcurrentHashMap<String, String> getHeaders() {
		return headers;
	}
}
