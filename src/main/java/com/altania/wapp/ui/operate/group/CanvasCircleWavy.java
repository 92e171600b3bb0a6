/*
 * Draws a circular progress gauge: a white disc, a green segment filled up from the bottom whose
 * level follows the progress capped at 100, the percentage as centred text, and a green ring.
 * setProgress resets the state and posts a message to mHandler after 500 ms. Each message redraws,
 * and while the value has not passed the target or 100, it adds a thirtieth of the target and
 * reposts itself 30 ms later. onDraw reads mProgress, mOriginalProgress and isMax, which only
 * setProgress and the handler write.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

/** 水波图 **/
public class CanvasCircleWavy extends View {
    /** 默认进度 **/
    private static final int DEFAULTPROGRESS = 100;

    /** 进度的一半 **/
    private static final int HALFPROGRESS = DEFAULTPROGRESS / 2;

    /** 默认字体的大小 **/
    private static final int DEFAULTTEXTSIZE = 20;

    /** 外圆的半径 **/
    private int mRadius;

    /** 画笔 **/
    private Paint wavePaint;

    /** 圆心中X坐标 **/
    private float xCenter = 0;;

    /** 圆心中Y坐标 **/
    private float yCenter = 0;

    /** 当前进度 **/
    private double mProgress = 0;

    /** 最大进度 **/
    private double maxProgress;

    /** 原始进度，超出范围时用于显示 **/
    private double mOriginalProgress;

    /** 文字大小 **/
    private int mTextSize = DEFAULTTEXTSIZE;

    /** 外圆到边界的距离 */
    private int mPadding;

    /** 当大于进度大于正常进度的时候 动画结束后的小标识 **/
    private boolean isMax = false;

    /**
     * 构造
     * 
     * @param context
     *            上下文
     */
    public CanvasCircleWavy(Context context) {
        // Chains through the two-argument constructor to the three-argument one, where the styled
        // attributes are read.
        this(context, null);
    }

    /**
     * 构造
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
    public CanvasCircleWavy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param defStyleAttr
     *            类风格
     */
    public CanvasCircleWavy(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 2 and 1 below are positions in the R.styleable.CanvasCircleWavy array, resolved
        // against the theme with defStyleAttr as the default style; dimensions come back in
        // pixels.
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CanvasCircleWavy, defStyleAttr, 0);
        // 提取文字大小
        if (arr.hasValue(2)) {
            // The attribute is read only when present, so without it mTextSize keeps its default
            // of 20, while mPadding stays 0 rather than 5.
            mTextSize = arr
                    .getDimensionPixelSize(
                            2,
                            DEFAULTTEXTSIZE);
        }
        // 提取外圆到边界的距离
        if (arr.hasValue(1)) {
            mPadding = arr.getDimensionPixelSize(
                    1, 5);
        }
        // A TypedArray must be recycled once read so the framework can reuse it; the fields
        // already hold the extracted values.
        arr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // The radius comes from the width alone, so the circle spans the width less the padding on
        // each side; e.g. width 200 and padding 10 give radius 90.
        mRadius = width / 2 - mPadding;
        // 默认x坐标为控件的一半
        xCenter = width / 2f;
        // 默认y坐标为控件的一半
        yCenter = height / 2f;
        // 画水波图
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#81DC6F"));
        wavePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 控制使其过100占位
        double mProgressNew = mProgress;
        // Drawing is capped at 100 so the fill never goes past a full circle, while the label
        // below still formats the uncapped mProgress.
        if (mProgressNew > DEFAULTPROGRESS) {
            mProgressNew = DEFAULTPROGRESS;
        }
        // 利用进度比例当做此时水波的y坐标
        float x1 = (float) Math
                .abs(2 * mRadius * mProgressNew / DEFAULTPROGRESS - mRadius);
        // 控制绘制路径的x轴坐标
        float y1 = Math.abs((float) Math.sqrt(mRadius * mRadius - x1 * x1));
        // 绘制下面的画框
        RectF rect = new RectF(mPadding, yCenter - mRadius, mRadius + width / 2, height / 2
                + mRadius);
        // x1 above is the distance from the centre to the water line and y1 is half the chord
        // there; e.g. radius 100 and progress 25 give x1 = |50 - 100| = 50 and y1 ≈ 86.6.
        Paint ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setStyle(Paint.Style.FILL);
        ovalPaint.setColor(Color.WHITE);
        // The white disc goes down first so the fill, text and ring are painted over it.
        canvas.drawCircle(xCenter, yCenter, mRadius, ovalPaint);

