/*
 * Draws a sphere-style gauge over the slice_circle_bg bitmap: a green segment filled from the
 * bottom of a circle inside the bitmap, a lighter oval for the water surface, and the value as
 * white text, or "N/A". Geometry comes from the bitmap's size rather than the view's. setProgress
 * resets the state and starts mHandler after 500 ms. Each message redraws, and until the value
 * passes the target or 100, it adds a thirtieth of the target and reposts itself 30 ms later. Only
 * the fill level is animated; the label shows the target from the start.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

/**
 * 水波动画球体
 *
 */
public class CanvasSphere extends View {
    /** 默认边宽参数 **/
    private static final int DEFAULT_RESERVED_WIDTH = 5;

    /** 默认短轴参数 **/
    private static final int DEFAULT_SHORTAXIS = 20;

    /** 默认进度 **/
    private static final int DEFAULTPROGRESS = 100;
    
    /** 默认文字大小 */
    private static final int DEFAULT_TEXTSIZE = 30;

    /** 进度的一半 **/
    private static final int HALFPROGRESS = DEFAULTPROGRESS / 2;

    /** 绘制表示的最大范围 **/
    private static final int CIRCLEDEGREE = 360;

    /** 当前进度 **/
    private double mProgress = 0;

    /** 最大进度 **/
    private double mMaxProgress = 0;

    /** 短轴参数 **/
    private int rectShortAxis = DEFAULT_SHORTAXIS;

    /** 此属性计算出圆的半径 **/
    private int reservedWidth = DEFAULT_RESERVED_WIDTH;

    /** 计算出的圆心X点 **/
    private float xCenter = 0;

    /** 计算出圆心的Y点 **/
    private float yCenter = 0;

    /** 圆心半径 **/
    private float radius = 0;

    /** 水波球体背景图 **/
    private Bitmap mBitmap = null;
    
    /** 文字大小 */
    private int mTextSize = DEFAULT_TEXTSIZE;
    
