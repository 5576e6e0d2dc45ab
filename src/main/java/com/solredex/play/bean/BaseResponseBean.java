/*
 * Generic server reply: a status code, its description and a typed payload.
 */
package com.solredex.play.bean;

/**
 * 返回服务器基类
 */

public class BaseResponseBean<T> {
    public int code;
    public String codeDesc;
    public T data;
}
