package com.solredex.play.cache;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

/**
 * Placeholder backgrounds for images still loading: a small palette of colours picked by index,
 * so neighbouring items get different colours. Each adapter takes a base index from
 * nextBackground() and adds the item position to it.
 */
public class DrawableCache {
    private static final int[] PALETTE = {android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark, android.R.color.holo_purple, android.R.color.holo_red_dark};
    private static final int[] LIGHT_PALETTE = {android.R.color.holo_blue_light, android.R.color.holo_green_light,
            android.R.color.holo_orange_light, android.R.color.darker_gray, android.R.color.holo_red_light};
    private static final SparseArray<Drawable.ConstantState> cache = new SparseArray<>();
    private static int next;

    /**
     * A new base index on every call.
     */
    public static synchronized int nextBackground() {
        return next++;
    }

    /**
     * The colour resource for the index, from the light palette or the darker one.
     */
    public static int getBackgroundResId(int index, boolean light) {
        int[] palette = light ? LIGHT_PALETTE : PALETTE;
        return palette[Math.abs(index % palette.length)];
    }

    /**
     * A new drawable of the index's colour, built from a state kept per colour.
     */
    public static synchronized Drawable getBackgroundDrawable(View view, int index, boolean light) {
        int resId = getBackgroundResId(index, light);
        Drawable.ConstantState state = cache.get(resId);
        if (state == null) {
            state = view.getResources().getDrawable(resId).getConstantState();
            cache.put(resId, state);
        }
        return state.newDrawable(view.getResources());
    }
}
