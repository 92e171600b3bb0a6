/*
 * Draws a twelve-slot paired bar chart: solid left and bottom axes, dashed grid lines, one bar
 * from each of two series on either side of each vertical grid line, labels under odd slots and a
 * right-aligned caption near the top. setProgressData stores the values as targets, resets the
 * shown values to zero and, after 500 ms, starts a handler loop that grows each shown value toward
 * its target by a thirtieth every 30 ms and redraws. Sizes scale from a 480 by 854 reference, and
 * each measure pass replaces the height with the measured one.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

import java.util.Arrays;

/**
 * <双柱形图>
 */
public class DoubleVerticalProgress extends View {
    
    /**
     * Bars per slot; with mHorizontalPerBg it gives slot i the x position i*2*width/28.
     */
    private static final int DOUBLE_COLUMN_NUM = 2;

    private static final String TAG = "DoubleVerticalProgress";

    /**
     * 7*2*2 = 28, so slot positions reduce to i*width/14; on a 480 px width slot 1 is at about
     * 34.3 px and slot 12 at about 411.4 px.
     */
    private static int mHorizontalPerBg = 7 * DOUBLE_COLUMN_NUM * 2;
    
    /**
     * The height is split into tenths: the bottom axis is one tenth above the bottom edge and a
     * full bar reaches one tenth below the top, leaving 80% of the height for bar length.
     */
    private static int mVerticalPerBg = 10;
    
    /**
     * Series-1 targets copied from setProgressData; mProgress1Data holds the animated value
     * actually drawn.
     */
    private double[] mProgress1DataMaxs;
    
    private double[] mProgress2DataMaxs;
    
    /**
     * Shown series-1 values; they start at zero and move toward the targets on each tick.
     */
    private double[] mProgress1Data;
    
    private double[] mProgress2Data;
    
    private PathEffect mEffect;
    
    /**
     * Series-1 bar count; it stays 0 until setProgressData runs, so onDraw draws no bars before
     * data arrives.
     */
    private int mProgressSum1 = 0;
    
    private int mProgressSum2 = 0;
    
    private Context mContext;

    /**
     * Height behind every vertical position; set from the display in init, by setWidthAndHeight,
     * and by onMeasure.
     */
    private int mHeightPixels;

    /**
     * Width behind every horizontal position and the 480-based scaling; onMeasure leaves it
     * unchanged.
     */
    private int mWidthPixels;

    /**
     * @功能描述：设定最大值
     */
    private double mMax;
    
    /**
     * Set when any value moved during a tick and cleared at the tick's end; it decides whether
     * another tick is posted.
     */
    boolean mIsNeed2Send = false;
    
    /**
     * Each shown value below its target grows by target/30, or snaps to the target once less than
     * that remains: target 90 goes 3, 6, … and reaches 90 after 30 ticks, about 0.9 s. Targets
     * equal to Double.MIN_VALUE are skipped, as are targets at or below zero, since shown values
     * start at zero.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            for (int i = 0; i < mProgress1DataMaxs.length; i++) {
                if (Double.MIN_VALUE != mProgress1DataMaxs[i] && mProgress1Data[i] < mProgress1DataMaxs[i]) {
                    if (mProgress1DataMaxs[i] - mProgress1Data[i] < mProgress1DataMaxs[i] / 30) {
                        mProgress1Data[i] = mProgress1DataMaxs[i];
                    } else {
                        mProgress1Data[i] += mProgress1DataMaxs[i] / 30;
                    }
                    
                    mIsNeed2Send = true;
                }
            }

            for (int i = 0; i < mProgress2DataMaxs.length; i++) {
                if (Double.MIN_VALUE != mProgress2DataMaxs[i] && mProgress2Data[i] < mProgress2DataMaxs[i]) {
                    if (mProgress2DataMaxs[i] - mProgress2Data[i] < mProgress2DataMaxs[i] / 30) {
                        mProgress2Data[i] = mProgress2DataMaxs[i];
                    } else {
                        mProgress2Data[i] += mProgress2DataMaxs[i] / 30;
                    }
                    
                    mIsNeed2Send = true;
                }
            }

            // Redraws on every tick, including the one that reaches the targets, so the final
            // heights get painted.
            postInvalidate();
            
            // Another tick follows only if something moved, so the loop stops once all values sit
            // at their targets.
            if (mIsNeed2Send) {
                mHandler.sendEmptyMessageDelayed(0, 30);
            }
            
            mIsNeed2Send = false;
        }
        
    };
    
    /**
     * @功能描述：左边column右侧文字
     */
    private String mRightText = "";

