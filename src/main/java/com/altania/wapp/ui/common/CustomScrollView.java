/*
 * A ScrollView that reports each scroll change to an optional listener and leaves touches to a
 * chosen child view. For touches inside focusView, checkArea decides whether the child keeps them.
 * Any non-list view keeps them all, while an AbsListView keeps them until it sits at its top or
 * bottom edge in the drag's direction. Elsewhere, moves under 10 pixels from the down point are
 * left to children, and larger ones fall to normal ScrollView interception.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public interface ScrollViewListener {
        void onScrollChanged(CustomScrollView scrollView,
                             int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    View focusView;

    public View getFocusView() {
        return focusView;
    }

    public void setFocusView(View focusView) {
        this.focusView = focusView;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    float deltaY = 0;
    float lastMotionY = 0;
    private float moveStepY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false leaves the event to the child, so the scroll view does not scroll during
        // that drag.
        if (focusView != null && checkArea(focusView, ev)) {
            return false;
        }
        int yPosition = (int) ev.getY();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // deltaY holds the down position here. checkArea keeps its per-move distance in a
            // separate field for list views.
            deltaY = yPosition;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // For example, a down at y 100 followed by a move to 106 is not intercepted; a move to
            // 112 goes on to ScrollView's own check.
            if (Math.abs(deltaY - yPosition) < 10) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
    private boolean checkArea(View view, MotionEvent ev){
        // Raw screen coordinates are compared with the view's on-screen bounds, so nesting depth
        // does not matter. Points on the edge count as outside.
        float x = ev.getRawX();
        float y = ev.getRawY();
        boolean inside = false;
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        Rect rect = new Rect();
        rect.left = pos[0];
        rect.right = pos[0] + view.getWidth();
        rect.top = pos[1];
        rect.bottom = pos[1] + view.getHeight();
        if (rect.left < x && x < rect.right && rect.top < y && y < rect.bottom)
            inside = true;
        if (inside) {
            if (view instanceof AbsListView) {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    lastMotionY = ev.getY();
                }else if(action == MotionEvent.ACTION_MOVE) {
                    moveStepY = ev.getY() - lastMotionY;
                    lastMotionY = ev.getY();
                }
                AbsListView tv = (AbsListView) view;
                int currentChildCount = tv.getChildCount();
                // A list with no children keeps the touch.
                if (currentChildCount < 1) {
                    return true;
                }
                int firstVisibleItemPosition = tv.getFirstVisiblePosition();
                int firstVisiableItemTop = 0;
                if (tv.getChildAt(0) != null){
                    firstVisiableItemTop = tv.getChildAt(0).getTop();
                }
                int lastVisibleItemPosition = tv.getLastVisiblePosition();
                int lstVisiableItemBottom = tv.getChildAt(tv.getChildCount() - 1).getBottom();
                int height = tv.getHeight();
                // When the last child's bottom is inside the list and the finger moves up, the
                // list cannot scroll further, so the scroll view may take over.
                if (lstVisiableItemBottom <= height && moveStepY < 0) {
                    return false;
                }
                // At the very top with the finger moving down, the touch is released to the scroll
                // view.
                if (currentChildCount > 0 && firstVisibleItemPosition == 0
                        && firstVisiableItemTop == 0 && moveStepY > 0) {
                    return false;
                }

                if (currentChildCount > 0 && lastVisibleItemPosition == tv.getAdapter().getCount() - 1
                        && lstVisiableItemBottom == height && moveStepY < 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
