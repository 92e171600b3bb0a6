// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// animates one chart point from a start point to an end point. Written from the app's callers.
package com.altania.ui.overlayview.common;

import android.animation.ValueAnimator;

public class PointAnimator extends ValueAnimator {

    private final ValuePoint mStartPoint;

    private final ValuePoint mEndPoint;

    private final ValuePoint mCurPoint;

    public PointAnimator(ValuePoint startPoint, ValuePoint endPoint) {
        mStartPoint = startPoint;
        mEndPoint = endPoint;
        mCurPoint = new ValuePoint(startPoint.mValueX, startPoint.mValueY);
        setFloatValues(0f, 1f);
        // Registered first, so the current point is moved before any other listener reads it.
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                mCurPoint.mValueX = mStartPoint.mValueX + (mEndPoint.mValueX - mStartPoint.mValueX) * f;
                mCurPoint.mValueY = mStartPoint.mValueY + (mEndPoint.mValueY - mStartPoint.mValueY) * f;
            }
        });
    }

    public ValuePoint getStartPoint() {
        return mStartPoint;
    }

    public ValuePoint getEndPoint() {
        return mEndPoint;
    }

    public ValuePoint getCurPoint() {
        return mCurPoint;
    }
}
