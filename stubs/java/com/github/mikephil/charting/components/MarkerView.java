/*
 * Plain stand-in for the MPAndroidChart MarkerView the app builds on (3.0.x-based, with the
 * multi-entry refreshContent the app overrides), written from com.altania.wapp's calls; not the
 * library's own code. A layout inflated from a resource that a chart refreshes with the entries
 * at a highlighted x and draws next to that point.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /**
     * Called with one entry per data set at the highlighted x; isShowLine tells whether the
     * chart has line data (its entries then come first). Lays the view out for its new content.
     */
    public void refreshContent(Entry[] entries, Highlight highlight, boolean isShowLine) {
        measureAndLayout();
    }

    /** Where the marker sits relative to the highlighted point, in pixels. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }

    /** The width the marker must stay within (0: no limit). */
    public int getTotalWidth() {
        return 0;
    }

    /** Draws the marker at the point plus its offset, kept inside the total width. */
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float x = Math.max(0, posX + offset.x);
        int total = getTotalWidth();
        if (total > 0 && x + getWidth() > total) {
            x = Math.max(0, total - getWidth());
        }
        int save = canvas.save();
        canvas.translate(x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureAndLayout() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
