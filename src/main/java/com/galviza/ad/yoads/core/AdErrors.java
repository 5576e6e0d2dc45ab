package com.galviza.ad.yoads.core;

/**
 * Load errors, each with the code the listeners get.
 */
public enum AdErrors {
    /**
     * No ad: the service had none, its answer was unreadable, or it could not be reached.
     */
    ErrorInfo(100);

    private final int code;

    AdErrors(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
