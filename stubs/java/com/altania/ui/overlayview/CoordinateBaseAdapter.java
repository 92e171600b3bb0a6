// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// supplies the X-axis tick labels of a coordinate view. Written from the app's callers.
package com.altania.ui.overlayview;

/**
 * Subclasses may override any of the three methods. getMaxText is a sample of the widest label,
 * used to lay out the axis; a getColor of 0 means the coordinate view's text colour.
 */
public abstract class CoordinateBaseAdapter {

    public String getText(int position, int total) {
        return String.valueOf(position + 1);
    }

    public String getMaxText(int total) {
        return String.valueOf(total);
    }

    public int getColor(int position, int total) {
        return 0;
    }
}
