/*
 * Declares an empty public class with no fields or methods.
 */
package com.solredex.play.ads;

public class AdPlaceholder {
}
