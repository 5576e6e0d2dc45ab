/*
 * Three sub-category types. Each getter returns the constant's name through toString, so getHot
 * returns "Hot".
 */
package com.solredex.play.bean;

/**
 * @Desc 应用子分类接口切换type
 */

public enum SoftSubType {

    Featured, Hot, New;

    public static String getFeatured() {
        return Featured.toString();
    }

    public static String getHot() {
        return Hot.toString();
    }

    public static String getNew() {
        return New.toString();
    }
}
