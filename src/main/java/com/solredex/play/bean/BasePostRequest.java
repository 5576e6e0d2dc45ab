/*
 * Request envelope that pairs a freshly built RequestHeader with a caller-supplied body of any
 * type.
 */
package com.solredex.play.bean;

/**
 * 发到服务器上的基本格式
 */

public class BasePostRequest<T> {
    public RequestHeader reqHead;
    public T reqBody;


    public BasePostRequest(T reqBody) {
        reqHead = new RequestHeader();
        this.reqBody = reqBody;
    }
}
