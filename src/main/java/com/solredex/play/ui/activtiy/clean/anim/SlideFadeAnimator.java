/*
 * Slides a view in from its parent's right edge while fading it from transparent to opaque,
 * delayed by its index so a series of views enters in a staggered cascade; setEnabled turns this
 * off for later calls.
 */
package com.solredex.play.ui.activtiy.clean.anim;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideFadeAnimator {
    private boolean enabled = true;
    public void animateIn(int i, View view, ViewGroup parent) {
        if (!enabled) {
            return;
        }
        // Alpha is set to 0 before starting so the view stays hidden through the start delay.
        com.nineoldandroids.view.ViewHelper.setAlpha(view, 0);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{
                parent.getWidth(), 0.0f,});
        ObjectAnimator aAnim = ObjectAnimator.ofFloat(view, "alpha",
                new float[]{0, 1.0f,});
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnim, aAnim);
        // The delay grows by 100 ms per index, starting at 100: i = 0 waits 100 ms and i = 2 waits
        // 300 ms.
        animSet.setStartDelay((i + 1) * 100);// 和i处相关
        animSet.setDuration(500);
        animSet.start();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
