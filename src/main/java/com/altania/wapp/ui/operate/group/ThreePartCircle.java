/*
 * Draws an animated pie of three coloured wedges around a blank centre, filling clockwise from
 * twelve o'clock. setData turns three fractions into whole degrees for the first two wedges, and
 * the third takes whatever is left of 360. After 500 ms the handler raises mProgress by 10 degrees
 * every 20 ms and requests a redraw. onDraw draws each finished wedge in full and the current one
 * up to mProgress, and drawArc cuts each wedge into a ring. The three width attributes act as
 * wedge radii, and the largest sets both the measured size and the centre.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

public class ThreePartCircle extends View {
    /**
     * 画笔
     */
    private Paint mPaint;
    private RectF rectF = new RectF();
    /**
     * The caller must set this through setIsAllZero before setData(0, 0, 0) to get the all-zero
     * ring; any setData with a non-zero value clears it.
     */
    private boolean mIsAllZero = false;
    private static final String TAG = "ThreePartCircle";

    public boolean isIsAllZero() {
        return mIsAllZero;
    }

    public void setIsAllZero(boolean isAllZero) {
        this.mIsAllZero = isAllZero;
    }


    /**
     * 中心圆圈的半径
     */
    private int mRadius;

    /**
     * drawArc uses each *Width field as that wedge's outer radius in pixels, not as a stroke
     * width.
     */
    private int mOneCircleColor;
    private int mOneCircleWidth;
    private int mTwoCircleColor;
    private int mTwoCircleWidth;
    private int mThreeCircleColor;
    private int mThreeCircleWidth;
    private int mAllZeroColor;
    private int mOutCircleColor;
    private int mSrcWidth;

    /**
     * 最外圈.第一部分的度数
     */
    private int mOnePart;
    /**
     * 最外圈.第二部分的度数
     */
    private int mTwoPart;
    /**
     * 当前的进度
     */
    private int mProgress = 0;

    /**
     * 处理画圆
     */
    private Handler handler = new Handler() {
        // Only message 0 is handled: each one adds 10 degrees and, while the total is at most 360,
        // queues the next one 20 ms later. From 0, the 36th message reaches 360 and still queues
        // one more, whose 370 is clamped back to 360.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mProgress += 10;
                if (mProgress <= 360) {
                    handler.sendEmptyMessageDelayed(0, 20);
                    postInvalidate();
                } else {
                    mProgress = 360;
                    postInvalidate();
                }
            }
        }
    };

    public ThreePartCircle(Context context) {
        this(context, null);
    }

    public ThreePartCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreePartCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ThreeCircle, defStyle, 0);
        // getIndexCount counts only attributes actually set, so an attribute left out is never
        // read and its field stays 0 rather than taking the default written below.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.ThreeCircle_allZeroColor:
                    mAllZeroColor = a.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.ThreeCircle_centerRadius:
                    mRadius = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                    getResources().getDisplayMetrics()));
                    break;
                case R.styleable.ThreeCircle_oneColor:
                    mOneCircleColor = a.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.ThreeCircle_oneWidth:
                    mOneCircleWidth = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_PX, 10,
                                    getResources().getDisplayMetrics()));
                    break;
                case R.styleable.ThreeCircle_outCircleColor:
                    mOutCircleColor = a.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.ThreeCircle_threeColor:
                    mThreeCircleColor = a.getColor(attr, Color.GREEN);
                    break;
                case R.styleable.ThreeCircle_threeWidth:
                    mThreeCircleWidth = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_PX, 10,
                                    getResources().getDisplayMetrics()));
                    break;
                case R.styleable.ThreeCircle_twoColor:
                    mTwoCircleColor = a.getColor(attr, Color.RED);
                    break;
                case R.styleable.ThreeCircle_twoWidth:
                    mTwoCircleWidth = a.getDimensionPixelSize(attr, (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_PX, 10,
                                    getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        mSrcWidth = getResources().getDisplayMetrics().widthPixels;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
    }

    /**
     * This neither redraws nor restarts anything; the handler continues from this value, so
     * setProgress(0) before setData replays the fill from twelve o'clock.
     */
    public void setProgress(int progress) {
        mProgress = progress;
    }

    /**
     * 设置要绘制的数值
     */
    public void setData(float oneValue, float twoValue, float threeValue) {
        if (oneValue == 0 &&
                twoValue == 0 && threeValue == 0) {
            // With the flag off, three zeros change nothing and earlier parts and progress stay.
            // With it on, the whole circle becomes the first part, drawn in the all-zero colour.
            if (mIsAllZero) {
                mOnePart = 360;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 500);
            }
            return;
        }
        mIsAllZero = false;
        // Each fraction becomes whole degrees by truncation, so 0.333 gives 119; isLessThanOne
        // raises a non-zero value that truncates to 0 up to 1 degree.
        int one = isLessThanOne((int) (360 * oneValue), oneValue);
        int two = isLessThanOne((int) (360 * twoValue), twoValue);
        int three = isLessThanOne((int) (360 * threeValue), threeValue);
        // 剩余的度数
        int surplus = 360 - (one + two + three);

        // Truncation plus the 1-degree floor can overshoot: 0.999, 0.0005, 0.0005 give 359, 1, 1
        // and a surplus of -1, so the largest part, here one, shrinks to 358. Only one or two can
        // absorb the excess.
        if (surplus < 0) {
            int max = Math.max(Math.max(one, two), three);
            if (one == max) {
                one += surplus;
            } else if (two == max) {
                two += surplus;
            }
        } else {
            // A shortfall goes to the second part, or to the first when the second is zero: 0.333
            // each gives 119 three times, surplus 3, so two becomes 122. When both are zero, the
            // third, drawn as the remainder, takes it.
            if (two == 0) {
                if (one != 0) {
                    one += surplus;
                }

            } else {
                two += surplus;
            }
        }

        mTwoPart = two;
        mOnePart = one;
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 500);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            // The centre on both axes is the largest radius plus 5 px scaled from a 1080-px-wide
            // screen. For example, radius 100 on such a screen gives 105, the middle of
            // onMeasure's 210-px square.
            float xFlag = getMaxValueInThree() + getScaleWidth(5);
            int oneColor = mOneCircleColor;
            if (mProgress <= mOnePart) {
                // For all-zero data mOnePart is 360, so every frame lands here: an outline circle
                // at the third radius in the outer colour, then the wedge in the all-zero colour.
                if (mIsAllZero) {
                    oneColor = mAllZeroColor;
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mOutCircleColor);
                    canvas.drawCircle(xFlag, xFlag, mThreeCircleWidth, mPaint);

                }
                drawArc(rectF, xFlag, mOneCircleWidth, oneColor, -90, mProgress, canvas);

            } else if (mProgress <= mOnePart + mTwoPart) {
                drawArc(rectF, xFlag, mOneCircleWidth, mOneCircleColor, -90, mOnePart, canvas);
                // With parts 180 and 108 at progress 200, the first wedge spans -90 to 90 and the
                // second starts at 90 and sweeps 20.
                drawArc(rectF, xFlag, mTwoCircleWidth, mTwoCircleColor, mOnePart - 90,
                        mProgress - mOnePart, canvas);

            } else if (mProgress <= 360) {
                drawArc(rectF, xFlag, mOneCircleWidth, mOneCircleColor, -90, mOnePart, canvas);

                drawArc(rectF, xFlag, mTwoCircleWidth, mTwoCircleColor, mOnePart - 90, mTwoPart, canvas);

                drawArc(rectF, xFlag, mThreeCircleWidth, mThreeCircleColor, mOnePart - 90 + mTwoPart,
                        mProgress - mOnePart - mTwoPart, canvas);

            }

            // No colour is set here; the circle uses what drawArc last left on the paint, a solid
            // white fill, so it blanks the centre out to mRadius.
            if (mProgress >= 360) {// 最后绘制中心空白
                canvas.drawCircle(xFlag, xFlag, mRadius, mPaint);
            }

        } catch (Exception e) {
            Log.e(TAG, "ThreePartCircle error", e);
        }
    }

    /**
     * 绘制部分环形
     *
     * @param rectF      绘制区域
     * @param xFlag      绘制X轴和Y轴坐标
     * @param radius     圆的半径
     * @param color      画笔颜色
     * @param startAngle 起始角度
     * @param sweepAngle 扫过的角度
     */

    private void drawArc(RectF rectF, float xFlag, int radius, int color, int startAngle, int sweepAngle, Canvas canvas) {
        rectF.set(xFlag - radius, xFlag - radius, xFlag + radius, xFlag + radius);
        mPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(color);
        canvas.drawArc(rectF, startAngle, sweepAngle, true, mPaint);
        radius = mRadius;
        float radiusL = xFlag - radius;
        float radiusR = xFlag + radius;
        mPaint.setColor(Color.parseColor("#E4F9FE"));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAlpha(110);
        mPaint.setStrokeWidth(getMaxValueInThree() / 8F);
        rectF.set(radiusL, radiusL, radiusR, radiusR);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, mPaint);
        // setColor with an opaque colour replaces the alpha just set, so the inner wedge is
        // painted solid white and the coloured wedge becomes a ring; onDraw's centre fill relies
        // on this paint state.
        mPaint.setAlpha(0);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(0);
        rectF.set(radiusL, radiusL, radiusR, radiusR);
        canvas.drawArc(rectF, startAngle, sweepAngle, true, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored: the view is always a square of twice the largest radius
        // plus 10 px, e.g. 210 px for radius 100.
        int width = (getMaxValueInThree() * 2) + 10;
        setMeasuredDimension(width, width);
    }

    /**
     * 获取最大的圆的半径
     */
    private int getMaxValueInThree() {
        int max = mOneCircleWidth > mTwoCircleWidth ? mOneCircleWidth : mTwoCircleWidth;
        max = max > mThreeCircleWidth ? max : mThreeCircleWidth;
        return max;
    }

    private float getScaleWidth(float view) {
        float scale = ((float) mSrcWidth) / 1080;
        return scale * view;
    }


    private int isLessThanOne(int arg, float src) {
        return (arg < 1 && src != 0) ? 1 : arg;
    }

}
