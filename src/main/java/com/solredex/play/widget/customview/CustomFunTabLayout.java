/*
 * Sets TabLayout's private minimum scrollable tab width by reflection, computed from the screen
 * width and a requested tab count.
 */
package com.solredex.play.widget.customview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class CustomFunTabLayout extends TabLayout {



    private int tabNumber = 4;

    public CustomFunTabLayout(Context context) {
        this(context, null);
    }

    public CustomFunTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFunTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void resizeTabs() {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Above four tabs each is (width - width/8) / 4 wide: a 1080px screen gives (1080 - 135) /
        // 4 = 236px, about 4.6 tabs across. Otherwise each gets width / count less the density as
        // an int capped at 3, e.g. 3 tabs at density 2.75 give 360 - 2 = 358px.
        int space = width / (4*2);

        int tabWidth;
        if (tabNumber > 4) {
            tabWidth = (width - space)/4;
        } else {
            int margin = (int) getResources().getDisplayMetrics().density;

            if(margin > 3)
                margin =3;

            tabWidth = width / tabNumber - margin;
        }


        // 通过反射设置 TabLayout 的最小 tab 宽度
        try {
            Field fMinWidth = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            fMinWidth.setAccessible(true);
            fMinWidth.set(this, tabWidth);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void setTabViewNumber(int tabViewNumber) {
        // Counts below one become one, which keeps the division in resizeTabs from being by zero.
        if (tabViewNumber <= 0) {
            tabViewNumber = 1;
        }
        this.tabNumber = tabViewNumber;
        resizeTabs();
        requestLayout();
    }
}
