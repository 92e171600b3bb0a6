/*
 * Draws a horizontal progress bar with a percentage label and animates it from zero toward a
 * target. setProgress stores the raw value, clamps the animation target to mStandard and starts a
 * Handler message chain after 500 ms. Each message adds one thirtieth of the target, invalidates
 * the view, and schedules the next message until the target is reached. Every onDraw repaints the
 * track, fill, border and label from the current fields using a new Paint. The label shows the
 * animated value until the final snap step, then shows the raw value, which may be above
 * mStandard.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

public class HorizontalProgress extends View {

    /**
     * Animated value, running from 0 up to progressMax; the fill width uses the ratio mProgress /
     * mStandard.
     */
    private double mProgress = 0;
    //进度不小于该阈值时文字画在进度条末端，否则画在左侧
    private static final double PR_THRESHOLD = 20.0;
    /**
     * width and height are drawing extents taken from attributes, not the measured size, and they
     * stay 0 when the attribute is absent.
     */
    private int width = 0;
    private int height = 0;
    private int mBorderColor = 0;
    private int mProgressColor;
    private double mOriginalProgress;
    private int mTextMargin = 0;
    private int mTextSize = 0;
    private float mStandard = 100;
    /**
     * Set by the snap step once the target is reached; it switches the label to mOriginalProgress.
     */
    private boolean isMax = false;
    private static final int DEFAULTWIDTH=400;
    private static final int DEFAULTHEIGHT=60;
    private static final int DEFAULTTEXTSIZE=15;
    private static final int DEFAULTMARGIN=30;


    public HorizontalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HorizontalProgress, defStyle, 0);
        // Attribute indices 3, 0, 1 and 2 of R.styleable.HorizontalProgress give width, height,
        // text margin and text size; each is read only if present.
        if(typedArray.hasValue(3)){
            width=typedArray.getDimensionPixelSize(3,DEFAULTWIDTH);
        }
        if(typedArray.hasValue(0)){
            height=typedArray.getDimensionPixelSize(0,DEFAULTHEIGHT);
        }
        if(typedArray.hasValue(1)){
            mTextMargin=typedArray.getDimensionPixelSize(1,DEFAULTMARGIN);
        }
        if(typedArray.hasValue(2)){
            mTextSize=typedArray.getDimensionPixelSize(2,DEFAULTTEXTSIZE);
        }
        typedArray.recycle();
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        init(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Canvas canvas){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#DFE2E7"));
        paint.setAlpha(100);
        canvas.drawRect(0,0,width,height,paint);
        paint.setColor(mProgressColor);
        paint.setAlpha(255);
        // The fill scales with mStandard; for example, width 400, standard 100 and progress 45
        // give a 180 px fill.
        canvas.drawRect(0,0,((float)mProgress/mStandard)*width,height,paint);
        paint.setColor(mBorderColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        //画矩形
        canvas.drawRect(0,0,width,height,paint);
        // No label is drawn when Utils.isDoubleMinValue accepts the raw value, which is also the
        // case in which setProgress starts no animation.
        if (!Utils.isDoubleMinValue(mOriginalProgress)) {
            paint.setColor(Color.parseColor("#4F4F4F"));
            paint.setTextSize(mTextSize);
            paint.setStyle(Paint.Style.FILL);
            String progress=null;
            Rect rect = new Rect();
            if(isMax){
                progress = NumberFormatPresident.numberFormat(mOriginalProgress,"###,##0.0", "%");
            }
            else {
                progress = NumberFormatPresident.numberFormat(mProgress,"###,##0.0","%");
            }
            paint.getTextBounds(progress,0,progress.length(),rect);
            // The label is right-aligned just inside the fill's end when the raw progress is at
            // least 20 and the text fits. That 20 is compared with the progress value itself, not
            // with the ratio to mStandard. Example: a 200 px fill, 60 px text and 30 px margin
            // give x = 110; otherwise the label starts at the left margin. The baseline is height
            // / 2 plus half the text height, both integer-divided.
            if (mProgress >= PR_THRESHOLD && ((float)mProgress/mStandard)*width-rect.width()-mTextMargin >= 0){
                canvas.drawText(progress, ((float)mProgress/mStandard)*width-rect.width()-mTextMargin, height/2+rect.height()/2,paint);
            }
            else {
                canvas.drawText(progress, mTextMargin, height / 2+rect.height()/2, paint);
            }
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
                // The snap branch is where isMax becomes true. Unlike HorizontalBar, this view is
                // invalidated after the step, and the chain stops once mProgress is no longer
                // below progressMax.
                if (mProgress < progressMax){
                    if (progressMax - mProgress < (progressMax / COPIES)){
                        mProgress = progressMax;
                        isMax = true;
                    }else {
                        mProgress += progressMax / COPIES;
                    }
                    postInvalidate();
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                }
        }
    };
    private static final int COPIES = 30;
    private static final int DELAY_TIME = 30;
    private double progressMax;
    /**
     * setProgress reads this for its clamp and every draw reads it, so call setStandard before
     * setProgress.
     */
    public void setStandard(float standard){
        mStandard = standard;
    }
    public void setProgress(double progress) {
        // Cancelling queued messages first keeps only one chain running, and the animation
        // restarts from zero.
        mHandler.removeMessages(0);
        mProgress = 0;
        isMax = false;
        this.mOriginalProgress = progress;
        if(!Utils.isDoubleMinValue(progress)) {
            this.progressMax = progress;
            // Example: standard 100 and progress 130 animate the bar to full, after which the
            // label shows the raw 130.
            if (progress > mStandard){
                progressMax = mStandard;
            }
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public void setProgressColor(int color){
        this.mProgressColor = color;
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }
}
