package com.galviza.ad.listener;

import okhttp3.ac;

/**
 * Single-method listener taking an okhttp3 ac value, with no separate error method.
 */
public interface ResponseListener {
    void onResponse(ac response);
}
