/*
 * A ScrollView that decides for each touch whether to take the gesture itself or leave it to child
 * views. On each press it disables a MySwipeRefreshLayout when the press lands on a registered map
 * view and enables it otherwise. Touches inside registered focus views are left to those views,
 * unless a list among them is already at its top or bottom and the drag continues past that edge.
 * Vertical moves of less than 10 pixels from the press are also not intercepted. Scroll position
 * changes are forwarded to an optional listener.
 */
package com.altania.wapp.business.jingyuntonggroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MySwipeRefreshLayout;

import java.util.LinkedList;
import java.util.List;

public class CustomScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    /**
     * Views that keep touches inside their screen area for themselves; every intercepted event
     * checks them in the order they were added.
     */
    private List<View> focusViews = new LinkedList<View>();

    private MySwipeRefreshLayout mSwipe;

    private View aMapView;
    public void addFocusView(View view){
        focusViews.add(view);
    }

    public void setSwipeRefreshLayout(MySwipeRefreshLayout mSwipe)
    {
        this.mSwipe = mSwipe;
    }

    public void setAMapView(View aMapView)
    {
        this.aMapView = aMapView;
    }

    public void removeFocusView(View view){
        focusViews.remove(view);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a press changes the refresh state, so that state holds for the rest of the gesture.
        if (mSwipe != null && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 若事件不为空，且发生在地图上时，禁用下拉刷新
            if (null != aMapView && checkArea(aMapView, event))
                mSwipe.setEnabled(false);
            else
                mSwipe.setEnabled(true);
        }

        // 判断手势是否发生在焦点列上，若在焦点列上，则不拦截事件
        for (View focusView : focusViews) {
            // The first focus view whose checkArea is true ends the check, and the event is not
            // intercepted.
            if (null != focusView && checkArea(focusView, event)) {
                return false;
            }
        }
        
        int yValue = (int) event.getY();
		// A press stores its y. A later move less than 10 pixels from it is not intercepted: a
		// press at y 200 followed by a move to y 206 gives 6. checkArea also writes deltaY, and it
		// runs earlier in this same call.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			deltaY = yValue;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(deltaY - yValue) < 10) {
				return false;
			}
		}
		
        // In all other cases ScrollView's own logic decides.
        return super.onInterceptTouchEvent(event);

    }

    /**
     * 检查手势触摸的区域是否在一个给定的View的区域内
     * 
     * @param view
     *            给定的view
     * @param event
     *            手势事件
     * @return
     */
    private boolean checkArea(View view, MotionEvent event) {
        try {
            // Compares raw screen coordinates with the view's on-screen bounds using strict
            // inequalities, so a touch exactly on an edge counts as outside: for a view at left 0
            // with width 300, rawX 300 is outside.
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // view在屏幕上的区域
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int viewLeft = location[0];
            int viewRight = view.getWidth() + viewLeft;
            int viewTop = location[1];
            int viewBottom = view.getHeight() + viewTop;
            // 如果手势是发生在焦点列内
            if (viewLeft < rawX && rawX < viewRight
                    && viewTop < rawY && rawY < viewBottom) {
                // 如果处于首位(或末尾)，不拦截事件
                if (view instanceof AbsListView) {
                    // Here deltaY becomes the change in y since the previous event, and it is
                    // positive when the finger moves down.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            deltaY = event.getY() - lastMotionY;
                            lastMotionY = event.getY();
                            break;

                        case MotionEvent.ACTION_DOWN:
                            lastMotionY = event.getY();
                            break;
                    }

                    // At an edge the method returns false so the outer view can take the gesture.
                    // For example, first 0, top 0 and deltaY 4 mean the list is at its top and
                    // being dragged down. With no visible children, the bottom lookup throws, and
                    // the catch below turns that into false.
                    AbsListView absListView = (AbsListView) view;

                    // 列表子项个数
                    int childCount = absListView.getChildCount();
                    // 第一个可见子项的位置索引
                    int first = absListView.getFirstVisiblePosition();
                    // 第一个可见子项的顶部(相对与listView)
                    int top = absListView.getChildAt(0) != null ? absListView.getChildAt(0).getTop() : 0;
                    // 最后一个可见子项的位置索引
                    int last = absListView.getLastVisiblePosition();
                    // 最后一个可见子项的底部(相对与listView)
                    int bottom = absListView.getChildAt(absListView.getChildCount() - 1).getBottom();
                    // 列表高度(去掉标题栏)
                    int height = absListView.getHeight();

                    // 本次触摸事件发生在列表顶部,且列表到达顶部，且手势向下,讲事件交给父容器处理
                    if (childCount > 0 && first == 0 && top == 0 && deltaY > 0)
                        return false;
                    // 本次触摸事件发生在列表底部,且列表到达底部，且手势向上,讲事件交给父容器处理
                    if (childCount > 0 && last == absListView.getAdapter().getCount() - 1 && bottom == height
                            && deltaY < 0)
                        return false;
                }
                // A touch inside a view that is not a list, or inside a list that is not at the
                // edge the drag moves toward, belongs to that view.
                return true;
            } else {
                return false;
            }
        } catch (NullPointerException e) {
            // Any NullPointerException, such as one from a list without an adapter, counts as a
            // touch outside the view.
            Log.e("CustomScrollView", "error", e);
            return false;
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Written by both onInterceptTouchEvent and checkArea. lastMotionY holds the y of the previous
     * event seen inside a focused list.
     */
    float deltaY;
    float lastMotionY;
}
