/*
 * Animates a polyline through a list of values and marks each point once its segment has finished
 * drawing. setLinesValues copies the input, raises negatives to zero, clears the flag and
 * invalidates. The next onDraw then calls startAnimation, which places the values in evenly spaced
 * X slots, makes one Path per point and starts the ListPointAnimator. The point listener extends
 * the Path for each position as its point moves, and records the point in mValuePoints when that
 * point's animation ends. onDraw strokes every Path and draws a dot at each recorded point.
 * cancelAnimation stops the animator and empties the paths and points.
 */
package com.altania.wapp.ui.household;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.TypedValue;

import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.animationview.AnimationView;
import com.altania.ui.overlayview.common.AnimatorUpdateCtrl;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.ListPointAnimator;
import com.altania.ui.overlayview.common.ListPointListener;
import com.altania.ui.overlayview.common.PointAnimator;
import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;

import java.util.Arrays;
import java.util.LinkedList;

public class AnimationLines extends AnimationView {

    public static final String TAG = "AnimationLine";

    // 折线路径数组
    private Path[] mPaths = new Path[0];

    private Paint mPointPaint = new Paint();

    // 记录所有折点值，点动画完成时，添加到链表中，用于在onDraw中实现折点绘制
    private LinkedList<ValuePoint> mValuePoints = new LinkedList<ValuePoint>();

    // 点动画的检测器，用于执行动画
    private ListPointAnimator mListPointAnimator = new ListPointAnimator();

    // 输入数据
    private double[] mLineValues = new double[0];

    // 路径效果
    private PathEffect mPathEffect = new CornerPathEffect(2f);

    // 是否开启了动画，后面继续添加数据时，就不会重新启动动画
    private boolean mIsStarted = true;

    // 一个数据点的半径的最大宽度dp值
    private float mMaxDpRadius = 4.4f;

    // 折点的半径
    private float mPointRadius;

    // 折点外环宽度
    private float mRingWidth;

    // 折线的线条宽度
    private float mStrokeWidth;

