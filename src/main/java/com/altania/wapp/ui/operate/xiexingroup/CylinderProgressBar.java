/*
 * Draws a horizontal progress bar with rounded caps, animates it toward a target percentage, then
 * puts a text popup showing that percentage into the parent FrameLayout. setProgress starts a
 * Handler loop that steps mProgress toward mTotalProgress. Each step converts progress into
 * mProgressWidth through setCylinderProgressWidth, and onDraw paints from that width. The loop
 * shows the popup only once parentLayout is set, so setPopwindow must run before the animation
 * ends; it also reads mTotalProgress, so it belongs after setProgress.
 */
package com.altania.wapp.ui.operate.xiexingroup;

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

public class CylinderProgressBar extends View {

    private static final int HUNDRED_PERCENT = 100;

    private static final int DENOMINATOR = 100;

    private static final int ZERO_WIDTH = 0;
    private float mProgress;
//    二分之一的宽度   圆头的半径
    private int mRectfHalfWidth = 2;
    private int mCylinderWidth = 400;
    private int mCylinderHeight = 10;
    private float mTotalProgress = 0;
    private float mProgressWidth;
    private boolean isFirst = true;

    private String mLeftColorForZero = "#000000";
    private String mLeftColorForNotZero = "#000000";
    private String mProgressColor = "#000000";
    private String mRightColor = "#000000";
//    弹出框
    private TextView popText;
    private FrameLayout.LayoutParams params;

    private FrameLayout parentLayout;

    /**
     * Each message adds one thirtieth of the target, or the remaining gap if that is smaller, and
     * reschedules itself after 30 ms. For a target of 60 the step is 2, so the bar reaches 60
     * after 30 steps. A target at or below the current progress moves straight to the popup branch
     * and leaves the bar where it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mProgress < mTotalProgress) {
                float divided = mTotalProgress / 30;
                if (mTotalProgress - mProgress >= divided) {
                    mProgress += divided;
                } else {
                    mProgress = mTotalProgress;
                }
                setCylinderProgressWidth();
                handler.sendEmptyMessageDelayed(0, 30);
            } else if (parentLayout != null) { // 动画结束后展示弹出框
                // Removing first lets this branch run again after a later setProgress without
                // adding the same view twice, which addView rejects. Index 2 fixes the popup's
                // place in the parent's child order.
                parentLayout.removeView(popText);
                parentLayout.addView(popText, 2, params);
            }
        }
    };

    private Context mContext;

    public CylinderProgressBar(Context context) {
        super(context);
        mContext = context;
    }

    public CylinderProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void clear() {
        mProgress = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        mTotalProgress = progress;
        // Dropping pending steps keeps a single animation chain when the target changes
        // mid-animation.
        handler.removeMessages(0);
        if (isFirst) {
            isFirst = false;
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            handler.sendEmptyMessageDelayed(0, 0);
        }

    }

    /**
     * @param popHeight
     * @param number desc:把进度条分为number份，代表几份
     * @param parent desc:进度条的父布局
     */
    public void setPopwindow(int popHeight, int number, ViewGroup parent) {
        // 获取自定义布局文件cylinder_progress_popwindow.xml的视图
        View popView = View.inflate(mContext, R.layout.cylinder_progress_popwindow, null);
        popText = (TextView) popView;
        // An exact zero target shows a bare 0. Any other target prints with a decimal, so 50 gives
        // 50.0%.
        if (Double.doubleToLongBits(mTotalProgress) == Double.doubleToLongBits(0)) {
            popText.setText("0");
        } else {
            popText.setText(mTotalProgress + "%");
        }
        String popTextStr = popText.getText().toString().trim();
        int popTextNum = popTextStr.length();
        if (popTextNum == 1) { // 说明文字只有1个占空间，需要拓宽宽度
            popTextNum = 2;
        } else {
            popTextNum = popTextStr.length();
        }
        // Each character takes 25 of width, and one-character text counts as two: 0 gives 50, and
        // 50.0% gives 125.
        int popTextWidth = popTextNum * 25;
        params = new FrameLayout.LayoutParams(popTextWidth,
                popHeight);
        // The left margin centres the popup over the target's spot on the track, plus a fixed 42.
        // With width 400, number 100, target 50 and text 50.0%, it is 200 + 42 - 62 = 180. The top
        // margin is one and a half bar heights, 15 for height 10.
        if (mTotalProgress < HUNDRED_PERCENT) {
            params.setMargins(
                    (int) (mCylinderWidth * (mTotalProgress / number))
                            + 42 - popTextWidth / 2,
                    (int) (mCylinderHeight * 1.5), 0, 0);
        } else {
            // At 100 or more, the position is capped at what 100 would give.
            params.setMargins((int) ((float) HUNDRED_PERCENT / number * mCylinderWidth) + 42
                    - popTextWidth / 2,
                    (int) (mCylinderHeight * 1.5), 0, 0);
        }

        popText.setLayoutParams(params);
        this.parentLayout = (FrameLayout) parent;
    }

