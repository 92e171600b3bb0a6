/*
 * Only measuring is changed: the height limit from the parent is replaced before ListView measures
 * its rows.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a ScrollView.
 */
public class FullListView extends ListView
{
    public FullListView(Context context)
    {
        super(context);
    }

    public FullListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FullListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted by two; AT_MOST
        // with it makes ListView add up every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