    /**
     * <默认构造函数>
     */
    public DoubleVerticalProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    /**
     * <默认构造函数>
     */
    public DoubleVerticalProgress(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    /**
     * Only the measured height is kept; the width stays as init or setWidthAndHeight set it.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		mHeightPixels = MeasureSpec.getSize(heightMeasureSpec);
	}

    /**
     * Scales a length given for a 480 px reference width, e.g. 10 on a 1080 px width gives 22.5.
     */
    private float getScaleWidth(float p){
    	return mWidthPixels/480f*p;
    }
    /**
     * Same scaling for heights against an 854 px reference.
     */
    private float getScaleHeight(float p){
    	return mHeightPixels/854f*p;
    }

	/**
     * @功能描述：设置进度条数据 以及最大值
     * @param progress1Data
     *            进度条数据1
     * @param progress2Data
     *            进度条数据2
     * @param max
     *            最大值
     */
    public void setProgressData(double[] progress1Data, double[] progress2Data, double max) {
        
        // Both arrays must be non-null and may be empty; the shown arrays are new, so every bar
        // animates again from zero.
        mProgress1DataMaxs = Arrays.copyOf(progress1Data, progress1Data.length);
        mProgress2DataMaxs = Arrays.copyOf(progress2Data, progress2Data.length);
        
        mProgress1Data = new double[mProgress1DataMaxs.length];
        mProgress2Data = new double[mProgress2DataMaxs.length];
        
        mProgressSum1 = progress1Data.length;
        mProgressSum2 = progress2Data.length;
         
        mMax = max;
        // Removing a pending tick before posting keeps a single animation loop when data is set
        // again.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * @功能描述：设置右边文字
     * @param rightText
     */
    public void setRightText(String rightText) {
        mRightText = rightText;
    }

    /**
     * @功能描述：设置view宽高
     * @param widthPixels
     *            view宽度
     * @param heightPixels
     *            view高度
     */
    public void setWidthAndHeight(int widthPixels, int heightPixels) {
        // The height set here is replaced again on the next measure pass.
        this.mWidthPixels = widthPixels;
        this.mHeightPixels = heightPixels;
    }

    private void init() {
    	DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;
        // Dash of 5 and gap of 2 reference units with phase 1, built once from the display width.
        mEffect = new DashPathEffect(new float[] {getScaleWidth(5),getScaleWidth(2)}, 1);
        // Instance field initializers run before the constructor calls init, so this scaled width
        // replaces the initial 10.
        mProgressWidth=getScaleWidth(10f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Colour and stroke set here serve the grid; drawProgressBar switches colour, and bars are
        // drawn after the grid so they cover the dashed lines.
        mPaint.setColor(mContext.getResources().getColor(R.color.color_90D2FD));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        drawBgLines(canvas);
        drawProgressBar(canvas);
        drawTextDownTable(canvas);
        
        drawRightText(canvas);
    }

    private void drawRightText(Canvas canvas) {
        Paint rightTextpredictPowerPaint = new Paint();
        rightTextpredictPowerPaint.setColor(mContext.getResources().getColor(R.color.commom_text_default));
        rightTextpredictPowerPaint.setTextSize(getScaleWidth(16));
        rightTextpredictPowerPaint.setAntiAlias(true);
        String rightTextPower = mRightText;
        Rect rRect = new Rect();
        // The measured text width right-aligns the caption 45 reference units from the right edge,
        // with its baseline 55 reference units down.
        rightTextpredictPowerPaint.getTextBounds(rightTextPower, 0, rightTextPower.length(), rRect);
        canvas.drawText(rightTextPower,mWidthPixels-getScaleWidth(45)-rRect.width() ,getScaleHeight(55),
                rightTextpredictPowerPaint);
    }

    private void drawTextDownTable(Canvas canvas) {
        Paint predictPowerPaint = new Paint();
        predictPowerPaint.setAntiAlias(true);
        predictPowerPaint.setColor(mContext.getResources().getColor(R.color.commom_text_default));
        predictPowerPaint.setTextSize(getScaleWidth(14));
        
        // Only months 1, 3, …, 11 are labelled, under their slots, shifted left 10 reference units
        // and 10 px above the bottom; the array needs at least 11 entries.
        String[] months_in_year = mContext.getResources().getStringArray(R.array.months_in_year);
        int i = 1;
        while (i<= 12) {
            if (i % 2 == 0) {
                i++;
                continue;
            }
            canvas.drawText(months_in_year[i - 1], (float) (i* DOUBLE_COLUMN_NUM*mWidthPixels) / mHorizontalPerBg-getScaleWidth(10), mHeightPixels-10, predictPowerPaint);

            i++;
        }
    }

    private void drawProgressBar(Canvas canvas) {
        mPaint.setColor(mContext.getResources().getColor(R.color.color_9AD6FF));
        
        for (int i = 1; i <= mProgressSum1; i++) {
            float numorator = i * DOUBLE_COLUMN_NUM;
            // Series-1 bar ends at the slot line and extends mProgressWidth to its left. Top = (1
            // - value/mMax)*0.8*height + 0.1*height: with height 1000 and value/mMax 0.5 the top
            // is 500, while value 0 gives 900, the bottom axis.
            canvas.drawRect(mWidthPixels * numorator / mHorizontalPerBg - mProgressWidth,
                            (100f - (float) (mProgress1Data[i - 1] / mMax) * 100f)
                                    * (mHeightPixels - mHeightPixels * 2f / mVerticalPerBg)
                                    / 100f + (float) mHeightPixels / (float) mVerticalPerBg,
                            numorator * mWidthPixels / mHorizontalPerBg,
                            mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg,
                            mPaint);
        }
        
        for (int i = 1; i <= mProgressSum2; i++) {
            try {
                mPaint.setColor(mContext.getResources().getColor(R.color.color_7AE27D));
                float numorator = i * DOUBLE_COLUMN_NUM;
                
                // Series-2 bar starts 1 px right of the slot line, so the pair flanks it with a
                // small gap.
                canvas.drawRect(mWidthPixels * numorator / mHorizontalPerBg + 1,
                        (100f - (float) (mProgress2Data[i - 1] / mMax) * 100f)
                        * (mHeightPixels - mHeightPixels * 2f / mVerticalPerBg)
                        / 100f + (float) mHeightPixels / (float) mVerticalPerBg,
                        numorator * mWidthPixels / mHorizontalPerBg + mProgressWidth + 1,
                        mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg,
                        mPaint);
            } catch (Exception e) {
                // After logging, the bar is drawn again with the stored value taken directly as a
                // percentage, without dividing by mMax.
                Log.e(TAG, "drawProgressBar exception", e);
                
                mPaint.setColor(mContext.getResources().getColor(R.color.color_7AE27D));
            
                float numorator = i * DOUBLE_COLUMN_NUM;
                
                canvas.drawRect(mWidthPixels * numorator / mHorizontalPerBg + 1,
                        (100f - (float) (mProgress2Data[i - 1])) * (mHeightPixels - mHeightPixels * 2f / mVerticalPerBg)
                        / 100f + (float) mHeightPixels / (float) mVerticalPerBg,
                        numorator * mWidthPixels / mHorizontalPerBg + mProgressWidth + 1,
                        mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg,
                        mPaint);
            }
        }
    }

    /**
     * Shared paint: style, stroke, colour and path effect set by one drawing step carry into the
     * next.
     */
    private Paint mPaint = new Paint();
    
    private float mProgressWidth = 10;

    private void drawBgLines(Canvas canvas) {
        // Axes are drawn before the dash effect is applied, so they stay solid.
        drawFrame(canvas);
        drawContentFrame(canvas);
    }

    private void drawContentFrame(Canvas canvas) {
        // The FILL style set here also fills the bars drawn afterwards.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setPathEffect(mEffect);

        int i = 1;
        while (i <= 4) {
            // Four dashed lines at 0.7, 0.5, 0.3 and 0.1 of the height from the top, the last at
            // the full-bar level.
            canvas.drawLine(0, mHeightPixels - (2 * i + 1)*mHeightPixels/  (float) mVerticalPerBg , mWidthPixels,
                    mHeightPixels- (2 * i + 1)*mHeightPixels/  (float) mVerticalPerBg, mPaint);
            i++;
        }
        
        int j = 1;
        while (j <= 12) {
            // Twelve dashed lines, one per slot, from the full-bar level down to the bottom axis.
            canvas.drawLine((float) (j * DOUBLE_COLUMN_NUM * mWidthPixels) / mHorizontalPerBg, mHeightPixels - (float) (9 * mHeightPixels) / (float) mVerticalPerBg, (float) (j * DOUBLE_COLUMN_NUM * mWidthPixels)
                    / mHorizontalPerBg, mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg, mPaint);
            j++;
        }

        // Clearing the effect keeps bars and the next frame's axes solid.
        mPaint.setPathEffect(null);
    }

    private void drawFrame(Canvas canvas) {
        // Left axis from the top edge down to the bottom axis at 0.9 of the height.
        canvas.drawLine(0, 0, 0, mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg, mPaint);
        canvas.drawLine(0, mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg, mWidthPixels,
                mHeightPixels - (float) mHeightPixels / (float) mVerticalPerBg, mPaint);
 
    }

}
