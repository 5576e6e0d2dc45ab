/*
 * Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (the library is not served by any
 * registry): the error a request reports. The detail is "connectionError" (no answer), "responseFromServerError"
 * (an HTTP error status) or "parseError" (a body that does not parse into the requested type).
 */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
