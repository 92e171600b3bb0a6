package com.altania.wapp.ui.operate.group;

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

/**
 * Horizontal rectangular column diagram.
 */
public class HorizontalProgress extends View {

    /**
     * Default width is 400.
     */
    private static final int DEFAULTWIDTH = 400;

    /**
     * Default height is 60.
     */
    private static final int DEFAULTHEIGHT = 60;

    /**
     * The margin from text to bar, default is 30.
     */
    private static final int DEFAULTMARGIN = 30;

    /**
     * Default text size is 15.
     */
    private static final int DEFAULTTEXTSIZE = 15;

    /**
     * Chart data.
     */
    private double mProgress = 0;

    /**
     * Chart width.
     */
    private int width = 0;

    /**
     * Chart height.
     */
    private int height = 0;

    /**
     * Border color.
     */
    private int mBorderColor = 0;

    /**
     * Margin.
     */
    private int mTextMargin = 0;

    /**
     * Text size.
     */
    private int mTextSize = 0;

    /**
     * Standard value.
     */
    private float mStandard = 100f;

    /**
     * When it is max, it displays the original value.
     */
    private boolean isMax = false;
    /**
     * Display value percentage not at 20% below.
     */
    private static final double PR_THRESHOLD = 20.0;

    /**
     * Animation handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Steps by one thirtieth of progressMax every 30 ms and snaps when less than a step
            // remains. A progressMax of 60 steps by 2. isMax is set only by the snap, and it
            // switches the label to the unclamped value.
            if (mProgress < progressMax) {
                if (progressMax - mProgress < progressMax / 30) {
                    mProgress = progressMax;
                    isMax = true;
                } else {
                    mProgress += progressMax / 30;
                }
                postInvalidate();

                mHandler.sendEmptyMessageDelayed(0, 30);
            }

        }
    };

    /**
     * Bar graph progress color.
     */
    private int mProgressColor;

    /**
     * Max progress.
     */
    private double progressMax;

    /**
     * Original progress.
     */
    private double mOriginalProgress;

    /** {@inheritDoc} */
    public HorizontalProgress(Context context) {
        this(context, null);
    }

    /** {@inheritDoc} */
    public HorizontalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** {@inheritDoc} */
    public HorizontalProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgress, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {

            int attr = a.getIndex(i);
            // Case numbers are positions in R.styleable.HorizontalProgress: 0 height, 1 text
            // margin, 2 text size, 3 width. getIndex lists only attributes given a value, so unset
            // ones leave their field at 0.
            switch (attr) {
            case 0:
                if (a.hasValue(attr)) {
                    height = a.getDimensionPixelSize(attr, DEFAULTHEIGHT);
                }
                break;
            case 1:
                if (a.hasValue(attr)) {
                    mTextMargin = a.getDimensionPixelSize(attr, DEFAULTMARGIN);
                }
                break;
            case 2:
                if (a.hasValue(attr)) {
                    mTextSize = a.getDimensionPixelSize(attr, DEFAULTTEXTSIZE);
                }
                break;
            case 3:
                if (a.hasValue(attr)) {
                    width = a.getDimensionPixelSize(attr, DEFAULTWIDTH);
                }
                break;
            default:
                break;
            }
        }
        a.recycle();
        postInvalidate();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        init(canvas);

    }

    /**
     * Measure.
     *
     * @param widthMeasureSpec
     *            Width Measure
     * @param heightMeasureSpec
     *            Height Measure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout size comes from the parent. The width and height fields only shape the drawing,
        // so the view needs room for them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draw.
     */
    private void init(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#DFE2E7"));
        // setColor also replaces alpha, so alpha is applied after each color.
        paint.setAlpha(100);
        canvas.drawRect(0, 0,
                width, height, paint);

        paint.setColor(mProgressColor);
        paint.setAlpha(255);
        // Fill length is mProgress over mStandard times width: 25 of 100 on a 400px bar fills
        // 100px.
        canvas.drawRect(0, 0, (float) mProgress
                / mStandard * width, height, paint);

        // The border is drawn after the fill so it stays on top.
        paint.setColor(mBorderColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0,
                width, height, paint);

        // Text is drawn only when Utils.isDoubleMinValue returns false for the original value.
        if (!Utils.isDoubleMinValue(mOriginalProgress)) {
            paint.setColor(Color.parseColor("#4F4F4F"));
            paint.setTextSize(mTextSize);
            paint.setStyle(Paint.Style.FILL);
            Rect rect = new Rect();
            String time;
            if (isMax) {
                time = NumberFormatPresident.numberFormat(mOriginalProgress,
                        "###,##0.0", "%");
            } else {
                time = NumberFormatPresident.numberFormat(mProgress,
                        "###,##0.0", "%");
            }

            // The baseline sits at half height plus half the text height. Height 60 and text
            // height 14 give y = 37 with integer division.
            paint.getTextBounds(time, 0, time.length(), rect);
            // The threshold is compared with the raw progress, not its share of mStandard. At 20
            // or more the label ends mTextMargin before the fill's end, when the fill is long
            // enough. Otherwise it starts mTextMargin from the left.
            if (mProgress >= PR_THRESHOLD
                    && (float) mProgress / mStandard * width - rect.width() - mTextMargin >= 0) {
                canvas.drawText(time, (float) mProgress
                        / mStandard * width - rect.width() - mTextMargin,
                        height / 2 + rect.height() / 2, paint);
            } else {
                canvas.drawText(time, mTextMargin, height / 2 + rect.height()
                        / 2, paint);
            }

        }
    }

    /**
     * Set standard.
     *
     * @param standard Standard value.
     */
    public void setStandard(float standard) {
        // Used as a divisor when drawing and as the cap in setProgress, so it must be non-zero and
        // set first.
        mStandard = standard;
    }

    /**
     * Set max.
     *
     * @param max Max.
     */
    public void setProgress(double max) {
        // The unclamped value is kept for the final label, while the animation target is capped at
        // mStandard.
        mOriginalProgress = max;
        if (!Utils.isDoubleMinValue(max)) {
            progressMax = max;
            if (max > mStandard) {
                progressMax = mStandard;
            }
            // mProgress and isMax are reset, so growth restarts from zero after 500 ms.
            mHandler.removeMessages(0);
            mProgress = 0;
            isMax = false;
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Set progress color.
     *
     * @param Color
     *            Chromatic value
     */
    public void setProgressColor(int Color) {
        mProgressColor = Color;
    }

    /**
     * Set border color.
     *
     * @param Color
     *            Chromatic value
     */
    public void setBorderColor(int Color) {
        mBorderColor = Color;
    }
}