    // 点外部动画效果
    // 由外部实现点绘制接口
    private AnimationLineListener mAnimationLineListener = new AnimationLineListener() {

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate coordinate, ValuePoint valuePoint, int position, Paint paint,
                double value) {
            // Default point drawing hands the point, mPointRadius and mRingWidth to
            // Utils.drawRingCircular, with red and white as its two colours.
            Utils.drawRingCircular(canvas, paint, valuePoint, mPointRadius, mRingWidth, Color.RED,
                    Color.WHITE);
        }

        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            // The default listener accepts every point, whatever its position or value.
            return true;
        }
    };

    // 点动画执行过程中的回调
    private ListPointListener mListPointListener = new ListPointListener() {

        // One controller is shared by the callbacks of all positions and is reconfigured before
        // each check.
        AnimatorUpdateCtrl mUpdateCtrl = new AnimatorUpdateCtrl();

        @Override
        public void onAnimationUpdate(int position, Animator animation) {
            PointAnimator pointAnimator = (PointAnimator) animation;
            ValuePoint valuePoint = pointAnimator.getCurPoint();

            // The controller is refreshed with the current minimum step size, coordinate and this
            // animator's end X before each check; when needUpdate says no, the path is left as it
            // is and no redraw is posted.
            mUpdateCtrl.setAnimationMinStepSize(mAnimationMinStepSize);
            mUpdateCtrl.setCoordinate(mCoordinate);
            mUpdateCtrl.setEndValue(pointAnimator.getEndPoint().mValueX);
            if (!mUpdateCtrl.needUpdate(pointAnimator)) {
                return;
            }

            // The callback position indexes mPaths, which startAnimation sizes to one Path per
            // value.
            Path path = mPaths[position];
            float curValueY = valuePoint.mValueY;
            float curValueX = valuePoint.mValueX;
            float canvasX = mCoordinate.getCanvasX(curValueX);
            float canvasY = mCoordinate.getCanvasY(curValueY);
            // On the first update a path starts at the animator's start point in canvas
            // coordinates and runs to the current point; later updates only append lineTo, so the
            // path grows behind the moving point.
            if (path.isEmpty()) {
                ValuePoint startPoint = pointAnimator.getStartPoint();
                path.moveTo(mCoordinate.getCanvasX(startPoint.mValueX),
                        mCoordinate.getCanvasY(startPoint.mValueY));
                path.lineTo(canvasX, canvasY);
            }
            else {
                path.lineTo(canvasX, canvasY);

            }
            // postInvalidate schedules an onDraw, which strokes the extended paths, and it may be
            // called off the UI thread.
            postInvalidate();
        }

        @Override
        public void onAnimationStart(int position, Animator animation) {

        }

        @Override
        public void onAnimationRepeat(int position, Animator animation) {

        }

        @Override
        public void onAnimationEnd(int position, Animator animation) {
            // The end point keeps its canvas coordinates and its position, and joining
            // mValuePoints makes onDraw draw a dot there on every later frame.
            PointAnimator pointAnimator = (PointAnimator) animation;
            ValuePoint valuePoint = pointAnimator.getCurPoint();
            float curValueY = valuePoint.mValueY;
            float curValueX = valuePoint.mValueX;
            float canvasX = mCoordinate.getCanvasX(curValueX);
            float canvasY = mCoordinate.getCanvasY(curValueY);
            valuePoint.setCanvasX(canvasX);
            valuePoint.setCanvasY(canvasY);
            valuePoint.setPosition(position);
            mValuePoints.add(valuePoint);
        }

        @Override
        public void onAnimationCancel(int position, Animator animation) {

        }
    };

    public AnimationLines(Context context) {
        super(context);
        configDrawParam();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every draw sets mPointRadius to 5, replacing the 100 from configDrawParam; the dots
        // below use a fixed 3dp radius instead.
        setPointRadius(5);
        // 画动画折线
        mPaint.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        // Lines are stroked 2dp wide in the base paint colour, and the corner path effect of
        // radius 2 rounds each joint.
        mPaint.setColor(mPaintColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(mPathEffect);
        // Paths whose animation has not started are still empty and draw nothing.
        for (Path path : mPaths) {
            canvas.drawPath(path, mPaint);
        }
        // 画折点
        for (int i = 0, size = mValuePoints.size(); i < size; i++) {
            // A dot is drawn only for points whose animation has ended, at the canvas coordinates
            // stored in onAnimationEnd.
            ValuePoint valuePoint = mValuePoints.get(i);
            mPointPaint.setAntiAlias(true);
            int position = valuePoint.getPosition();

                AnimationLine animationLine = new AnimationLine(getContext());
                Paint p = new Paint();
                p.setStyle(Paint.Style.FILL);

                float canvasX = valuePoint.mCanvasX;
                float canvasY = valuePoint.mCanvasY;

                p.setColor(mPaintColor);
                p.setAntiAlias(true);
                canvas.drawCircle(canvasX,
                        canvasY, TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), p);
        }

        // The flag starts true, so no animation runs until setLinesValues clears it. Setting it
        // again before startAnimation stops the redraws posted during the animation from
        // restarting it.
        if (!mIsStarted) {
            mIsStarted = true;
            startAnimation();
        }

        // Static properties from the base view are drawn last, on top of the lines and dots.
        drawStaticProperties(canvas);
    }

    @Override
    public void cancelAnimation() {
        // The mPaths array keeps its length; only its paths are reset, until the next
        // startAnimation replaces it.
        mListPointAnimator.cancelAnimation();
        mValuePoints.clear();
        for (Path path : mPaths) {
            path.reset();
        }

    }

    /**
     * 准备绘制参数
     */
    public void configDrawParam() {

        mCoordinate.getValidCanvasWidth();

        int length = mLineValues.length;
        // 最大检测半径
        Utils.dp2Px(getContext(), mMaxDpRadius);

        // Worked values: radius 100 gives a ring width of 0.392 * 100 = 39.2 and a stroke width of
        // 100 / 3, about 33.33.
        mPointRadius = 100;
        mRingWidth = 0.392f * mPointRadius;
        mStrokeWidth = mPointRadius / 3f;

    }

    /**
     * 设置数值，并开始绘制
     * 
     * @param linesValues
     */
    public void setLinesValues(double[] linesValues) {
        // The old animation and drawing are cleared even when the new input is null or empty; in
        // that case the previous values stay stored and nothing restarts.
        cancelAnimation();
        if (linesValues == null || linesValues.length <= 0) {
            return;
        }
        // The copy separates the stored values from the caller's array; negatives become zero, so
        // {3, -1, 2} is stored as {3, 0, 2}.
        mLineValues = Arrays.copyOf(linesValues, linesValues.length);
        for (int i = 0; i< linesValues.length; i++ ) {
                mLineValues[i] = mLineValues[i] < 0.0?0.0:mLineValues[i];
        }

        // The start is deferred: onDraw sees the cleared flag and calls startAnimation.
        mIsStarted = false;
        invalidate();
    }

    @Override
    public void startAnimation() {
        // Y values are the raw data values as floats; the listener maps them to pixels through
        // mCoordinate.
        int length = mLineValues.length;
        // 点纵坐标
        float[] valueY = new float[length];

        for (int i = 0; i < length; i++) {
            valueY[i] = (float) mLineValues[i];
        }

        // 点横坐标
        float[] valueX = new float[mLineValues.length];
        // Each value sits in the middle of its slot: with a step of 20 and three values, X is 10,
        // 30 and 50. At least one value is needed here, because valueX[0] is always written.
        float xStep = calcXStepSize(mLineValues.length);
        valueX[0] = xStep / 2f;
        for (int i = 1, size = valueX.length; i < size; i++) {
            valueX[i] = valueX[i - 1] + xStep;
        }

        length = mLineValues.length;
        ValuePoint[] valuePoints = new ValuePoint[length];

        for (int i = 0; i < length; i++) {
            valuePoints[i] = new ValuePoint(valueX[i], valueY[i]);
        }

        // A fresh Path per point replaces the previous array, so no old segments carry over.
        mPaths = new Path[length];
        for (int i = 0; i < length; i++) {
            mPaths[i] = new Path();
        }

        // The listener, duration and points are set before start, which also receives the point
        // listener, the values and the start delay.
        mListPointAnimator.setListPointListener(mListPointListener);
        mListPointAnimator.setDuration(mAnimationDuration);
        mListPointAnimator.setValuePoints(valuePoints);
        mListPointAnimator.start(mAnimationLineListener, mLineValues, mAnimationStartDelay);
    }

    /**
     * Returns a copy of the stored values, with negatives already raised to zero.
     */
    public double[] getLineValues() {
        return Arrays.copyOf(mLineValues, mLineValues.length);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /**
     * The width is only stored and returned by getStrokeWidth; onDraw strokes the line at a fixed
     * 2dp.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.mStrokeWidth = strokeWidth;
    }


    /**
     * 获取用户与外界交互的接口
     * 
     * @return 返回
     * @see AnimationLineListener
     */
    public AnimationLineListener getAnimationLineListener() {
        return mAnimationLineListener;
    }

    /**
     * 设置用户自定义的绘制点的接口
     * 
     * @param animationLineListener
     */
    public void setAnimationLineListener(AnimationLineListener animationLineListener) {
        // Null is ignored, and the current listener stays in place.
        if (animationLineListener == null) {
            return;
        }
        this.mAnimationLineListener = animationLineListener;
    }

    public Paint getPointPaint() {
        return mPointPaint;
    }

    public float getRingWidth() {
        return mRingWidth;
    }

    public float getPointRadius() {
        return mPointRadius;
    }

    public void setPointPaint(Paint pointPaint) {
        this.mPointPaint = pointPaint;
    }

    public void setRingWidth(float ringWidth) {
        this.mRingWidth = ringWidth;
    }

    /**
     * onDraw overwrites this with 5 on every draw.
     */
    public void setPointRadius(int pointRadius) {
        this.mPointRadius = pointRadius;
    }

    public float getmMaxDpRadius() {
        return mMaxDpRadius;
    }

    public void setmMaxDpRadius(float mMaxDpRadius) {
        this.mMaxDpRadius = mMaxDpRadius;
    }

}
