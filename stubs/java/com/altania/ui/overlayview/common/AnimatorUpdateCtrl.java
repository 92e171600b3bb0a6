// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// throttles point animation frames to a minimum step on the canvas. Written from the app's callers.
package com.altania.ui.overlayview.common;

/**
 * needUpdate is true when the animated point has moved at least the minimum step (canvas pixels)
 * since the last accepted frame of the same animator, and always when it has reached the end value.
 */
public class AnimatorUpdateCtrl {

    private float mAnimationMinStepSize;

    private CanvasCoordinate mCoordinate;

    private float mEndValue;

    private PointAnimator mLastAnimator;

    private float mLastCanvasX, mLastCanvasY;

    public void setAnimationMinStepSize(float animationMinStepSize) {
        mAnimationMinStepSize = animationMinStepSize;
    }

    public void setCoordinate(CanvasCoordinate coordinate) {
        mCoordinate = coordinate;
    }

    public void setEndValue(float endValue) {
        mEndValue = endValue;
    }

    public boolean needUpdate(PointAnimator animator) {
        if (animator != mLastAnimator) {
            mLastAnimator = animator;
            mLastCanvasX = mCoordinate.getCanvasX(animator.getStartPoint().mValueX);
            mLastCanvasY = mCoordinate.getCanvasY(animator.getStartPoint().mValueY);
        }
        ValuePoint cur = animator.getCurPoint();
        float x = mCoordinate.getCanvasX(cur.mValueX);
        float y = mCoordinate.getCanvasY(cur.mValueY);
        boolean atEnd = cur.mValueX == mEndValue;
        if (!atEnd && Math.hypot(x - mLastCanvasX, y - mLastCanvasY) < mAnimationMinStepSize) {
            return false;
        }
        mLastCanvasX = x;
        mLastCanvasY = y;
        return true;
    }
}
