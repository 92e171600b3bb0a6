// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// the line chart layer with a line-width ratio. Written from the app's callers.
package com.altania.ui.overlayview.animationview;

import android.content.Context;

public class AnimationLine2 extends AnimationLine {

    private final float mBaseStrokeWidth;

    public AnimationLine2(Context context) {
        super(context);
        mBaseStrokeWidth = mStrokeWidth;
    }

    /** Line width (and so the app's point size, half of it) as a multiple of the default. */
    public void setRatio(float ratio) {
        mStrokeWidth = mBaseStrokeWidth * ratio;
        invalidate();
    }
}
