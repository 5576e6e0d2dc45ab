/*
 * Empty public class with no fields, methods or superclass.
 */
package com.solredex.play.bean.keeptojosn;

public class Test {
}