        // 进度为50以下时候
        if (mProgressNew < HALFPROGRESS) {
            // 水波弧图
            canvas.drawArc(rect, (float) Math.toDegrees(Math.asin(x1 / (mRadius))),
                    (float) Math.toDegrees(Math.asin(y1 / (mRadius))) * 2, true,
                    wavePaint);
            // 水波三角图
            Path p = new Path();
            // The arc above is a pie wedge starting at asin(x1/r) and sweeping 180° less twice
            // that, since asin(y1/r) = 90° - asin(x1/r); with the numbers above it runs from 30°
            // to 150° through the bottom. This white triangle from the chord ends to the centre
            // covers the wedge's inner part, leaving only the segment below the line at yCenter +
            // x1.
            p.moveTo(xCenter - y1, yCenter + x1 - 1);
            p.lineTo(xCenter, yCenter);
            p.lineTo(xCenter + y1, yCenter + x1 - 1);
            p.close();
            wavePaint.setStrokeWidth(2);
            wavePaint.setColor(Color.WHITE);
            canvas.drawPath(p, wavePaint);
            //水波三角线
            p = new Path();
            // A darker green stroke along the same chord marks the water surface.
            p.moveTo(xCenter - y1, yCenter + x1 - 1);
            p.lineTo(xCenter + y1, yCenter + x1 - 1);
            p.close();
            wavePaint.setStrokeWidth(1);
            wavePaint.setColor(Color.parseColor("#4AB735"));
            canvas.drawPath(p, wavePaint);
        }
        // 当进度等于或者大于50的时候
        if (mProgressNew >= HALFPROGRESS) {
            // 水波弧图
            canvas.drawArc(
                    rect,
                    -(float) Math.toDegrees(Math.asin((double) x1 / (mRadius))),
                    360 - (float) Math.toDegrees(Math.asin((double) y1 / (mRadius))) * 2,
                    true, wavePaint);
            // 水波三角图
            Path p = new Path();
            // From 50 on, the arc starts above the horizontal at -asin(x1/r) and sweeps 180° plus
            // twice that through the bottom; e.g. radius 100 and progress 75 give x1 = 50, a start
            // of -30° and a sweep of 240°. This triangle, still in the fill colour, covers the
            // part between the chord at yCenter - x1 and the centre that the wedge leaves out, so
            // the whole segment below the chord is filled.
            p.moveTo(xCenter - y1 + 1, yCenter - x1 + 1);
            p.lineTo(xCenter, yCenter);
            p.lineTo(xCenter + y1 - 1, yCenter - x1 + 1);
            p.close();
            wavePaint.setStrokeWidth(2);
            canvas.drawPath(p, wavePaint);
            //水波三角线
            p = new Path();
            p.moveTo(xCenter - y1 + 1, yCenter - x1 + 1);
            p.lineTo(xCenter + y1 - 1, yCenter - x1 + 1);
            p.close();
            wavePaint.setStrokeWidth(1);
            wavePaint.setColor(Color.parseColor("#4AB735"));
            canvas.drawPath(p, wavePaint);
        }
        // 绘制文字
        wavePaint.setTextSize(mTextSize);
        wavePaint.setColor(Color.parseColor("#636363"));
        
        // After a run capped at 100 (a target above 100), isMax is set, and the label shows the
        // target kept in mOriginalProgress; otherwise it shows the animated mProgress. E.g. a
        // target of 150 reads as the climbing value until 100, then as 150.
        String percent;
        // 进度校验
        if (isMax) {
            percent = NumberFormatPresident
                    .numberFormat(mOriginalProgress, "###,##0.0", "%");
        } else {
            percent = NumberFormatPresident.numberFormat(mProgress,
                    "###,##0.0", "%");
        }
        // The measured bounds centre the text: it is shifted left by half its width and its
        // baseline dropped by half its height.
        Rect textRect = new Rect();
        wavePaint.getTextBounds(percent, 0, percent.length(), textRect);
        canvas.drawText(percent, xCenter - textRect.width() / 2f,
                yCenter + textRect.height() / 2f, wavePaint);
        // 绘制圆形边框
        ovalPaint.setStyle(Paint.Style.STROKE);
        // The same paint is reused as a 3-pixel stroke, and the ring is drawn last so it lies over
        // the edge of the fill.
        ovalPaint.setStrokeWidth(3);
        ovalPaint.setColor(Color.parseColor("#4AB735"));
        canvas.drawCircle(xCenter, yCenter, mRadius, ovalPaint);
    }

    /**
     * handler
     */
    private Handler mHandler = new Handler() {
        // Once mProgress passes the target or 100, it is clamped and the chain stops; a target
        // above 100 stops at 100 with isMax set. Otherwise it redraws and steps up by a thirtieth
        // of the target, reposting after 30 ms. E.g. target 60 steps by 2 up to 60, one more step
        // gives 62, and the next message sets it back to 60.
        @Override
        public void handleMessage(Message msg) {
            if (!(mProgress <= maxProgress && mProgress <= DEFAULTPROGRESS)) {
                if (maxProgress > DEFAULTPROGRESS) {
                    isMax = true;
                    mProgress = DEFAULTPROGRESS;
                } else {
                    mProgress = maxProgress;
                }
                postInvalidate();

            } else {
                postInvalidate();
                // A target of 0.0 is drawn once at 0 and not stepped further.
                if (Double.doubleToLongBits(maxProgress) != Double
                        .doubleToLongBits(0.0)) {
                    mProgress += maxProgress / 30;
                    mHandler.sendEmptyMessageDelayed(0, 30);
                }
            }
        }
    };

    /**
     * 设置进度
     * 
     * @param progress
     *            当前进度
     */
    public void setProgress(double progress) {
        // Cancels any pending step so two animations never interleave, then restarts from 0 with
        // the flag cleared.
        mHandler.removeMessages(0);
        mProgress = 0;
        isMax = false;
        mOriginalProgress = progress;
        // A value that Utils.isDoubleMinValue accepts is not animated: the target becomes 0, and
        // isMax makes the label show the value as given.
        if (Utils.isDoubleMinValue(progress)) {
            maxProgress = 0.0;
            isMax = true;
            postInvalidate();
        } else {
            maxProgress = progress;
            // The first step runs 500 ms later; the following steps come 30 ms apart.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }
}
