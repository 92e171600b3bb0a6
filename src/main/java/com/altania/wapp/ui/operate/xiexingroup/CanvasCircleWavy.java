/*
 * Draws a circular gauge: a white disc filled green from the bottom up to a level set by a
 * percentage, a darker line at that level, the percentage in the middle and a green ring around
 * the edge. setProgress stores the target and starts a Handler loop. The loop raises mProgress in
 * about 30 equal steps 30 ms apart, redrawing each time, then clamps it to the target or to 100.
 * onDraw reads these shared fields and recomputes all geometry from the view size on every pass.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

public class CanvasCircleWavy extends View {
    private static final int DEFAULTPROGRESS = 100;
    private static final int DEFAULTTEXTSIZE = 20;
    /**
     * 圆形进度控件：按进度填充绿色区域并在中心显示百分比，
     * 通过Handler逐步增加进度实现动画效果。
     */
    private Paint wavePaint;//画笔
    private int mTextSize = DEFAULTTEXTSIZE;// 文字大小
    private float xCenter = 0;
    private float yCenter = 0;
    private double mProgress = 0d;
    /**
     * Target of the animation; a target of 0 ends the loop after a single redraw.
     */
    private double maxProgress;
    /**
     * Set when the target is over 100 or is the min-value marker; the text then shows
     * mOriginalProgress instead of the animated value.
     */
    private boolean isMax = false;
    private static final int HALFPROGRESS = 50;
    private int mRadius;
    private int mPadding;// 白色圆与外边界之间的距离
    private double mOriginalProgress;// 原始进度值

    public CanvasCircleWavy(Context context) {
        this(context, null);
    }

    public CanvasCircleWavy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasCircleWavy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 1 and 2 are positions in R.styleable.CanvasCircleWavy. When an attribute is
        // absent, mTextSize keeps its default of 20, while mPadding stays 0 rather than 5.
        TypedArray mTypeArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CanvasCircleWavy,
                defStyleAttr, 0);
        // 索引2：文字大小
        if (mTypeArray.hasValue(2)) {
            mTextSize = mTypeArray.getDimensionPixelSize(2, DEFAULTTEXTSIZE);
        }
        // 索引1：留空宽度
        if (mTypeArray.hasValue(1)) {
            mPadding = mTypeArray.getDimensionPixelSize(1, 5);
        }
        mTypeArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // The circle spans the view width less mPadding on each side, so its left edge is at x =
        // mPadding, which matches rectF below.
        mRadius = width / 2 - mPadding;// 半径
        xCenter = width / 2.0F;
        yCenter = height / 2.0F;

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#81DC6F"));
        wavePaint.setStyle(Style.FILL_AND_STROKE);

        double d = mProgress;

        if (mProgress > DEFAULTPROGRESS) { // 超过100时按100绘制
            d = DEFAULTPROGRESS;
        }

        // off is the distance from the centre to the fill line: d from 0 to 100 moves the line
        // from the bottom (off = r) through the centre (off = 0) to the top (off = r), and sq is
        // half the chord there; e.g. r = 100 and d = 25 give off = 50 and sq ≈ 86.6.
        float off = (float) Math.abs(mRadius * 2 * d / DEFAULTPROGRESS - mRadius);// 偏移位置
        float sq = (float) Math.abs(Math.sqrt(mRadius * mRadius - off * off));

        RectF rectF = new RectF(mPadding, yCenter - mRadius, mPadding + mRadius * 2, height / 2 + mRadius);
        Paint outCircle = new Paint();
        outCircle.setAntiAlias(true);
        outCircle.setStyle(Style.FILL);
        outCircle.setColor(Color.WHITE);
        // The white disc goes down first so that the green fill covers it.
        canvas.drawCircle(xCenter, yCenter, mRadius, outCircle);
        if (d < HALFPROGRESS) { // 小于一半直接画就好了 绿色图形
            // Angles run clockwise from 3 o'clock, so the wedge starts at the right end of the
            // chord below the centre and sweeps through the bottom to the left end; for d = 25
            // that is a 30° start and a 120° sweep.
            canvas.drawArc(rectF, (float) Math.toDegrees((Math.asin(off / ((double) mRadius)))),
                    (float) Math.toDegrees(Math.asin(sq / ((double) mRadius))) * 2,
                    true, wavePaint);

            // The arc is drawn with its centre, so the wedge includes the triangle from the centre
            // to the chord ends; painting that triangle white leaves only the segment below the
            // chord.
            Path mPath = new Path();
            mPath.moveTo(xCenter - sq, yCenter + off - 1);
            mPath.lineTo(xCenter, yCenter);
            mPath.lineTo(xCenter + sq, yCenter + off - 1);
            mPath.close();
            wavePaint.setStrokeWidth(2);
            wavePaint.setColor(Color.WHITE);
            canvas.drawPath(mPath, wavePaint);

            Path mPath1 = new Path();
            mPath1.moveTo(xCenter - sq, yCenter + off - 1);
            mPath1.lineTo(xCenter + sq, yCenter + off - 1);
            mPath1.close();
            wavePaint.setStrokeWidth(1);
            wavePaint.setColor(Color.parseColor("#4AB735"));
            canvas.drawPath(mPath1, wavePaint);
        }
        if (d >= HALFPROGRESS) { // 大于半圆
            // Here the level is above the centre, so the wedge starts at the right chord end above
            // the horizontal and sweeps the long way round; d = 75 gives −30° and 240°, and d = 50
            // gives exactly the lower half.
            canvas.drawArc(rectF, -(float) Math.toDegrees((Math.asin(off / ((double) mRadius)))), 360
                    - (float) Math.toDegrees(Math.asin((sq) / ((double) mRadius))) * 2, true,
                    wavePaint);

            // The wedge leaves out the triangle between the centre and the chord; it is filled
            // here in the same green, since the paint colour has not changed in this branch.
            Path mPath = new Path();
            mPath.moveTo(xCenter - sq + 1, yCenter - off + 1);
            mPath.lineTo(xCenter, yCenter);
            mPath.lineTo(xCenter + sq - 1, yCenter - off + 1);
            mPath.close();
            wavePaint.setStrokeWidth(2);
            canvas.drawPath(mPath, wavePaint);

            Path chordPath = new Path();
            chordPath.moveTo(xCenter - sq + 1, yCenter - off + 1);
            chordPath.lineTo(xCenter + sq - 1, yCenter - off + 1);
            chordPath.close();
            wavePaint.setStrokeWidth(1);
            wavePaint.setColor(Color.parseColor("#4AB735"));
            canvas.drawPath(chordPath, wavePaint);
        }

        wavePaint.setTextSize(mTextSize);// 绘制文字
        wavePaint.setColor(Color.parseColor("#636363"));// 文字颜色
        String str = isMax ? NumberFormatPresident.numberFormat(mOriginalProgress, "###,##0.0", "%")
                : NumberFormatPresident.numberFormat(mProgress, "###,##0.0", "%");
        Rect mRect = new Rect();
        wavePaint.getTextBounds(str, 0, str.length(), mRect);
        // Centres the text on its measured bounds, horizontally here and vertically through the
        // baseline below.
        float x = xCenter - mRect.width() / 2f;

        canvas.drawText(str, x, yCenter + mRect.height() / 2f, wavePaint);

        // The ring is drawn last, so it covers the outer edge of the fill.
        outCircle.setStyle(Style.STROKE);
        outCircle.setStrokeWidth(3);
        outCircle.setColor(Color.parseColor("#4AB735"));
        canvas.drawCircle(xCenter, yCenter, mRadius, outCircle);
    }

    /**
     * When Utils.isDoubleMinValue is true there is no animation: the target is 0 and the raw value
     * is shown. Each call restarts the animation from 0.
     */
    public void setProgress(double progress) { // 进度条的值
        // Cancels any pending step so that an earlier animation does not keep running beside the
        // new one.
        mHandler.removeMessages(0);
        mProgress = 0;
        isMax = false;
        mOriginalProgress = progress;
        if (Utils.isDoubleMinValue(progress)) {
            maxProgress = 0;
            isMax = true;
            postInvalidate();
        } else {
            maxProgress = progress;
            // The first step comes after 500 ms, and later steps come 30 ms apart.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * 逐步增加进度以实现动画效果，达到目标值(最多100)后停止。
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once mProgress passes the target or 100, it is clamped and no further step is
            // scheduled; e.g. a target of 150 steps by 5 up to 105, then sets mProgress to 100 and
            // isMax so that the text shows 150.
            if (!(mProgress <= maxProgress && mProgress <= DEFAULTPROGRESS)) {
                if (maxProgress > DEFAULTPROGRESS) {
                    isMax = true;
                    mProgress = DEFAULTPROGRESS;
                } else {
                    mProgress = maxProgress; // 未超过100，绘制到实际值
                }
                postInvalidate();
            } else {
                postInvalidate();
                // With a target of 0 a step would add nothing, so the loop stops after this redraw
                // instead of rescheduling.
                if (Double.doubleToLongBits(maxProgress) != Double.doubleToLongBits(0d)) {
                    mHandler.sendEmptyMessageDelayed(0, 30);
                    // Each step adds a thirtieth of the target; e.g. a target of 60 climbs by 2
                    // and is clamped back to 60 once it reaches 62.
                    mProgress = mProgress + maxProgress / 30;
                }
            }
        }
    };
}
