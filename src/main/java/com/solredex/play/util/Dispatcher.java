/*
 * Callback contract whose single method accepts any number of untyped arguments.
 */
package com.solredex.play.util;

public interface Dispatcher {
    void dispatch(Object... objects);
}
