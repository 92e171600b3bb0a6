/*
 * Draws a fixed-size horizontal bar whose filled part grows, with animation, to a fraction of its
 * width. setData resets the fill to zero and starts a Handler message chain after 500 ms. Each
 * message invalidates the view and moves mRate toward mRateMax by one thirtieth of the target
 * until the two match. onDraw uses mRate to size the fill, and onMeasure reports the pixel size
 * read from the layout attributes.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.altania.wapp.R;

public class HorizontalBar extends View{
    //条形图的宽度和高度px
    private int mBarsWidth;
    private int mBarsHeight;
    //背景色
    private int mBackgroundColor;
    //填充色
    private int mFillColor;
    /**
     * Current fill fraction used by onDraw, where 1 fills the whole bar; mRateMax is the value the
     * animation stops at.
     */
    private float mRate;
    private float mRateMax;
    private static final int COPIES = 30;
    private static final int DELAY_TIME = 30;
    private Paint mPaint;
    /**
     * The Handler is bound to the looper of the thread that constructs the view. Invalidation
     * happens before the step, so the message that finds mRate already at mRateMax still draws the
     * final value and then ends the chain. Example: a rate of 0.6 gives steps of 0.02 about 30 ms
     * apart, and the snap branch takes the last step when rounding leaves less than one step to
     * go.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            postInvalidate();
            if(mRate<mRateMax){
                if((mRateMax - mRate) < (mRateMax / COPIES)){
                    mRate = mRateMax;
                }
                else {
                    mRate += mRateMax / COPIES;
                }
                    mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
            }
        }
    };

    public HorizontalBar(Context context) {
        this(context, null);
    }

    //属性定义在布局文件中，使用该构造函数创建view
    public HorizontalBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取自定义的属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HorizontalBars, defStyle, 0);
        int size = typedArray.getIndexCount();
        // Only attributes set in the layout are visited, so a missing size stays 0 and a missing
        // colour stays 0, which is fully transparent. The case numbers follow the index order of
        // R.styleable.HorizontalBars.
        for(int x=0;x<size;x++){
            int attr = typedArray.getIndex(x);
            switch (attr){
                case 0:
                    mBackgroundColor = typedArray.getColor(attr, 0xffff0000);
                    break;
                case 1:
                    mFillColor = typedArray.getColor(attr, 0xff0000ff);
                    break;
                case 2:
                    mBarsHeight = typedArray.getDimensionPixelSize(attr,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources().getDisplayMetrics()));
                    break;
                case 3:
                    mBarsWidth = typedArray.getDimensionPixelSize(attr,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, getResources().getDisplayMetrics()));
                    break;
            }
        }
        typedArray.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackgroundColor);
        // Background and fill are inset by 1 px so the 2 px border, drawn last, covers their
        // edges.
        canvas.drawRect(1,1,mBarsWidth,mBarsHeight -1,mPaint);
        // 绘制填充
        mPaint.setColor(mFillColor);
        // The fill's right edge is (mBarsWidth - 1) * mRate; for example, a width of 201 and a
        // rate of 0.5 end the fill at x = 100.
        canvas.drawRect(1,1,(mBarsWidth-1)*mRate,mBarsHeight -1,mPaint);
        // 绘制边框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#6FDDF9"));
        canvas.drawRect(0, 0, mBarsWidth, mBarsHeight, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured with the attribute sizes, so the layout's width
        // and height specs have no effect on this view.
        setMeasuredDimension(mBarsWidth, mBarsHeight);
    }

    /**
     * 设置数据,触发handler逐步进行绘制
     */
    public void setData(float rate) {
        mRate = 0;
        mRateMax = rate;
        // Removing queued messages stops any earlier chain, so repeated calls never run two chains
        // that would step the bar twice as fast.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 500);
    }
}
