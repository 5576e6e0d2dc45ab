package com.solredex.play.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具类：
 * <p>
 * 1、屏幕的宽（像素,如：1280）
 * <p>
 * 2、屏幕的高（像素,如：800）
 */

public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 获取屏幕宽度,单位像素
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    /**
     * 获取屏幕高度,单位像素
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * @param size      ui的尺寸，单位
     */
    public static int scaleToPx(Context context, float size) {
        // The width in dp: dpToPx below turns the scaled size back into pixels once.
        float uiWidth = getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
        if (uiWidth > 0) {
            size = (size * uiWidth) / 720.0f;
        }
        return dpToPx(context, size);
    }
}
