/*
 * Draws a circular gauge that sweeps clockwise from the top up to a percentage, then shows the
 * formatted percent and a label in the middle. setData stores the value and after 500 ms starts a
 * Handler loop. The loop raises mStepProgress by 10 degrees every 30 ms and calls postInvalidate
 * each time. onDraw uses that angle to choose how much arc to paint, and draws the text only at
 * exactly 360. Sizes scale with screen width through getScale.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;

/**
 * 电能利率图形
 */

public class ArcProgressView extends View {

    private Context mContext;
    private Paint mPaint;//画笔
    private RectF mRectF;//绘制圆形的矩形框
    private Rect mRect;//用来存放文本矩形的

    private float mRadius; //圆的半径
    private int mBackPaintWidth; //背景圆的宽度
    private int mProPaintWidth;//进度条圆的宽度
    private int mArcBackgroundColor; //背景圆弧的颜色
    private int mProgressColor; //进度条圆弧的颜色

    /**
     * Current animation angle in degrees; it starts at 1 and is pinned to 360 when the sweep ends.
     */
    private int mStepProgress = 1;
    private double mProgress;
    private String mFlagName;


    public ArcProgressView(Context context) {
        super(context);
        mContext = context;

        initData();
    }

    public void setStepProgress(int stepProgress) {
        this.mStepProgress = stepProgress;
    }

    private void initData() {
        mRadius = 33 * getScale();
        mBackPaintWidth = (int) (2 * getScale());
        mProPaintWidth = (int) (3 * getScale());
        mArcBackgroundColor = getResources().getColor(R.color.arc_background_color);
        mProgressColor = getResources().getColor(R.color.progress_color);
        mProgress = 0;
        mFlagName = getResources().getString(R.string.ele_rate);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mRect = new Rect();
    }

    /**
     * Changes take effect on the next measure or draw; nothing here invalidates the view or
     * requests a new layout.
     */
    public void setOtherProperty(float radius, int paintBackWidth, int paintProgressWidth, int backColor, int progressColor) {
        this.mRadius = radius;
        this.mBackPaintWidth = paintBackWidth;
        this.mProPaintWidth = paintProgressWidth;
        this.mArcBackgroundColor = backColor;
        this.mProgressColor = progressColor;
    }

    public void setData(final double PROGRESS, String flagName) {
        mProgress = PROGRESS;
        mFlagName = flagName;

        // mStepProgress is not reset here. After a finished sweep, a new call therefore jumps
        // straight to the full circle with the new value instead of animating again.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    // 每30毫秒将动画角度增加10度，直到整圈
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Starting from 1, the angle runs 1, 11, ... 351, 361. The 361 step falls into the
                // else branch, which pins it to 360 so the equality test in onDraw can match.
                if (mStepProgress < 360) {
                    ArcProgressView.this.postInvalidate();
                    mStepProgress+=10;
                    handler.sendEmptyMessageDelayed(0,30);
                } else {
                    mStepProgress = 360;
                    ArcProgressView.this.postInvalidate();
                }
            }

        }
    };

    /**
     * 绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float sweepAngle = getMaxProgress(mProgress);

        //设置进度条绘制区域
        mRectF.set(mProPaintWidth, mProPaintWidth, 2 * mRadius + mProPaintWidth, 2 * mRadius + mProPaintWidth);

        // Below the target angle only the growing progress arc is drawn. After that the full
        // progress arc is drawn and the background arc grows behind it: progress 25 (90 degrees)
        // at step 101 gives 90 degrees of progress and 11 degrees of background.
        if (mStepProgress < sweepAngle) {
            //绘制进度条圆弧
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mProgressColor);
            mPaint.setStrokeWidth(mProPaintWidth);
            canvas.drawArc(mRectF, -90, mStepProgress, false, mPaint);
        } else if (mStepProgress <= 360) {
            //绘制进度圆弧
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mProgressColor);
            mPaint.setStrokeWidth(mProPaintWidth);
            canvas.drawArc(mRectF, -90, sweepAngle, false, mPaint);

            //绘制背景圆弧
            mPaint.setColor(mArcBackgroundColor);
            mPaint.setStrokeWidth(mBackPaintWidth);
            canvas.drawArc(mRectF, -90 + sweepAngle, mStepProgress - sweepAngle, false, mPaint);
        }

        //如果到了最大值，显示百分比和标签
        if (mStepProgress == 360) {
            //百分比
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(R.color.progress_color));
            mPaint.setTextSize(14 * getScale());
            String percentString = NumberFormatPresident.numberFormat(mProgress, "###,##0.00", "%");
            mPaint.getTextBounds(percentString, 0, percentString.length(), mRect);
            int tWidth = mRect.width();
            canvas.drawText(percentString, mProPaintWidth + mRadius - tWidth / 2.0F, mRadius - 5 * getScale(), mPaint);

            //标签
            mPaint.setTextSize(12 * getScale());
            mPaint.setColor(getResources().getColor(R.color.textview_text_group_sumpower));
            mPaint.getTextBounds(mFlagName, 0, mFlagName.length(), mRect);
            tWidth = mRect.width();
            int tHeight = mRect.height();
            canvas.drawText(mFlagName, mProPaintWidth + mRadius - tWidth / 2.0F, mRadius + 5 * getScale() + tHeight, mPaint);
        }
    }

    /**
     * 测量自定义view的宽度和高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //宽高均为半径*2+mProPaintWidth*2
        setMeasuredDimension((int) (mProPaintWidth * 2 + mRadius * 2), (int) (mProPaintWidth * 2 + mRadius * 2));
    }

    private float getScale() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Scale is screen width over 480 pixels, so a 1080-pixel-wide display gives 2.25 and a
        // radius of 33 * 2.25 = 74.25 pixels.
        return metrics.widthPixels / 480f;
    }

    private float getMaxProgress(double MAX_PROGRESS) {
        return (float) (MAX_PROGRESS * 3.6);
    }
}
