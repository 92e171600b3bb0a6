/*
 * Draws a horizontal cylinder bar as a left oval cap, a rectangle and a right oval cap whose
 * position follows an animated percentage. When the animation ends, it can add a TextView pop-up
 * to a parent FrameLayout. Callers set the geometry with setWidthAndHeight and the colours with
 * setPaintColor, then call setProgress. setPopwindow reads the target, so for the pop-up to appear
 * it must come after setProgress and before the animation ends. The handler moves mProgress toward
 * the target in steps of a thirtieth of it, and setCylinderProgressWidth turns that into the pixel
 * width onDraw uses.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * 圆柱进度条
 */
public class CylinderProgressBar extends View {
    /**
     * 分母
     */
    private static final int DENOMINATOR = 100;

    /**
     * 零宽度
     */
    private static final int ZERO_WIDTH = 0;

    /**
     * 百分之百
     */
    private static final int HUNDRED_PERCENT = 100;

    /**
     * 椭圆半径的一半
     */
    private int mRectfHalfWidth = 2;

    /**
     * 控件宽
     **/
    private int mCylinderWidth = 400;

    /**
     * 控件高
     **/
    private int mCylinderHeight = 10;

    /**
     * 条形图进度百分比
     **/
    private float mTotalProgress = 0;

    /**
     * 标示是否第一次设置进度，第一次更新数据时进入延迟。
     */
    private boolean isFirst = true;

    /** 当前进度 **/
    private float mProgress;

    /** 进度的宽度 **/
    private float mProgressWidth;

    /**
     * 上下文
     */
    private Context mContext;

    /** 弹框 **/
    private TextView popText;

    /** 参数设置 **/
    private FrameLayout.LayoutParams params;

    /** 父布局 **/
    private FrameLayout parentLayout;

    /** 当进度为0时的画笔颜色 **/
    private String mLeftColorForZero = "#000000";

    /** 当进度不为0时的画笔颜色 **/
    private String mLeftColorForNotZero = "#000000";

    /** 进度条画笔颜色 **/
    private String mProgressColor = "#000000";

    /** 右边椭圆画笔颜色 **/
    private String mRightColor = "#000000";

    /**
     * 进度动画handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Steps come 30 ms apart, each a thirtieth of the target, and the last step snaps to
            // the target when less than a step remains; e.g. a target of 50 steps by about 1.67.
            // When mProgress is no longer below the target, the chain stops and the pop-up, if
            // set, is added.
            if (mProgress < mTotalProgress) {
                if (mTotalProgress - mProgress < mTotalProgress
                        / 30f) {
                    mProgress = mTotalProgress;
                } else {
                    mProgress += mTotalProgress / 30f;
                }
                setCylinderProgressWidth();
                handler.sendEmptyMessageDelayed(0, 30);
            } else {
                if (null != parentLayout) {
                    // The view is removed first because a view that already has a parent cannot be
                    // added again, so a repeated finish just re-adds it. Index 2 needs the parent
                    // to hold at least two other children.
                    parentLayout.removeView(popText);
                    parentLayout.addView(popText, 2, params);
                }
            }
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public CylinderProgressBar(Context context) {
        super(context);
        // The context is kept for inflating the pop-up layout in setPopwindow.
        mContext = context;
    }

    /**
     * 
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     */
    public CylinderProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * clear
     */
    public void clear() {
        // Resets where the next animation starts, so a following setProgress grows from 0.
        mProgress = 0;
        invalidate();
    }

    /**
     * set progress
     * 
     * @param totalProgress
     *            totalprogress
     */
    public void setProgress(float totalProgress) {
        mTotalProgress = totalProgress;
        // Only the first call waits 500 ms; later calls step at once. Each call replaces any
        // pending message chain.
        handler.removeMessages(0);
        if (isFirst) {
            isFirst = false;
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            handler.sendEmptyMessageDelayed(0, 0);
        }

    }

