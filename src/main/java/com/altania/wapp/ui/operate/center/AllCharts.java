/*
 * Abstract base for chart views. It draws a shared background of four dashed grid lines above a
 * solid baseline, then hands the canvas to the subclass's drawSpecificReport. Sizes are written
 * for a 480 x 854 design screen and scaled to the device by getScaleWidth and getScaleHeight.
 * initData applies this scaling to the gap, border, radius and triangle fields before any paint is
 * built. Subclasses supply data through setData and use the helpers for triangles, circles,
 * rounded rectangles, value normalisation and clearing.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AllCharts extends View {

    public static final int MINSTROKE = 2;
    public static final int MAXSTROKE = 1;

    public static final String TAG = "PanelBar";

    /** 背景色 */
    protected int mCanvasColor;
    /** 屏幕高度，屏幕宽度 */
    protected int mScrHeight, mScrWidth;
    /** 高度间距 */
    protected float mYGap = 60;
    /** 宽度间距 */
    protected float mXGap = 18;
    /** 边框宽度 */
    protected float mBorderWidth = 10;

    /**
     * Like the gap and border fields, these start in design pixels and are replaced by scaled
     * values in initData; the setters store values as given, without scaling.
     */
    protected float mRadius = 5;
    protected float mTriangleSize = 5;
    /** 模式 */
    protected int mode;
    /** 各曲线的最大值 */
    protected List<Double> mMaxList = new ArrayList<Double>();
    /** 框的线画笔 */
    private Paint mPaintText = null;

    private Paint mPaintLine = new Paint();

    /**
     * Dash of 5 and gap of 2 design pixels with phase 1, built in initData and used for the grid
     * lines in onDraw.
     */
    private DashPathEffect mEffect;

    /**
     * Both constructors run initData and build mPaintText.
     */
    public AllCharts(Context context) {
        super(context);
        initView();
    }

    public AllCharts(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // initData must come first, because getScaleWidth below reads mScrWidth, which is zero
        // until initData sets it.
        initData();
        // A software layer is used because BlurMaskFilter is not applied under
        // hardware-accelerated drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        BlurMaskFilter bmf = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
        mPaintText = new Paint();
        mPaintText.setColor(getResources().getColor(R.color.bar_blue));
        mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintText.setMaskFilter(bmf);
        mPaintText.setStyle(Paint.Style.STROKE);
        mPaintText.setStrokeWidth(getScaleWidth(1.0F));
    }

    public List<Double> getMaxList() {
        return mMaxList;
    }

    public void setMaxList(List<Double> maxList) {
        // Replaces the list reference; no copy is made, so later changes by the caller show up
        // here.
        this.mMaxList = maxList;
    }

    public int getCanvasColor() {
        return mCanvasColor;
    }

    public void setCanvasColor(int mCanvasColor) {
        this.mCanvasColor = mCanvasColor;
    }

    public float getYGap() {
        return mYGap;
    }

    public void setYGap(float mGap) {
        this.mYGap = mGap;
    }

    public float getXGap() {
        return mXGap;
    }

    public void setXGap(float mxGap) {
        this.mXGap = mxGap;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(float mBorderWidth) {
        this.mBorderWidth = mBorderWidth;
    }

    public float getRadius() {
        return mRadius;
    }

    public void setRadius(float mRadius) {
        this.mRadius = mRadius;
    }

    public float getTriangleSize() {
        return mTriangleSize;
    }

    public void setTriangleSize(float mTriangleSize) {
        this.mTriangleSize = mTriangleSize;
    }

    public int getScrHeight() {
        return mScrHeight;
    }

    public int getScrWidth() {
        return mScrWidth;
    }

    public abstract void setData(List<double[]> list);

    @Override
    public void onDraw(Canvas canvas) {
        float startX = mBorderWidth;
        // The baseline sits four gaps below a scaled 20 px top margin. On a 1920 px tall screen,
        // mYGap is 60 * 1920 / 854 ≈ 134.9, so startY ≈ 45.0 + 539.6 = 584.5.
        float startY = getScaleHeight(20.0F) + mYGap * 4;
        mPaintLine.setColor(getResources().getColor(R.color.line_blue));
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setAntiAlias(true);
        mPaintLine.setPathEffect(mEffect);
        mPaintLine.setStrokeWidth(getScaleWidth(1.0F));
        float tempX = startX;
        float tempY = startY;
        // Line i is drawn at startY - i * mYGap. i = 0 is skipped because the baseline is drawn
        // solid afterwards, which leaves dashed lines for i = 1..4, the top one at the 20 px
        // margin.
        for (int i = 0; i < 5; i++) {
            tempY = startY - (i + 1) * mYGap;
            if (i != 0) {
                canvas.drawLine(tempX, tempY + mYGap, mScrWidth - mBorderWidth, tempY + mYGap, mPaintLine);
            }
        }
        // The baseline uses mPaintText, the solid blue stroke, rather than the dashed line paint.
        canvas.drawLine(startX, startY, mScrWidth - mBorderWidth, startY, mPaintText);
        drawSpecificReport(canvas);
    }

    /**
     * Draws an upward-pointing triangle centred on tmpX, with base corners at (tmpX ± br, tmpY +
     * br) and apex at (tmpX, tmpY - br). The caller's paint keeps the new colour afterwards.
     */
    protected void drawTrangle(Canvas canvas, float tmpX, float tmpY, float br, Paint paint, int color) {
        paint.setColor(color);
        Path path = new Path();
        path.moveTo(tmpX - br, tmpY + br);
        path.lineTo(tmpX, tmpY - br);
        path.lineTo(tmpX + br, tmpY + br);
        path.lineTo(tmpX - br, tmpY + br);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Normalises against the array's own maximum, e.g. {2, 4, 1} becomes {0.5, 1.0, 0.25}. A zero
     * maximum returns an empty array instead of dividing.
     */
    protected double[] getScale(double[] valueArray) {
        double max = Utils.getMaxFromArray(valueArray);
        double[] scaleArray = {};
        if (max != 0) {
            scaleArray = new double[valueArray.length];
            for (int i = 0; i < valueArray.length; i++) {
                scaleArray[i] = valueArray[i] / max;
            }
        }
        return scaleArray;
    }

    /**
     * Same normalisation against a caller-given maximum; a null array or zero max gives an empty
     * array.
     */
    protected double[] getScale(double max, double[] valueArray) {
        double[] scaleArray = {};
        if (valueArray == null) {
            return scaleArray;
        }
        if (max != 0) {
            scaleArray = new double[valueArray.length];
            for (int i = 0; i < valueArray.length; i++) {
                scaleArray[i] = valueArray[i] / max;
            }
        }
        return scaleArray;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public abstract void drawSpecificReport(Canvas canvas);

    protected void drawCircle(Canvas canvas, float x, float y, int color, float radius) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(color);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(getScaleWidth(2.0F));
        canvas.drawCircle(x, y, radius, p);
    }

    public int getmCanvasColor() {
        return mCanvasColor;
    }

    public void setmCanvasColor(int mCanvasColor) {
        this.mCanvasColor = mCanvasColor;
    }

    public int getMode() {
        return mode;
    }

    protected Paint getPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(getScaleWidth(1.0F));
        return p;
    }

    protected float getScaleWidth(float tempWidth) {
        // 设计宽度为480
        float destWidth = (float) mScrWidth / 480;
        // On a 1080 px wide screen the factor is 1080 / 480 = 2.25, so 1.0 becomes 2.25 px and the
        // 18 px gap becomes 40.5 px.
        return destWidth * tempWidth;
    }

    protected float getScaleHeight(float tempHeight) {
        // 设计高度为854
        float destHeight = (float) mScrHeight / 854;
        return destHeight * tempHeight;
    }

    private void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScrHeight = dm.heightPixels;
        mScrWidth = dm.widthPixels;
        mYGap = getScaleHeight(mYGap);
        mXGap = getScaleWidth(mXGap);
        mBorderWidth = getScaleWidth(mBorderWidth);
        mRadius = getScaleWidth(mRadius);
        mTriangleSize = getScaleWidth(mTriangleSize);
        mEffect = new DashPathEffect(new float[] {getScaleWidth(5), getScaleWidth(2)}, 1);
    }

    /**
     * The CLEAR transfer mode makes drawPaint wipe the whole canvas to transparent pixels,
     * whatever the paint's style.
     */
    protected void clearCanvas(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(p);
    }

    public void drawArcRect(float cor, RectF r, Canvas canvas, Paint paint) {
        // cor is used for both the x and y corner radius.
        canvas.drawRoundRect(r, cor, cor, paint);
    }
}
