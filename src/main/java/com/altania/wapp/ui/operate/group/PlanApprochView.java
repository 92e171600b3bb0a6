/*
 * Draws a twelve-point line chart on a square grid sized from the screen's pixel width: a blue
 * line for plan values and a green line for product values, with labels 1 to 12 below and five
 * value labels on the left. setData loads the data: it stores the raw values, picks a magnitude
 * unit from the configured language, fills the axis labels and calls invalidate. onDraw then
 * paints the grid, the text and the lines in that order, so the lines sit on top. Negative
 * entries, including every month setData did not fill, are not drawn and break the line.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;

import java.text.DecimalFormat;

/**
 * <p>Description: 年发电量统计界面 </p>
 *
 */
public class PlanApprochView extends View {
    /**
     * Reference width for getScaleWidth, so on a 1080-pixel-wide screen the sizes passed to it are
     * used as written.
     */
    private static final int SCREEN_WIDTH_1080 = 1080;
    private static final int SCREEN_WIDTH_1920 = 1920;
    /**
     * Number of points per line and of month labels. The free width is split into ALL_POINTS + 1
     * cells.
     */
    private static final int ALL_POINTS = 12;

    /**
     * Axis labels from top to bottom. Index 0 is the maximum at the top dashed line and index 4 is
     * one fifth of it at the lowest dashed line; setData fills them.
     */
    private float[] leftScaleData = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float mAllHeight;
    private float mSrcWidth, mSrcHeight, mSingleWidth, mSingleHeight, leftPadding;
    private Paint mBasePaint, mLinePowerPaint, mTextPaint;
    private PathEffect mEffect;
    private Rect mTextBounds;
    private String powerUnit = "kWh";
    /**
     * Holds the raw maximum from setData, which drawPowerLine maps to the top dashed line.
     */
    private float maxPower = 0f;
    /**
     * One slot per month, where -1 marks no value; drawPowerLine skips any negative slot.
     */
    private float[] planPowers = new float[]{-1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f,};
    private float[] productPowers = new float[]{-1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f,};

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public PlanApprochView(Context context) {
        this(context, null);
    }

    public PlanApprochView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanApprochView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mSrcWidth = dm.widthPixels;
        mSrcHeight = dm.heightPixels;

        // Dashes of 10 on and 5 off, scaled to the screen width.
        mEffect = new DashPathEffect(new float[]{getScaleWidth(10f), getScaleWidth(5f)}, 1);

        leftPadding =  getScaleWidth(50f) ;
        // Worked example: on a 1080-pixel-wide screen leftPadding is 50 and mSingleWidth is (1080
        // - 50) / 13 ≈ 79.2. Cells are square and the view is 7 cells ≈ 554.6 pixels tall. The
        // plot runs from y = mSingleHeight (top dashed line) down to y = 6 × mSingleHeight
        // (baseline), and month i sits at x = mSingleWidth × (i + 1) + leftPadding.
        mSingleWidth = (mSrcWidth - leftPadding) / (ALL_POINTS + 1f);
        mSingleHeight = (mSingleWidth);

        mAllHeight = mSingleHeight  * 7f;

        mBasePaint = new Paint();
        mBasePaint.setStrokeWidth(getScaleWidth(1f));
        mBasePaint.setStyle(Paint.Style.STROKE);
        mBasePaint.setAntiAlias(true);
        mBasePaint.setColor(Color.parseColor("#cccccc"));

        mLinePowerPaint = new Paint();
        mLinePowerPaint.setStrokeWidth(getScaleWidth(2f));
        mLinePowerPaint.setStyle(Paint.Style.STROKE);
        mLinePowerPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(getScaleWidth(23f));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#000000"));

        mTextBounds = new Rect();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always takes the full screen width and seven
        // cells of height.
        setMeasuredDimension((int) mSrcWidth, (int) mAllHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBaseLine(canvas);
        drawText(canvas);
        drawPowerLine(canvas);
    }

    /**
     * 画参考线
     */
    private void drawBaseLine(Canvas canvas) {
        //横线与纵轴
        canvas.drawLine(mSingleWidth * 1f + leftPadding, mSingleHeight * (6f), mSingleWidth * (ALL_POINTS) + leftPadding+getScaleWidth(50f), mSingleHeight * (6f), mBasePaint);
        // The vertical axis starts 30 scaled pixels above the top dashed line and ends at the
        // baseline.
        canvas.drawLine(mSingleWidth * 1f + leftPadding, mSingleHeight-getScaleHeight(30f), mSingleWidth * 1f + leftPadding, mSingleHeight * 6f, mBasePaint);

        //竖线
        for (int i = 0; i < ALL_POINTS; i++) {
            // One vertical grid line per month, from the top dashed line to the baseline.
            canvas.drawLine(mSingleWidth * (1f + i) + leftPadding, mSingleHeight, mSingleWidth * (1f + i) + leftPadding, mSingleHeight * 6f, mBasePaint);
        }

        //突出显示5根虚线
        mBasePaint.setStyle(Paint.Style.STROKE);
        // The shared base paint gets the dash effect only for the five lines one to five cells
        // down, and it is cleared afterwards. Without that, the solid grid lines on the next draw
        // would come out dashed.
        mBasePaint.setPathEffect(mEffect);
        Path mDownPath = new Path();
        for (int i = 1; i <= 5; i++) {
            mDownPath.reset();
            mDownPath.moveTo(mSingleWidth * 1f + leftPadding, mSingleHeight * (float) i);
            mDownPath.lineTo(mSingleWidth * (ALL_POINTS) + leftPadding, mSingleHeight * (float) i);
            canvas.drawPath(mDownPath, mBasePaint);
        }
        mBasePaint.setPathEffect(null);

    }