    /** 是否非法值 */
    private boolean isInvalid = false;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public CanvasSphere(Context context) {
        // The chain has already run the three-argument constructor, which decodes the bitmap, so
        // this check acts only if that decode gave null.
        this(context, null);
        if (mBitmap == null) {
            // 水波球体背景图
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.slice_circle_bg);
        }
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
    public CanvasSphere(Context context, AttributeSet attrs) {
        // As in the one-argument constructor, this decodes again only if the earlier decode gave
        // null.
        this(context, attrs, 0);
        if (mBitmap == null) {
            // 水波球体背景图
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.slice_circle_bg);
        }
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
    public CanvasSphere(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Indices 3, 1 and 2 are positions in the R.styleable.CanvasSphere array; dimensions come
        // back in pixels.
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CanvasSphere, defStyleAttr, 0);
        // 提取文字大小
        if (arr.hasValue(3)) {
            // Each attribute is read only when present; an absent one keeps the field's listed
            // default.
            mTextSize = arr.getDimensionPixelSize(3,
                    DEFAULT_TEXTSIZE);
        }
        // 定义缩小部分值
        if (arr.hasValue(1)) {
            reservedWidth = arr.getDimensionPixelSize(
                    1,
                    DEFAULT_RESERVED_WIDTH);
        }
        // 提取短轴位置
        if (arr.hasValue(2)) {
            rectShortAxis = arr.getDimensionPixelSize(
                    2,
                    DEFAULT_SHORTAXIS);
        }
        // 释放TyoedArray
        arr.recycle();
        // onDraw reads the bitmap's size with no null check, so the bitmap must be decoded by the
        // time construction ends.
        if (mBitmap == null) {
            // 水波球体背景图
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.slice_circle_bg);
        }
    }

    /**
     * 绘图
     * 
     * @param canvas
     *            画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint xPaint = new Paint();
        xPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        xPaint.setAntiAlias(true);
        // 获取高度和宽度
        float height = mBitmap.getHeight();
        float width = mBitmap.getWidth();
        // The bitmap is drawn unscaled at the origin, so the circle below is placed in bitmap
        // pixels, not view pixels.
        canvas.drawBitmap(mBitmap, 0, 0, xPaint);
        // 默认x坐标为控件的一半
        xCenter = width / 2;
        // 默认y坐标为控件的一半
        yCenter = height / 2;
        // 珠子的半径
        radius = xCenter - reservedWidth;
        // The circle sits reservedWidth inside the bitmap's left edge; e.g. a 200-pixel-wide
        // bitmap with reservedWidth 5 gives xCenter 100 and radius 95. The level is capped at 100
        // for drawing only.
        double level = mProgress;
        // 控制使其过100占位
        if (mProgress > DEFAULTPROGRESS) {
            level = DEFAULTPROGRESS;
        }
        // 利用进度比例当做此时水波的y坐标
        float roundYAxis = (float) Math.abs(2 * radius * level / DEFAULTPROGRESS
                - radius);
        // 控制绘制路径的x轴坐标
        float roundXAxis = Math.abs((float) Math.sqrt(radius * radius
                - roundYAxis * roundYAxis));
        // 椭圆短轴
        float realToShortAxis = (roundXAxis / radius) * rectShortAxis;
        // 画水波图
        RectF rect = new RectF(reservedWidth, reservedWidth, xCenter + radius, yCenter
                + radius);
        // roundYAxis is the distance from the centre to the surface line, and roundXAxis is half
        // the chord there. realToShortAxis scales rectShortAxis by the chord's share of the
        // radius, so the surface oval is fullest at level 50 and flattens toward 0 and 100. E.g.
        // radius 100, rectShortAxis 20 and level 20 give roundYAxis 60, roundXAxis 80 and an oval
        // half-height of 16.
        xPaint.setColor(getResources().getColor(R.color.color_00cc27));
        // 进度为50以下时候
        if (level < HALFPROGRESS) {
            // 水波弧图
            canvas.drawArc(
                    rect,
                    (float) Math.toDegrees(Math.asin(roundYAxis / (radius))),
                    (float) Math.toDegrees(Math.asin(roundXAxis / (radius))) * 2,
                    true, xPaint);
            // 水波三角图
            Path p1 = new Path();
            // Below 50, the arc above is the lower wedge from asin(roundYAxis/radius) to 180° less
            // that angle. This triangle from the chord ends to the centre, painted in
            // color_d7d7d7, covers the wedge's inner part so only the segment below the chord
            // keeps the fill colour.
            p1.moveTo(xCenter - roundXAxis, xCenter + roundYAxis - 1);
            p1.lineTo(xCenter, yCenter);
            p1.lineTo(xCenter + roundXAxis, xCenter + roundYAxis - 1);
            p1.close();
            xPaint.setStrokeWidth(2);
            xPaint.setColor(getResources().getColor(R.color.color_d7d7d7));
            canvas.drawPath(p1, xPaint);
            // 画出椭圆
            xPaint.setColor(getResources().getColor(R.color.color_03ef2f));
            // The surface oval spans the chord less a pixel at each end and reaches
            // realToShortAxis above and below it; it is drawn last so it sits over the fill and
            // triangle.
            RectF smallRect = new RectF(xCenter - roundXAxis + 1, xCenter + roundYAxis
                    - realToShortAxis, xCenter + roundXAxis - 1, xCenter
                    + roundYAxis + realToShortAxis);
            canvas.drawOval(smallRect, xPaint);
        }
        // 当进度等于或者大于50的时候
        if (level >= HALFPROGRESS) {
            // 水波弧图
            canvas.drawArc(
                    rect,
                    -(float) Math.toDegrees(Math.asin((double) roundYAxis / (radius))),
                    CIRCLEDEGREE - (float) Math.toDegrees(Math.asin((double) roundXAxis / (radius))) * 2,
                    true, xPaint);
            // 水波三角图
            Path p1 = new Path();
            // From 50 on, the arc covers everything below the chord except the triangle between
            // its ends and the centre; this triangle, still in the fill colour, completes the
            // segment. E.g. level 75 and radius 100 give a start of -30° and a sweep of 240°.
            p1.moveTo(xCenter - roundXAxis + 1, xCenter - roundYAxis + 1);
            p1.lineTo(xCenter, yCenter);
            p1.lineTo(xCenter + roundXAxis - 1, xCenter - roundYAxis + 1);
            p1.close();
            xPaint.setStrokeWidth(2);
            canvas.drawPath(p1, xPaint);
            // 画出椭圆
            xPaint.setColor(getResources().getColor(R.color.color_03ef2f));
            // The same surface oval, centred on the raised chord.
            RectF smallRect = new RectF(xCenter - roundXAxis + 1, xCenter - roundYAxis
                    - realToShortAxis, xCenter + roundXAxis - 1, xCenter
                    - roundYAxis + realToShortAxis);
            canvas.drawOval(smallRect, xPaint);
        }
        // 绘制文字
        xPaint.setTextSize(mTextSize);
        xPaint.setColor(Color.WHITE);
        // The label uses mMaxProgress, the target, so it shows the final value throughout the
        // animation.
        String percent;
        // 拼写值
        if (isInvalid) {
            percent = "N/A";
        } else {
            percent = NumberFormatPresident.numberFormat(mMaxProgress,
                    "###,##0.0", "%");
        }
        // The measured bounds centre the text horizontally and drop its baseline by half its
        // height.
        Rect textRect = new Rect();
        xPaint.getTextBounds(percent, 0, percent.length(), textRect);
        canvas.drawText(percent, xCenter - textRect.width() / 2f, yCenter
                + textRect.height() / 2f, xPaint);
    }

    /**
     * 设置进度 0-100
     * 
     * @param progress
     *            百分比
     */
    public void setProgress(double progress) {
        // 重置并赋值
        mHandler.removeMessages(0);
        // The old target and flag are cleared before either branch, so a rejected value also
        // redraws at an empty level.
        mProgress = 0;
        mMaxProgress = 0;
        isInvalid = false;
        // A value that Utils.isDoubleMinValue accepts is not animated; it is drawn once at level 0
        // with the label N/A.
        if (Utils.isDoubleMinValue(progress)) {
            mMaxProgress = 0;
            isInvalid = true;
            postInvalidate();
        } else {
            mMaxProgress = progress;
            // The first step runs 500 ms later, and the following steps come every 30 ms.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }

    }

    /**
     * handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once mProgress passes the target or 100, it is set to the smaller of the two and the
            // chain ends. E.g. a target of 40 steps by about 1.33, and the first value past 40 is
            // set back to exactly 40.
            if (!(mProgress <= mMaxProgress && mProgress <= DEFAULTPROGRESS)) {
                if (mMaxProgress > DEFAULTPROGRESS) {
                    mProgress = DEFAULTPROGRESS;
                } else {
                    mProgress = mMaxProgress;
                }
                postInvalidate();
            } else {
                postInvalidate();
                // A target of exactly 0.0 redraws once and stops. The increment after the repost
                // still lands before the reposted message runs, since both happen within this call
                // on the handler's thread.
                if (Double.doubleToLongBits(mMaxProgress) != Double
                        .doubleToLongBits(0.0)) {
                    mHandler.sendEmptyMessageDelayed(0, 30);
                    mProgress += (mMaxProgress / 30);
                }
            }
        }
    };
}
