/*
 * Draws a square arc gauge on top of a text view's text: a background track and a coloured arc
 * whose sweep follows the last setProgress call. setProgress stores the sweep and invalidates, and
 * onDraw rebuilds both paints and redraws both arcs each time. setTextSize(int) picks a text size
 * from the character count of a number.
 */
package com.solredex.play.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ArcProgressView extends AppCompatTextView {
    // 圆弧的宽度
    private float strokeWidth = dpToPx(1.5f);

    // 中间的进度百分比的字符串的字体
    private float textSize = 0;
    // 中间的进度百分比，不带%符号
    private String progressText = "0";

    // 圆弧起始角度与扫过的角度
    private float startAngle = 135;
    /**
     * Canvas angles run clockwise from three o'clock, so a start of 135 with a sweep of 270 begins
     * at the lower left, passes over the top and ends at the lower right, leaving the bottom
     * quarter open.
     */
    private float sweepAngle = 270;
    // 设置进度
    private float progressSweep = 0;
    // 加载进度用时
    private int animDuration = 3000;
    // 圆弧距离画布的距离
    private float arcMargin = 30;
    private String maxText = "10000";//目标数目最大

    private int textPadding = 40;


    public ArcProgressView(Context context) {
        super(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width sets the arc's square. Halving then doubling drops an odd pixel, so a
        // width of 201 gives a 200 by 200 square, which is then inset by strokeWidth so the stroke
        // stays inside the view.
        int width = getWidth() / 2;
        float left = 0;
        float top = 0;
        float right = width * 2;
        float bottom = width * 2;

        RectF rectF = new RectF(left + strokeWidth, top + strokeWidth, right - strokeWidth, bottom - strokeWidth);

        // 绘制灰色背景的弧线
        drawBackgroundArc(canvas, rectF);
        // 绘制彩色的弧线
        drawProgressArc(canvas, rectF);
    }

    /**
     * 绘制灰色背景的弧线
     *
     * @param canvas
     * @param rectF
     */
    private void drawBackgroundArc(Canvas canvas, RectF rectF) {
        Paint mBgArcPaint = new Paint();

        mBgArcPaint.setColor(Color.parseColor("#e6e6e6"));

        mBgArcPaint.setStrokeJoin(Paint.Join.ROUND); //设置画笔为圆形
        mBgArcPaint.setStrokeCap(Paint.Cap.ROUND);   //设置画笔为圆角
        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setAntiAlias(true); //抗锯齿
        mBgArcPaint.setStrokeWidth(strokeWidth);
        // 绘制圆弧

        canvas.drawArc(rectF, startAngle, sweepAngle, false, mBgArcPaint);
    }

    /**
     * 绘制彩色的弧线
     *
     * @param canvas
     * @param rectF
     */
    private void drawProgressArc(Canvas canvas, RectF rectF) {

        Paint mProgressArcPaint = new Paint();
        mProgressArcPaint.setStrokeJoin(Paint.Join.ROUND); //设置画笔为圆形
        mProgressArcPaint.setStrokeCap(Paint.Cap.ROUND);   //设置画笔为圆角
        mProgressArcPaint.setStyle(Paint.Style.STROKE);
        mProgressArcPaint.setAntiAlias(true); //抗锯齿
        mProgressArcPaint.setStrokeWidth(strokeWidth);

        mProgressArcPaint.setColor(Color.parseColor("#32a5f5"));
        // 绘制圆弧
        canvas.drawArc(rectF, startAngle, progressSweep, false, mProgressArcPaint);
    }


    /************************* 公共方法 *****************************************/

    /**
     * 将 dp 转换为 px
     */
    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 3, 1.5dp gives 4.5 + 0.5 = 5px.
        return (int) (scale * dp + (dp >= 0 ? 0.5f : -0.5f));
    }


    /**
     * 设置进度
     */
    public void setProgress(int max, int v) {

        if (v > max)
            v = max;

        int totalNum = Integer.valueOf(this.progressText);

        // Sweep is the clamped fraction of 270 degrees: max 100 and v 40 give 108 degrees, and v
        // 150 is clamped to 100 and gives the full 270.
        this.progressSweep = ((float) v / (float) max) * this.sweepAngle;

        invalidate();
    }


    /**
     * 根据数字位数设置文字大小
     **/
     public void setTextSize(int currTotalNum){

          // The length counts a minus sign, so -1000 has length 5. For example 12345 has 5
          // characters and gets 40dp.
          int len = String.valueOf(currTotalNum).length();
          float sizePx = 0;

          if(len <= 4){
              sizePx = dpToPx(50);
          }
          else if(len > 4 && len <= 6){
              sizePx = dpToPx(40);
          }
          else if(len > 6 && len <= 8){
              sizePx = dpToPx(30);
          }
          else if(len > 8){
              sizePx = dpToPx(25);
          }

          textSize = sizePx;
          // Calls TextView's pixel-unit float overload, not this int overload, so there is no
          // recursion.
          setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

}