    /**
     * 画文字
     */
    private void drawText(Canvas canvas) {
        // Baseline y, used as the top of the month labels.
        float temp = mSingleHeight * 6f;
        //横坐标文字(月份)
        for (int i = 0; i < ALL_POINTS; i++) {
            String string = (1 + i) + "";
            mTextPaint.getTextBounds(string, 0, string.length(), mTextBounds);
            // Each month number is centred under its grid line, one text height plus 20 scaled
            // pixels below the baseline.
            canvas.drawText(string, mSingleWidth * (i+1) - (mTextBounds.width()/2)+ leftPadding, mTextBounds.height() + temp + getScaleHeight(20f), mTextPaint);
        }

        //纵坐标文字
        for (int i = 0; i < leftScaleData.length; i++) {
            String string = decimalFormat.format(leftScaleData[i]);
            mTextPaint.getTextBounds(string, 0, string.length(), mTextBounds);
            // Label i is right-aligned 20 scaled pixels left of the Y axis and roughly centred on
            // dashed line i + 1. The baseline gets no label.
            canvas.drawText(string, mSingleWidth  + leftPadding-mTextBounds.width()-getScaleWidth(20f), mSingleHeight *(i+1) + mTextBounds.height()/2, mTextPaint);
        }

        String string = "(" + powerUnit + ")";
        String yiledString= this.getResources().getString(R.string.yield);
        mTextPaint.getTextBounds(string, 0, string.length(), mTextBounds);
        // The unit label and the yield title are both centred on the Y axis above the plot, with
        // the title at the top and the unit one text height lower.
        canvas.drawText(string, mSingleWidth  + leftPadding - mTextBounds.width()/2, mTextBounds.height()*2+getScaleHeight(5f), mTextPaint);

        mTextPaint.getTextBounds(yiledString, 0, yiledString.length(), mTextBounds);
        canvas.drawText(yiledString, mSingleWidth  + leftPadding - mTextBounds.width()/2, mTextBounds.height(), mTextPaint);

    }

    /**
     * 画折线图
     */
    private void drawPowerLine(Canvas canvas) {
        // ratio turns a raw value into pixels, so a value equal to maxPower rises 5 cells to the
        // top dashed line; when maxPower is 0, every point sits on the baseline. For example, with
        // max 250000 and 79.2-pixel cells, 125000 maps to y = 6 × 79.2 − 2.5 × 79.2 ≈ 277.2.
        float circle_radius = getScaleWidth(6f);
        float ratio = maxPower != 0f ? (mSingleHeight * 5f) / maxPower : 0f;
        Path path = new Path();
        //计划发电量折线
        mLinePowerPaint.setColor(Color.parseColor("#64c5ff"));
        if (planPowers[0] >= 0f) {
            canvas.drawCircle(mSingleWidth  + leftPadding, 6f * mSingleHeight - (planPowers[0] * ratio), circle_radius, mLinePowerPaint);
        }
        // The path starts at the right edge of the first circle even when slot 0 is negative. The
        // loop draws a segment from there only when slot 0 is non-negative.
        path.moveTo(mSingleWidth  + leftPadding + circle_radius, 6f * mSingleHeight - (planPowers[0] * ratio));

        for (int i = 1; i < planPowers.length; i++) {
            if (planPowers[i] < 0f) {
                continue;
            }
            // Each segment runs from the right edge of the previous circle to the left edge of
            // this one, so lines meet circles without crossing them. A missing neighbour leaves a
            // gap, and the moveTo after each point starts the next segment.
            if (planPowers[i-1] >= 0f) {
                path.lineTo(mSingleWidth  * (i+1) + leftPadding - circle_radius, 6f * mSingleHeight - (planPowers[i] * ratio));
            }
            canvas.drawCircle(mSingleWidth  * (i+1) + leftPadding, 6f * mSingleHeight - (planPowers[i] * ratio), circle_radius, mLinePowerPaint);
            path.moveTo(mSingleWidth  * (i+1) + leftPadding + circle_radius, 6f * mSingleHeight - (planPowers[i] * ratio));
        }
        canvas.drawPath(path, mLinePowerPaint);

        //实际发电量折线
        path.reset();
        // The product line repeats the plan line's steps in green on the same scale, so both lines
        // are comparable.
        mLinePowerPaint.setColor(Color.parseColor("#30c472"));
        if (productPowers[0] >= 0f) {
            canvas.drawCircle(mSingleWidth  + leftPadding, 6f * mSingleHeight - (productPowers[0] * ratio), circle_radius, mLinePowerPaint);
        }
        path.moveTo(mSingleWidth  + leftPadding + circle_radius, 6f * mSingleHeight - (productPowers[0] * ratio));

        for (int i = 1; i < productPowers.length; i++) {
            if (productPowers[i] < 0f) {
                continue;
            }
            if (productPowers[i-1] >= 0f) {
                path.lineTo( mSingleWidth  * (i+1) + leftPadding - circle_radius, 6f * mSingleHeight - (productPowers[i] * ratio));
            }
            canvas.drawCircle(  mSingleWidth  * (i+1) + leftPadding , 6f * mSingleHeight - (productPowers[i] * ratio), circle_radius, mLinePowerPaint);
            path.moveTo(mSingleWidth  * (i+1) + leftPadding + circle_radius, 6f * mSingleHeight - (productPowers[i] * ratio));
        }

        canvas.drawPath(path, mLinePowerPaint);
    }

