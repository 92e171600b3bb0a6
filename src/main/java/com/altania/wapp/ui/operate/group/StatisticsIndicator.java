/*
 * Draws a one-line indicator across the full screen width with an upward triangular notch whose
 * tip sits at a settable horizontal position. setPosition redraws at once, while the triangle size
 * setters take effect on the next measure and draw.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.altania.wapp.R;

public class StatisticsIndicator extends View {
    
    // 三角形动态位置
    private float mPosition;
    // 三角形高度
    private float mTriangleHeight = 10;
    // 三角形宽度的一半
    private float mHalfOfTriangleWidth = 10;
    // 视图的宽度
    private int mSrcWidth = getResources().getDisplayMetrics().widthPixels;
    // 画笔
    private Paint mPaint = new Paint();
    // 参考路径轮廓
    private Path mPath;
    
    public StatisticsIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#4FB8FF"));
        
        mPath = new Path();
    }
    
    public float getPosition() {
        return mPosition;
    }
    
    public void setPosition(float position) {
        mPosition = position;
        invalidate();
    }
    
    public float getTriangleHeight() {
        return mTriangleHeight;
    }
    
    public void setTriangleHeight(float triangleHeight) {
        mTriangleHeight = triangleHeight;
    }
    
    public float getHalfOfTriangleWidth() {
        return mHalfOfTriangleWidth;
    }
    
    public void setHalfOfTriangleWidth(float halfOfTriangleWidth) {
        mHalfOfTriangleWidth = halfOfTriangleWidth;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is filled before each frame, which paints over the triangle from the
        // previous position.
        canvas.drawColor(getResources().getColor(R.color.llyt_bg_group_topparent));
        mPath.reset();
        // The path runs along y = mTriangleHeight from x 0 to the notch, rises to the tip at y 0,
        // and falls back to the line before reaching the screen edge. With the defaults and
        // position 100, the notch spans x 90 to 110.
        mPath.moveTo(0, mTriangleHeight);
        mPath.lineTo(mPosition - mHalfOfTriangleWidth, mTriangleHeight);
        mPath.lineTo(mPosition, 0);
        mPath.lineTo(mPosition + mHalfOfTriangleWidth, mTriangleHeight);
        mPath.lineTo(mSrcWidth, mTriangleHeight);
        
        canvas.drawPath(mPath, mPaint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs do not decide the final size. Width is the screen width and height is
        // mTriangleHeight + 1, so the default of 10 gives 11 pixels, enough to hold the line drawn
        // at y 10.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mSrcWidth, ((int) mTriangleHeight + 1));
    }
    
    /**
     * Erases every pixel of the given canvas to transparent using CLEAR mode.
     */
    protected void clearCanvas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }
}
