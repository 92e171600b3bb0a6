/*
 * Filters list item clicks so that a click reaches the subclass's NoDoubleItemClick only when more
 * than MIN_CLICK_DELAY_TIME milliseconds have passed since the last click that was passed on.
 */
package com.altania.wapp.ui.maintain;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * 防暴力点击
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener 
{
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    
    private long lastClickTime = 0;
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id)
    {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        
        // The test is strictly greater than. After a forwarded click at 5000 ms, a click at 6000
        // ms is dropped and one at 6001 ms passes. Dropped clicks leave lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)
        {
            lastClickTime = currentTime;
            NoDoubleItemClick(parent, view, position, id);
        }
    }
    
    public abstract void NoDoubleItemClick(AdapterView<?> parent, View view, int position,
    		long id);

}
