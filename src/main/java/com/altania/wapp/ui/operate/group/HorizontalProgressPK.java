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
public class HorizontalProgressPK extends View {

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
    private double mProgress = 0f;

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
    private float mStandard = 0;

    /**
     * When it is max, it displays the original value.
     */
    private boolean isMax = true;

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
            // Steps by one thirtieth of progressMax every 30 ms and snaps to it when less than a
            // step remains.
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
    public HorizontalProgressPK(Context context) {
        this(context, null);
    }

    /** {@inheritDoc} */
    public HorizontalProgressPK(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** {@inheritDoc} */
    public HorizontalProgressPK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Shares the HorizontalProgress styleable: 0 height, 1 text margin, 2 text size, 3 width.
        // Unset attributes leave their field at 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgress, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {

            int attr = a.getIndex(i);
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draw.
     */
    private void init(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A white track at alpha 100. setColor replaces alpha, so alpha must follow it.
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAlpha(100);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setColor(mProgressColor);
        paint.setAlpha(255);
        // mStandard starts at 0, so setStandard needs a non-zero value before the first draw. The
        // fill follows mProgress, which setProgress caps at mStandard.
        canvas.drawRect(0, 0, (float) mProgress / mStandard * width, height, paint);

        paint.setColor(mBorderColor);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, width, height, paint);

        if (!Utils.isDoubleMinValue(mOriginalProgress)) {
            paint.setColor(Color.parseColor("#306b8d"));
            paint.setTextSize(mTextSize);
            paint.setStyle(Paint.Style.FILL);
            Rect rect = new Rect();
            String time;
            // isMax starts true and nothing sets it false, so the label always shows the original
            // value.
            if (isMax) {
                // Two decimals with a kWh suffix. The label always starts at mTextMargin.
                time = NumberFormatPresident.format(mOriginalProgress, "###,##0.00", "kWh");
            } else {
                time = NumberFormatPresident.format(mProgress, "###,##0.00", "kWh");
            }

            paint.getTextBounds(time, 0, time.length(), rect);
            canvas.drawText(time, mTextMargin, height / 2 + rect.height() / 2, paint);

        } else {
            // When isDoubleMinValue returns true for the original value, "N/A" is drawn at the
            // same position.
            paint.setColor(Color.parseColor("#306b8d"));
            paint.setTextSize(mTextSize);
            paint.setStyle(Paint.Style.FILL);
            Rect rect = new Rect();
            String str = "N/A";
            paint.getTextBounds(str, 0, str.length(), rect);
            canvas.drawText(str, mTextMargin, height / 2 + rect.height() / 2, paint);
        }

    }

    /**
     * Set standard.
     *
     * @param standard Standard value.
     */
    public void setStandard(float standard) {
        // Divisor for the fill width and the cap used in setProgress, so set it first.
        mStandard = standard;
    }

    /**
     * Set max.
     *
     * @param max Max.
     */
    public void setProgress(double max) {
        mOriginalProgress = max;
        if (!Utils.isDoubleMinValue(max)) {
            // progressMax is capped at mStandard, and drawing reads mProgress, which takes the
            // capped value.
            progressMax = max;
            if (max > mStandard) {
                progressMax = mStandard;
            }
            // Assigned directly without the handler, so the bar appears at full length at once.
            mProgress = progressMax;
            postInvalidate();
        }
        // Runs for every input, so mProgress takes max, capped at mStandard, even when
        // isDoubleMinValue is true and no redraw is requested.
        mProgress = Math.min(max, mStandard);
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
