/*
 * Animates up to 30 particles that fly from the view's edges toward the point at x = destX and
 * half the view's height, fading as they go. While flying, each onDraw adds one star if fewer than
 * 30 exist and advances every star by its speed. It then removes the stars that arrived, draws the
 * rest and posts the next animation frame. The loop runs until stopFlying clears the flag and the
 * list.
 */
package com.solredex.play.widget.flyingstar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stars that start at the view's edges and fly to the point (destX, middle of the view), fading
 * out as they arrive. In complex mode they differ in size and speed. A star is the drawable given
 * to setDrawableResource, or a white dot without one.
 */
public class FlyingStarView extends View {
    /**
     * Cap on live stars. Since one star is added per frame, the list fills over the first 30
     * frames.
     */
    private static final int MAX_STARS = 30;

    private final List<Star> stars = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Bitmap bitmap;
    private int destX;
    private boolean complexMode;
    /**
     * Checked by onDraw. When it is false, no further frame is posted.
     */
    private boolean flying;

    private static class Star {
        /**
         * startX and startY are the edge point, progress runs from 0 toward 1 along the path, and
         * speed is the progress added per frame.
         */
        float startX, startY, radius, progress, speed;
    }

    public FlyingStarView(Context context) {
        super(context);
    }

    public FlyingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyingStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDestX(int destX) {
        this.destX = destX;
    }

    public void setComplexModeEnable(boolean enable) {
        this.complexMode = enable;
    }

    public void setDrawableResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void startFlying() {
        flying = true;
        invalidate();
    }

    public void stopFlying() {
        flying = false;
        stars.clear();
        invalidate();
    }

    private Star newStar() {
        Star star = new Star();
        int width = getWidth(), height = getHeight();
        // from the left or right edge, or in complex mode also from the top or bottom edge
        int edge = random.nextInt(complexMode ? 4 : 2);
        // Edges 0 and 1 fix x at the left or right and pick y at random; edges 2 and 3 fix y at
        // the top or bottom and pick x at random.
        star.startX = edge == 0 ? 0 : edge == 1 ? width : random.nextFloat() * width;
        star.startY = edge == 2 ? 0 : edge == 3 ? height : random.nextFloat() * height;
        float density = getResources().getDisplayMetrics().density;
        // Radius in dp scaled to pixels: 2 dp in simple mode, 1 to 4 dp in complex mode.
        star.radius = (complexMode ? 1 + random.nextFloat() * 3 : 2) * density;
        // Progress per frame. At 0.02 a simple star takes 50 frames; complex speeds of 0.01 to
        // 0.04 take 100 down to 25 frames.
        star.speed = complexMode ? 0.01f + random.nextFloat() * 0.03f : 0.02f;
        return star;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the size is zero, and every start point would collapse to the origin.
        if (!flying || getWidth() == 0) {
            return;
        }
        if (stars.size() < MAX_STARS) {
            stars.add(newStar());
        }
        float destY = getHeight() / 2f;
        Iterator<Star> iterator = stars.iterator();
        while (iterator.hasNext()) {
            Star star = iterator.next();
            star.progress += star.speed;
            if (star.progress >= 1) {
                iterator.remove();
                continue;
            }
            // Straight-line interpolation: at progress 0.5, a star from x 0 heading to destX 200
            // is at x 100.
            float x = star.startX + (destX - star.startX) * star.progress;
            float y = star.startY + (destY - star.startY) * star.progress;
            // Alpha falls from 255 toward 0 as progress grows; for example, progress 0.25 gives
            // 191.
            paint.setAlpha((int) (255 * (1 - star.progress)));
            if (bitmap != null) {
                // The bitmap is scaled into a square that reaches twice the radius on each side of
                // the point, so it is four radii wide.
                rect.set(x - star.radius * 2, y - star.radius * 2, x + star.radius * 2, y + star.radius * 2);
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                paint.setColor(Color.argb(paint.getAlpha(), 255, 255, 255));
                canvas.drawCircle(x, y, star.radius, paint);
            }
        }
        // Asks for the next animation frame, which keeps the loop going.
        postInvalidateOnAnimation();
    }
}
