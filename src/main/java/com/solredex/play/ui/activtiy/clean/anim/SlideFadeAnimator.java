package com.solredex.play.ui.activtiy.clean.anim;

import android.view.View;
import android.view.ViewGroup;

import com.a.a.c;
import com.a.a.j;

public class SlideFadeAnimator {
    private boolean enabled = true;
    /**
     * Returns without touching the view while disabled. The start value is read from parent's
     * current width.
     */
    public void animateIn(int i, View view, ViewGroup parent) {
        if (!enabled) {
            return;
        }
        com.a.c.a_2.a(view, 0);
        com.a.a.j xAnim = j.a(view, "translationX", new float[]{
                parent.getWidth(), 0.0f,});
        com.a.a.j aAnim = j.a(view, "alpha",
                new float[]{0, 1.0f,});
        c animSet = new com.a.a.c();
        animSet.a(xAnim, aAnim);
        // The value grows with i: i = 0 gives 100, i = 2 gives 300.
        animSet.b((i + 1) * 100);// 和i处相关
        animSet.c(500);
        animSet.a();
    }

    public void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }
}
