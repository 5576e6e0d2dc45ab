/*
 * Header fields sent with each request; client type and sign are fixed at construction.
 */
package com.solredex.play.bean;

public class RequestHeader {
    public String clientType = "4";
    public String sign = "qwertyuiop";
}
