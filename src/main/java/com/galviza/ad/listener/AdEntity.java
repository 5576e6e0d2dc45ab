package com.galviza.ad.listener;

/**
 * One request of the SDK: its URL, its method (1 posts the params as JSON, any other is a GET), the
 * params and the listener that gets the answer.
 */
public class AdEntity {

    private int requestMethod;
    private String url;
    private String params;
    private ResponseListener listener;

    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public ResponseListener getListener() {
        return listener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }
}
