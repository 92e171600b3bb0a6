// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// one chart point, in value space and, once placed, on the canvas. Written from the app's callers.
package com.altania.ui.overlayview.common;

public class ValuePoint {

    public float mValueX;

    public float mValueY;

    public float mCanvasX;

    public float mCanvasY;

    private int mPosition;

    public ValuePoint(float valueX, float valueY) {
        mValueX = valueX;
        mValueY = valueY;
    }

    public float getCanvasX() {
        return mCanvasX;
    }

    public void setCanvasX(float canvasX) {
        mCanvasX = canvasX;
    }

    public float getCanvasY() {
        return mCanvasY;
    }

    public void setCanvasY(float canvasY) {
        mCanvasY = canvasY;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
