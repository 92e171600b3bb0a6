// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// maps chart values to canvas pixels inside a view's padding. Written from the app's callers.
package com.altania.ui.overlayview.common;

/**
 * Value space of a chart: x is measured in pixels from the left padding, y in data units from 0
 * (bottom padding) to the maximum Y value (top padding).
 */
public class CanvasCoordinate {

    private float mLeft, mTop, mRight, mBottom;

    private float mWidth, mHeight;

    private float mMaxValueY;

    public void setPadding(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public void setCanvasSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setMaxValueY(float maxValueY) {
        mMaxValueY = maxValueY;
    }

    public float getValidCanvasWidth() {
        return Math.max(0, mWidth - mLeft - mRight);
    }

    public float getValidCanvasHeight() {
        return Math.max(0, mHeight - mTop - mBottom);
    }

    public float getCanvasX(float valueX) {
        return mLeft + valueX;
    }

    /** With no positive maximum every value sits on the bottom line. */
    public float getCanvasY(float valueY) {
        float bottom = mHeight - mBottom;
        if (mMaxValueY <= 0) {
            return bottom;
        }
        return bottom - valueY / mMaxValueY * getValidCanvasHeight();
    }

    /** Slot width when the valid width is shared by count equal slots. */
    public float getStepX(int count) {
        return count <= 0 ? 0 : getValidCanvasWidth() / count;
    }
}