    public void setWidthAndHeight(int cWidth, int cHeight, int half) {
        // 圆头的半径
        this.mRectfHalfWidth = half;
        // 矩形
        this.mCylinderWidth = cWidth - half;

        this.mCylinderHeight = cHeight;
    }

    public void setPaintColor(String leftColorForZero, String leftColorForNotZero,
            String progressColor, String rightColor) {
        this.mLeftColorForZero = leftColorForZero;
        this.mLeftColorForNotZero = leftColorForNotZero;
        this.mProgressColor = progressColor;
        this.mRightColor = rightColor;
    }

    /**
     * @desc：根据进度确定绘制宽度
     */
    private void setCylinderProgressWidth() {
        // With width 400 and radius 2, progress 0.3 gives 1.2, which is raised to 2 so a cap can
        // be drawn. Progress 120 gives 480, which is cut to 400.
        mProgressWidth = (mProgress / HUNDRED_PERCENT) * mCylinderWidth;
        // 判断是0和0之间还是0和100之间，0和0之间不需要加圆头
        if (mProgressWidth <= mRectfHalfWidth && mProgressWidth > ZERO_WIDTH) {
            mProgressWidth = mRectfHalfWidth;
        }
        if (mProgressWidth <= ZERO_WIDTH) { // 防止进度数值传入负数没有效果
            mProgressWidth = ZERO_WIDTH;
        }
        if (mProgressWidth >= mCylinderWidth) {// 防止进度大于宽度，显示出问题
            mProgressWidth = mCylinderWidth;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at zero width. Otherwise onDraw paints a left cap oval, the fill
        // rectangle from the cap's centre to mProgressWidth, and a right cap centred on
        // mProgressWidth, parsing each colour string on every draw.
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 绘制左侧圆头
        if (mProgressWidth != ZERO_WIDTH) {
            if (mProgressWidth == ZERO_WIDTH) {
                mPaint.setColor(Color.parseColor(mLeftColorForZero));
            } else {
                mPaint.setColor(Color.parseColor(mLeftColorForNotZero));
            }
            canvas.drawOval(new RectF(0, 0, 2 * mRectfHalfWidth, mCylinderHeight), mPaint);
        }
        if (mProgressWidth != ZERO_WIDTH) {
            mPaint.setColor(Color.parseColor(mProgressColor));
            canvas.drawRect(mRectfHalfWidth, 0, mProgressWidth, mCylinderHeight, mPaint);
        }
        if (mProgressWidth != ZERO_WIDTH) {
            mPaint.setColor(Color.parseColor(mRightColor));
            canvas.drawOval(new RectF(mProgressWidth - mRectfHalfWidth, 0,
                    mProgressWidth + mRectfHalfWidth, mCylinderHeight), mPaint);
        }
    }
}
