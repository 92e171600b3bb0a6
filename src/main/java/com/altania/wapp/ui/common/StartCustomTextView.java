package com.altania.wapp.ui.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a list cell (e.g. a station name) set in code, with paint flags such as an underline
 * for names that can be clicked.
 */
public class StartCustomTextView extends TextView
{
    public StartCustomTextView(Context context)
    {
        super(context);
    }

    public StartCustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StartCustomTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setMText(String text)
    {
        setText(text == null ? "" : text);
    }

    /**
     * Paint flags of the text besides anti-aliasing, e.g. Paint.UNDERLINE_TEXT_FLAG; 0 for none.
     */
    public void addFlag(int flag)
    {
        getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | flag);
        invalidate();
    }
}
