/*
 * Draws a sphere-like gauge over a background bitmap: a green fill rising with a percentage, an
 * ellipse at the fill line as a surface, and the target percentage in white at the centre, or N/A
 * for the min-value marker. All geometry comes from the bitmap's size, not the view's, and is
 * recomputed on every draw. setProgress resets the state and starts a Handler loop that raises
 * mProgress in about 30 steps 30 ms apart, clamped to the target or to 100. Only the fill is
 * animated; the text shows the target from the first frame.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class CanvasSphere extends View {
    private static final int DEFAULT_TEXTSIZE = 30;
    private static final int DEFAULTPROGRESS = 100;
    private static final int HALFPROGRESS = 50;
    private static final int CIRCLEDEGREE = 360;
    private static final int DEFAULT_SHORTAXIS = 20; // 椭圆短轴

    private static final int DEFAULT_RESERVED_WIDTH = 5; // 默认留空间隔

    private int mTextSize = DEFAULT_TEXTSIZE;// 文字大小
    private double mMaxProgress = 0d; // 目标进度值

    private double mProgress = 0d; // 动画显示时逐渐增加的进度

    private int reservedWidth = DEFAULT_RESERVED_WIDTH; // 与白色圆环的留空的间隔
    /**
     * Half-height of the surface ellipse at half fill; it shrinks with the chord toward the top
     * and the bottom.
     */
    private int rectShortAxis = DEFAULT_SHORTAXIS; // 椭圆短轴

    private float xCenter = 0;
    private float yCenter = 0;
    private float radius = 0;
    /**
     * Changed only by setProgress, which sets it for the min-value marker and clears it otherwise.
     */
    private boolean isInvalid = false; // 无效值时显示N/A

    /**
     * Decoded once per instance by the three-argument constructor; onDraw draws it and takes its
     * size from it.
     */
    private Bitmap mBitmap = null;

    public CanvasSphere(Context context) {
        this(context, null);
        // The chained constructor has already decoded the bitmap, so this check finds it set and
        // does nothing.
        if (null == mBitmap) {
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.slice_circle_bg);
        }
    }

    public CanvasSphere(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // As above, the three-argument constructor has already set the bitmap, so this check does
        // nothing.
        if (null == mBitmap) {
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.slice_circle_bg);
        }
    }

    public CanvasSphere(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes 1, 2 and 3 are positions in R.styleable.CanvasSphere. Unset values keep the
        // fields' listed defaults.
        TypedArray mTypeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CanvasSphere,
                defStyleAttr, 0);
        // 提取文字大小(索引3)
        if (mTypeArray.hasValue(3)) {
            mTextSize = mTypeArray.getDimensionPixelSize(
                    3, DEFAULT_TEXTSIZE);
        }
        // 提取圆与白色控件留空的距离的值(索引1)
        if (mTypeArray.hasValue(1)) {
            reservedWidth = mTypeArray.getDimensionPixelSize(
                    1,
                    DEFAULT_RESERVED_WIDTH);
        }
        // 提取椭圆短轴的值(索引2)
        if (mTypeArray.hasValue(2)) {
            rectShortAxis = mTypeArray.getDimensionPixelSize(2, DEFAULT_SHORTAXIS);
        }
        mTypeArray.recycle();

        if (null == mBitmap) {
            mBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.slice_circle_bg);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setStyle(Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        // The bitmap is drawn at the origin without scaling, so the gauge's size follows the
        // image, not the view.
        float bitmapHeight = mBitmap.getHeight();
        float bitmapWidth = mBitmap.getWidth();
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        xCenter = bitmapWidth / 2;
        yCenter = bitmapHeight / 2;
        // reservedWidth stays free between the fill and the bitmap's left and right edges.
        radius = xCenter - reservedWidth;

        double d = mProgress;
        if (mProgress > DEFAULTPROGRESS) { // 超过100时按100绘制
            d = DEFAULTPROGRESS;
        }

        float off = (float) Math.abs((radius * 2 * d / DEFAULTPROGRESS - radius)); // 偏移位置
        float halfChordLength = (float) Math.abs(Math.sqrt(radius * radius - off * off));
        // The ellipse's half-height scales with the half-chord; e.g. radius 100 and d = 25 give
        // off = 50 and a half-chord ≈ 86.6, so sq ≈ 0.866 × 20 ≈ 17.3 with the default short axis.
        // It equals the full short axis at d = 50 and 0 at 0 or 100.
        float sq = halfChordLength / radius * rectShortAxis;

        // Horizontally these bounds run from reservedWidth to the bitmap width less reservedWidth,
        // the circle of this radius.
        RectF mRectF = new RectF(reservedWidth, reservedWidth, xCenter + radius, yCenter + radius);
        mPaint.setColor(getResources().getColor(R.color.color_00cc27));

        // Level below the centre: the wedge runs clockwise from the right chord end through the
        // bottom to the left end; d = 25 gives a 30° start and a 120° sweep.
        if (d < HALFPROGRESS) { // 小于一半直接画就好了 绿色图形
            canvas.drawArc(mRectF, (float) Math.toDegrees((Math.asin(off / ((double) radius)))),
                    (float) Math.toDegrees(Math.asin((halfChordLength) / ((double) radius))) * 2, true,
                    mPaint);
            // The wedge includes the triangle from the centre to the chord ends; painting it in
            // color_d7d7d7 leaves only the segment below the chord green.
            Path mPath = new Path();
            mPath.moveTo(xCenter - halfChordLength, xCenter + off - 1);
            mPath.lineTo(xCenter, yCenter);
            mPath.lineTo(xCenter + halfChordLength, xCenter + off - 1);
            mPath.close();
            mPaint.setStrokeWidth(2);
            mPaint.setColor(getResources().getColor(R.color.color_d7d7d7));
            canvas.drawPath(mPath, mPaint);
            
            mPaint.setColor(getResources().getColor(R.color.color_03ef2f));
            // The oval straddles the fill line, sq above and below it, and is one pixel narrower
            // than the chord on each side.
            canvas.drawOval(new RectF(xCenter - halfChordLength + 1, xCenter + off - sq, xCenter + halfChordLength - 1, xCenter + off + sq), mPaint);
        }

        if (d >= HALFPROGRESS) { // 大于半圆
            // Level above the centre: the wedge sweeps the long way, 360° less the angle over the
            // chord; d = 75 gives a −30° start and a 240° sweep.
            canvas.drawArc(mRectF, -(float) Math.toDegrees((Math.asin(off / ((double) radius)))),
                    CIRCLEDEGREE - (float) Math.toDegrees(Math.asin((halfChordLength) / ((double) radius))) * 2, true,
                    mPaint);

            // Fills, still in the fill colour, the triangle between the centre and the chord that
            // the wedge leaves out.
            Path mPath = new Path();
            mPath.moveTo(xCenter - halfChordLength + 1, xCenter - off + 1);
            mPath.lineTo(xCenter, yCenter);
            mPath.lineTo(xCenter + halfChordLength - 1, xCenter - off + 1);
            mPath.close();
            mPaint.setStrokeWidth(2);
            canvas.drawPath(mPath, mPaint);
            mPaint.setColor(getResources().getColor(R.color.color_03ef2f));

            canvas.drawOval(new RectF(xCenter - halfChordLength + 1, xCenter - off - sq, xCenter + halfChordLength - 1, xCenter - off + sq), mPaint);
        }

        mPaint.setTextSize(mTextSize);
        // 绘制文字
        mPaint.setColor(Color.WHITE);// 文字颜色
        // Unlike the fill, the text uses mMaxProgress directly, so it shows the final value, even
        // one over 100, from the first frame.
        String str = (isInvalid) ? "N/A" :
                                NumberFormatPresident.numberFormat(mMaxProgress, "###,##0.0", "%");
        Rect mRect = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), mRect);
        float x = xCenter - mRect.width() / 2f;
        canvas.drawText(str, x, yCenter + mRect.height() / 2f, mPaint);
    }


    public void setProgress(double progress) { // 进度条的值
        // Cancels a pending step so that an earlier animation does not keep running beside the new
        // one.
        mHandler.removeMessages(0);
        mMaxProgress = 0;
        mProgress = 0;
        isInvalid = false;

        if (Utils.isDoubleMinValue(progress)) {
            mMaxProgress = 0;
            isInvalid = true;
            postInvalidate();
        } else {
            mMaxProgress = progress;
            // The first step comes after 500 ms, and later steps come 30 ms apart.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    // 逐步增加进度以实现动画效果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When mProgress passes the target or 100, it is clamped and no further step is
            // scheduled; e.g. a target of 60 steps by 2 and ends at 60, and a target of 150 ends
            // at 100.
            if (!(mProgress <= mMaxProgress && mProgress <= DEFAULTPROGRESS)) {
                if (mMaxProgress > DEFAULTPROGRESS) {
                    mProgress = DEFAULTPROGRESS;
                } else {
                    mProgress = mMaxProgress;
                }
                postInvalidate();
            } else {
                postInvalidate();
                // With a target of 0 a step would add nothing, so the loop stops after this
                // redraw.
                if (Double.doubleToLongBits(mMaxProgress) != Double.doubleToLongBits(0d)) {
                    mHandler.sendEmptyMessageDelayed(0, 30);
                    // Each step adds a thirtieth of the target, so the fill reaches it in about 30
                    // ticks.
                    mProgress = mProgress + mMaxProgress / 30;
                }
            }
        }
    };
}
