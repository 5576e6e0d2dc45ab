package com.galviza.ad.listener;

import okhttp3.Response;

/**
 * Single-method listener taking an okhttp3 Response, with no separate error method: a request that got
 * no answer passes null.
 */
public interface ResponseListener {
    void onResponse(Response response);
}
