package com.altania.wapp.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line TextView whose text scrolls (marquee) without needing the focus.
 */
public class MarqueeText extends TextView
{
    public MarqueeText(Context context)
    {
        super(context);
        init();
    }

    public MarqueeText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSelected(true);
    }

    @Override
    public boolean isFocused()
    {
        // A marquee only runs on a focused (or selected) view.
        return true;
    }
}
