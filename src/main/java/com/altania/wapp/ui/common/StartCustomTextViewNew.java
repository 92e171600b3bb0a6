/*
 * Adds nothing to StartCustomTextView; each constructor only passes its arguments on, so setMText
 * and addFlag work as there.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * StartCustomTextView of the newer screens (defect lists, station location).
 */
public class StartCustomTextViewNew extends StartCustomTextView
{
    public StartCustomTextViewNew(Context context)
    {
        super(context);
    }

    public StartCustomTextViewNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StartCustomTextViewNew(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
