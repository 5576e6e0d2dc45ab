/*
 * Serializable holder of two strings; its explicit serialVersionUID fixes the stream class
 * version.
 */
package com.solredex.play.bean.request;

import java.io.Serializable;

public class CheckRequestItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String packageName;
    public String versionName;
}
