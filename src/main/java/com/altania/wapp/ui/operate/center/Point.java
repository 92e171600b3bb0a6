package com.altania.wapp.ui.operate.center;

/**
 * A vertex of a chart line (DoubleLines, BarsAndLines, BarsAndDoubleLines): where the marker
 * (circle or triangle) is drawn, and the index of the sample it stands for (-1 where the caller
 * does not need it).
 */
public class Point {
    private float centerX;
    private float centerY;
    private int index;

    public Point(float centerX, float centerY, int index) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.index = index;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
