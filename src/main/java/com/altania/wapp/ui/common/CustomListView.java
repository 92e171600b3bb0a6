/*
 * ListView that declines to intercept touches landing inside any registered view, so those views
 * keep the gesture instead of the list claiming it for scrolling. Views are registered with addMv
 * or setMv.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class CustomListView extends ListView {

    List<View> mvs;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<View> getMvs() {
        return mvs;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it affect hit-testing.
     */
    public void setMv(List<View> mv) {
        this.mvs = mv;
    }

    public void addMv(View mv) {
        if (mvs == null) {
            mvs = new ArrayList<>();
        }
        mvs.add(mv);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false passes the touch on to the child; otherwise normal ListView interception
        // applies.
        if (mvs != null && checkArea(mvs, ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with each view's on-screen bounds, excluding the edges.
     * Example: a view at (100, 200) sized 50 by 40 matches only for 100 < x < 150 and 200 < y <
     * 240. Null entries are skipped.
     */
    private boolean checkArea(List<View> mvs, MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();
        for (View mv : mvs) {
            if (mv == null) {
                continue;
            }
            int[] location = new int[2];
            mv.getLocationOnScreen(location);
            //获取mv的左上角和右下角xy坐标
            int lx = location[0];
            int ly = location[1];
            int rx = lx + mv.getWidth();
            int ry = ly + mv.getHeight();
            if (lx < x && x < rx && ly < y && y < ry) {
                return true;
            }
        }
        return false;
    }
}
