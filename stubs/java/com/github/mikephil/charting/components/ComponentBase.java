/*
 * Plain stand-in for MPAndroidChart's ComponentBase (3.0.x API), written from the calls
 * com.altania.wapp makes; not the library's own code. Settings shared by axes, legend and
 * description: shown or not, text size (dp) and x offset (dp).
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean mEnabled = true;
    private float mTextSize = 10f;
    private float mXOffset = 5f;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setXOffset(float offset) {
        mXOffset = offset;
    }

    public float getXOffset() {
        return mXOffset;
    }
}
