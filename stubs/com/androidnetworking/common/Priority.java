/*
 * Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (the library is not served by any
 * registry): the order in which queued requests are started.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
