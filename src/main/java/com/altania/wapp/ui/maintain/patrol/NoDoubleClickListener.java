package com.altania.wapp.ui.maintain.patrol;

import android.view.View;

import java.util.Calendar;

/**
 * 防暴力点击: a click within MIN_CLICK_DELAY_TIME ms of the last accepted one is dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * Subclasses put their click handling here instead of in onClick.
     */
    protected abstract void onNoDoubleClick(View v);
}