    /**
     * 设置弹出框
     * 
     * @param param
     *            高度
     * @param number
     *            个数
     * @param viewGroup
     *            父布局
     */
    public void setPopwindow(int param, int number, ViewGroup viewGroup) {
        // A new TextView is inflated on each call, replacing any earlier one held in popText.
        popText = (TextView) View.inflate(mContext,
                R.layout.cylinder_progress_popwindow, null);
        // A target of exactly 0.0 shows "0"; other values show the float followed by "%", e.g. 50
        // gives "50.0%".
        if (Double.doubleToLongBits(mTotalProgress) == Double
                .doubleToLongBits(0.0)) {
            popText.setText("0");
        } else {
            popText.setText(mTotalProgress + "%");
        }
        String text = popText.getText().toString().trim();
        int length = text.length();
        // The pop-up is 25 pixels per character, with one-character text counted as two; e.g. "0"
        // gets 50 and "50.0%" gets 125.
        if (length == 1) {
            length = 2;
        }
        length = length * 25;
        params = new FrameLayout.LayoutParams(length, param);
        // The left margin centres the pop-up over the bar end, offset by 42; e.g. target 50,
        // number 1, width 400 and length 125 give 42 + 200 - 62 = 180. A number of 0 gives an
        // infinite value, which the int cast clamps.
        if (mTotalProgress < HUNDRED_PERCENT) {
            params.setMargins(42
                    + (int) (mTotalProgress / number / DENOMINATOR * mCylinderWidth)
                    - length / 2, (int) (mCylinderHeight * 1.5), 0, 0);
        } else {
            // At or above 100, the position is fixed at the value for 100. In both branches the
            // top margin is 1.5 times the bar height, e.g. 15 for height 10.
            params.setMargins(42 + (int) ((float) HUNDRED_PERCENT / number / DENOMINATOR * mCylinderWidth)
                    - length / 2, (int) (mCylinderHeight * 1.5), 0, 0);
        }
        popText.setLayoutParams(params);
        // viewGroup must be a FrameLayout or the cast throws; it is used only when the animation
        // finishes.
        parentLayout = (FrameLayout) viewGroup;
    }

    /**
     * 设置 外矩形的宽高
     * 
     * @param mWidth
     *            x坐标的宽
     * @param mHeight
     *            y坐标的高
     * @param startXCoordinate
     *            起始x坐标
     */
    public void setWidthAndHeight(int mWidth, int mHeight, int startXCoordinate) {
        // startXCoordinate becomes the cap half-width and is taken off the track width; e.g. 400,
        // 10 and 2 give a 398-pixel track, 10 high.
        mRectfHalfWidth = startXCoordinate;
        mCylinderWidth = mWidth - mRectfHalfWidth;
        mCylinderHeight = mHeight;
    }

    /**
     * 设置 画笔颜色
     * 
     * @param defaultColor
     *            默认color
     * @param noneZeroColor
     *            不为零的color
     * @param proColor
     *            进度color
     * @param rectfColor
     *            右边椭圆color
     */
    public void setPaintColor(String defaultColor, String noneZeroColor,
            String proColor, String rectfColor) {
        // The strings are kept as given and parsed by Color.parseColor in onDraw, which throws on
        // a string it cannot parse.
        mLeftColorForZero = defaultColor;
        mLeftColorForNotZero = noneZeroColor;
        mProgressColor = proColor;
        mRightColor = rectfColor;
    }

    /**
     * 设置结构图圆柱进度条。
     */
    private void setCylinderProgressWidth() {
        // Maps percent to pixels, e.g. 50 on a 398-pixel track gives 199. A sliver narrower than
        // the cap half-width is raised to it, non-positive widths become 0, and anything past the
        // track is held at its end.
        mProgressWidth = mProgress / HUNDRED_PERCENT * mCylinderWidth;
        if (mProgressWidth <= mRectfHalfWidth && mProgressWidth > ZERO_WIDTH) {
            mProgressWidth = mRectfHalfWidth;
        }
        if (mProgressWidth <= ZERO_WIDTH) {
            mProgressWidth = 0;
        }
        if (mProgressWidth >= mCylinderWidth) {
            mProgressWidth = mCylinderWidth;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at width 0. Otherwise the left cap spans 0 to twice the half-width, and
        // the body runs from the half-width to mProgressWidth.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // 左边椭圆
        if (mProgressWidth != ZERO_WIDTH) {
            if (mProgressWidth == ZERO_WIDTH) {
                paint.setColor(Color.parseColor(mLeftColorForZero));
            } else {
                paint.setColor(Color.parseColor(mLeftColorForNotZero));
            }
            canvas.drawOval(new RectF(0, 0, mRectfHalfWidth * 2,
                    mCylinderHeight), paint);
        }
        if (mProgressWidth != ZERO_WIDTH) {
            paint.setColor(Color.parseColor(mProgressColor));
            canvas.drawRect(mRectfHalfWidth, 0, mProgressWidth, mCylinderHeight, paint);
        }
        if (mProgressWidth != ZERO_WIDTH) {
            paint.setColor(Color.parseColor(mRightColor));
            // The right cap is centred on mProgressWidth and drawn last, so it overlaps the end of
            // the body.
            canvas.drawOval(new RectF(mProgressWidth - mRectfHalfWidth, 0,
                    mProgressWidth + mRectfHalfWidth, mCylinderHeight), paint);
        }
    }
}
