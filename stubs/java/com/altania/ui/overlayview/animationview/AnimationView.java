// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// base of the chart layers: padding, Y scale, colour, timing and reference lines. Written from the app's callers.
package com.altania.ui.overlayview.animationview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.altania.ui.overlayview.BaseLineProperty;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer drawn over a coordinate view with the same padding and maximum Y value.
 * Values sit in the middle of equal slots across the valid width.
 */
public abstract class AnimationView extends View {

    protected final CanvasCoordinate mCoordinate = new CanvasCoordinate();

    protected final Paint mPaint = new Paint();

    protected int mPaintColor;

    protected long mAnimationDuration;

    protected long mAnimationStartDelay;

    // Smallest canvas step, in pixels, worth a new animation frame.
    protected float mAnimationMinStepSize;

    private final List<BaseLineProperty> mStaticProperties = new ArrayList<BaseLineProperty>();

    public AnimationView(Context context) {
        super(context);
        mAnimationMinStepSize = Utils.dp2Px(context, 1f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCoordinate.setCanvasSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setAnimationPadding(float left, float top, float right, float bottom) {
        mCoordinate.setPadding(left, top, right, bottom);
        invalidate();
    }

    public void setMaxValueY(float maxValueY) {
        mCoordinate.setMaxValueY(maxValueY);
        invalidate();
    }

    public void setPaintColor(int paintColor) {
        mPaintColor = paintColor;
        invalidate();
    }

    public void setAnimationDuration(long animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public void setAnimationStartDelay(long animationStartDelay) {
        mAnimationStartDelay = animationStartDelay;
    }

    /** Plain layers draw their values whole; animated subclasses override both. */
    public void startAnimation() {
        invalidate();
    }

    public void cancelAnimation() {
    }

    public void addStaticProperty(BaseLineProperty property) {
        mStaticProperties.add(property);
        invalidate();
    }

    public void clearStaticProperty() {
        mStaticProperties.clear();
        invalidate();
    }

    /** Width of one value slot when count values share the valid width. */
    protected float calcXStepSize(int count) {
        return mCoordinate.getStepX(count);
    }

    /** Draws each reference line across the valid width with its label at the right end. */
    protected void drawStaticProperties(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float left = mCoordinate.getCanvasX(0);
        float right = mCoordinate.getCanvasX(mCoordinate.getValidCanvasWidth());
        for (BaseLineProperty property : mStaticProperties) {
            float y = mCoordinate.getCanvasY(property.mValueY);
            paint.setColor(property.mColor);
            paint.setStrokeWidth(Utils.dp2Px(getContext(), property.mLineWidth));
            canvas.drawLine(left, y, right, y, paint);
            if (property.mText != null) {
                paint.setTextSize(Utils.dp2Px(getContext(), 10));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(property.mText, right, y - paint.getStrokeWidth() * 2, paint);
            }
        }
    }
}
