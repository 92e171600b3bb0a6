/*
 * Draws a translucent grey oval that grows from a smaller to a larger size, driven by a
 * ValueAnimator. Size limits and orientation are read from XML attributes first, and the
 * constructor then derives the starting edges and the animator range from them. Each animation
 * step sets the oval's edges and half-width and invalidates. onDraw only reads those fields, so
 * nothing shows until startAnimation runs. The view always measures itself as maxWidth by
 * maxHeight.
 */
package com.altania.wapp.ui.operate.center.newcenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.R;

public class Indicator extends View implements ValueAnimator.AnimatorUpdateListener {
    //最大宽度
    private int maxWidth = 20;
    //最小宽度
    private int minWidth = 10;
    //最大高度
    private int maxHeight = 300;
    //最小高度
    private int minHei = 200;
    //动画

    private ValueAnimator valueAnimator;
    //背景画笔
    private Paint mPaint;
    //当前宽度
    private int x;
    //左右两边的矩形点
    private int top_Y, bottom_Y;
    //开始画的top点和结束时bottom点
    private int startTY, endBY;
    private long duration = 1000;
    private int repeatCount = 5;

    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    //方向，默认向左
    private int orientation = LEFT;


    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArgs(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GRAY);
        mPaint.setAlpha(50);
        mPaint.setStyle(Paint.Style.FILL);


        // With the defaults 300 and 200, startTY is 50 and endBY is 250, which centres the smaller
        // oval vertically, and the animator runs the bottom edge from 250 to 300.
        startTY = (maxHeight - minHei) / 2;
        endBY = startTY + minHei;

        valueAnimator = ValueAnimator.ofInt(startTY + minHei, maxHeight);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(repeatCount);


    }

    /**
     * 初始化参数
     */
    private void initArgs(Context context, AttributeSet attrs) {
        // getIndexCount counts only attributes set in XML, and the cases assume the styleable's
        // index order noted below; recycle releases the array.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.YHIndicator, 0, 0);
        int cont = array.getIndexCount();
        for (int i = 0; i < cont; i++) {
            // 索引依次为 maxHeight、maxWidth、minHei、minWidth、orientation
            switch (array.getIndex(i)) {
                case 0:
                    maxHeight = array.getDimensionPixelSize(array.getIndex(i), 300);
                    break;
                case 1:
                    maxWidth = array.getDimensionPixelSize(array.getIndex(i), 20);
                    break;
                case 2:
                    minHei = array.getDimensionPixelSize(array.getIndex(i), 200);
                    break;
                case 3:
                    minWidth = array.getDimensionPixelSize(array.getIndex(i), 10);
                    break;
                case 4:
                    orientation = array.getInt(array.getIndex(i), LEFT);
            }
        }
        array.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rectF = new RectF();
        if (orientation == LEFT) {
            // For LEFT the oval spans -x to x, centred on the view's left edge.
            rectF.set(-x, top_Y, x, bottom_Y);
        } else {
            rectF.set(x, top_Y, 2 * maxWidth - x, bottom_Y);
        }
        canvas.drawOval(rectF, mPaint);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int aV = (Integer) animation.getAnimatedValue();

        // sum is how far the bottom edge has moved, and the top edge moves up by the same amount
        // so the oval grows evenly. With defaults and a value of 275, sum is 25, top_Y is 25 and
        // bottom_Y is 275.
        int sum = aV - endBY;

        top_Y = startTY - sum;

        bottom_Y = aV;

        // This is the width change per pixel of growth. With defaults it is (20 - 10) / (300 -
        // 250) = 0.2, so LEFT gives x = 10 + 0.2 × 25 = 15 at 275 and 20 at the end. maxHeight
        // must exceed minHei, or the divisor is zero.
        float f = (maxWidth - minWidth) * 1.0f / (maxHeight - endBY);

        if (orientation == LEFT) {
            x = (int) (minWidth + f * sum);
        } else {
            // For RIGHT with defaults, x shrinks from 10 to 0 while onDraw spans x to 2 × maxWidth
            // − x, so the oval widens from 20 to 40.
            x = (int) (maxWidth - f * sum - minWidth);
        }

        invalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(maxWidth, maxHeight);
    }

    public Indicator setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public Indicator setDuration(int duration) {
        this.duration = duration;
        valueAnimator.setDuration(duration);
        return this;
    }

    public Indicator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        valueAnimator.setRepeatCount(repeatCount);
        return this;
    }

    /**
     * Under the default repeat mode each repeat restarts from the small size, and the default
     * repeatCount of 5 gives six runs.
     */
    public void startAnimation() {
        if (valueAnimator.isRunning()){
            valueAnimator.reverse();
        }
        valueAnimator.start();
    }
}
