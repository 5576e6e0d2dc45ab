/*
 * Stand-in for Fast Android Networking's com.androidnetworking.interfaces.StringRequestListener (the library is not
 * served by any registry): receives a response as text, on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