    /**
     * 赋值数据
     */
    public void setData(double max, double[] plan, double[] product) {
        // plan and product may be null or hold up to twelve entries, with index 0 for label 1,
        // because each entry is written into the fixed twelve-slot arrays. Entries that
        // Utils.isDoubleMinValue flags stay at -1 and are not drawn.
        float maxPowerData = (float) max;
        maxPower = (float) max;
        // Resetting first restores powerUnit to kWh, so repeated calls add the prefix only once,
        // and it clears months missing from the new arrays.
        resetHistoryData();
        if (plan != null) {
            for (int i = 0; i < plan.length; i++) {
                if (!Utils.isDoubleMinValue(plan[i])) {
                    planPowers[i] = (float) plan[i];
                }
            }
        }
        if (product != null) {
            for (int i = 0; i < product.length; i++) {
                if (!Utils.isDoubleMinValue(product[i])) {
                    productPowers[i] = (float) product[i];
                }
            }
        }

        // Chinese and Japanese configurations scale by ten thousand or a hundred million, and
        // others by a thousand, a million or a billion; the matching string resource is prefixed
        // to kWh. For example, in Chinese a max of 250000 exceeds 10000, so the labels use 25 and
        // the R.string.thousand text goes before kWh.
        String language = Utils.getConfigLanguge(getContext());
        if (language.endsWith("zh")) {
            if (max > 100000000) {
                maxPower = maxPowerData/100000000f;
                powerUnit =this.getResources().getString(R.string.billion)+ powerUnit;
            } else if (max > 10000) {
                maxPower = maxPowerData/10000f;
                powerUnit =this.getResources().getString(R.string.thousand)+ powerUnit;
            }
        } else if(language.endsWith("ja")){//日语
            if (max > 100000000) {
                maxPower = maxPowerData/100000000f;
                powerUnit =this.getResources().getString(R.string.billion)+ powerUnit;
            } else if (max > 10000) {
                maxPower = maxPowerData/10000f;
                powerUnit =this.getResources().getString(R.string.thousand)+ powerUnit;
            }
        }else {
            if (max > 1000000000) {
                maxPower = maxPowerData/1000000000f;
                powerUnit =this.getResources().getString(R.string.billion)+ powerUnit;
            } else if (max > 1000000) {
                maxPower = maxPowerData/1000000f;
                powerUnit =this.getResources().getString(R.string.million)+ powerUnit;
            }else if (max > 1000) {
                maxPower = maxPowerData/1000f;
                powerUnit =this.getResources().getString(R.string.thousand)+ powerUnit;
            }
        }

        // With a scaled max of 25 the step is 5, giving labels 25, 20, 15, 10 and 5 from the top
        // down.
        float temp = maxPower /leftScaleData.length;
        int length = leftScaleData.length;
        for (int i = length - 1; i >= 0; i--) {
            leftScaleData[i] = (length - i) * temp;
        }
        // Restored to the raw maximum because the plotted values stay unscaled; only the labels
        // use the scaled value.
        maxPower = maxPowerData;

        invalidate();
    }

    private void resetHistoryData() {
        powerUnit="kWh";
        for (int i = 0; i < productPowers.length; i++) {
            //小于0的值用不画截取
            productPowers[i] = -1f;
            planPowers[i] = -1f;
        }
    }

    /**
     * Scales a length meant for a 1080-wide screen to the actual width. At 1440 pixels, 50 becomes
     * about 66.7.
     */
    private float getScaleWidth(float width) {
        return (mSrcWidth / SCREEN_WIDTH_1080) * width;
    }

    /**
     * Scales a length by the screen height over 1920.
     */
    private float getScaleHeight(float height) {
        return (mSrcHeight / SCREEN_WIDTH_1920) * height;
    }


}
