// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// a fixed horizontal reference line (colour, width in dp, Y value, label). Written from the app's callers.
package com.altania.ui.overlayview;

public class BaseLineProperty {

    public final int mColor;

    public final float mLineWidth;

    public final float mValueY;

    public final String mText;

    public BaseLineProperty(int color, float lineWidth, float valueY, String text) {
        mColor = color;
        mLineWidth = lineWidth;
        mValueY = valueY;
        mText = text;
    }
}
