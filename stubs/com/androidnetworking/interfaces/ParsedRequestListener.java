/*
 * Stand-in for Fast Android Networking's com.androidnetworking.interfaces.ParsedRequestListener (the library is not
 * served by any registry): receives a response parsed into T, on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
