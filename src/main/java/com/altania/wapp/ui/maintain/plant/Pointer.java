package com.altania.wapp.ui.maintain.plant;

/**
 * Hit rectangle of one inverter unit drawn by InverterGroup / InverterGroupCombin: the corners
 * (left, top) and (right, bottom) in view coordinates and the unit's index in the group.
 */
public class Pointer {
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mIndex;

    public Pointer(int left, int top, int right, int bottom, int index) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mIndex = index;
    }

    /**
     * Whether a touch point lies inside the rectangle (edges included).
     */
    public boolean isIn(int x, int y) {
        return x >= mLeft && x <= mRight && y >= mTop && y <= mBottom;
    }

    public int getIndex() {
        return mIndex;
    }
}
