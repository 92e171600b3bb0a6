/*
 * Scroll view that reports scroll offsets to a listener and decides, touch by touch, whether to
 * intercept the gesture or leave it to child views. On each down event it disables the attached
 * swipe-refresh layout when the touch lands on the map view, and enables it otherwise. It refuses
 * to intercept while the touch is over a registered focus view, where a list view lets go at its
 * top or bottom edge. It also refuses for moves of under 10 pixels from the down point.
 */
package com.altania.wapp.business.xiexingroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MySwipeRefreshLayout;

import java.util.LinkedList;
import java.util.List;

public class CustomScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;
    private List<View> focusViews = new LinkedList<View>();
    private MySwipeRefreshLayout mSwipe;
    float deltaY;
    /**
     * Previous y and signed last step of a touch over a list focus view; a positive step means the
     * finger moved down.
     */
    float lastMotionY;
    private float moveDeltaY;
    private View aMapView;

    public void addFocusView(View view) {
        focusViews.add(view);
    }

    public void setSwipeRefreshLayout(MySwipeRefreshLayout swipe) {
        this.mSwipe = swipe;
    }

    public void setAMapView(View map) {
        this.aMapView = map;
    }

    public void removeFocusView(View view) {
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

    public interface ScrollViewListener {
        void onScrollChanged(CustomScrollView scrollView, int x, int y,
                int oldx, int oldy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时若落在地图区域内则禁用下拉刷新
        if (mSwipe != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (aMapView != null && checkArea(aMapView, ev)) {
                    mSwipe.setEnabled(false);
                } else {
                    mSwipe.setEnabled(true);
                }
            }
        }
        // Returning false leaves this event to the child, so the scroll view does not take the
        // drag while the touch is over a focus view.
        for (View v : focusViews) {
            if (v != null) {
                if (checkArea(v, ev)) {
                    return false;
                }
            }
        }
        int y = (int) ev.getY();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a down event sets the origin, so the threshold is measured from the start of
            // the gesture: down at y=200 then a move to 205 gives 5 and the child keeps it, while
            // a move to 215 goes to the default handling.
            deltaY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // 移动距离过小时不拦截
            if (Math.abs(deltaY - y) < 10) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true when the raw point lies strictly inside v's screen bounds and v should keep the
     * touch. Non-list views always keep it, while an AbsListView lets go when it is at its top on
     * a downward drag or at its bottom on an upward drag.
     */
    private boolean checkArea(View v, MotionEvent event) {
        float curX = event.getRawX();
        float curY = event.getRawY();
        boolean res = false;
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int X = x + v.getWidth();
        int y = location[1];
        int Y = y + v.getHeight();

        if (x < curX && curX < X && y < curY && curY < Y) {
			if (v instanceof AbsListView) {
				// ListView or GridView
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastMotionY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					moveDeltaY = event.getY() - lastMotionY;
					lastMotionY = event.getY();
					break;
				default:
					break;
				}
				AbsListView list = (AbsListView) v;
				int count = list.getChildCount();
				int position = list.getFirstVisiblePosition();
				int lastPosition = list.getLastVisiblePosition();
				int firstTop = 0;
				int lastBottom = 0;

				// With no visible children both edges stay 0, and the count > 0 test keeps either
				// edge branch from matching, so the list keeps the touch.
				if (list.getChildAt(0) != null) {
					firstTop = list.getChildAt(0).getTop();
				}

				if (list.getChildAt(list.getChildCount() - 1) != null) {
					lastBottom = list.getChildAt(
							list.getChildCount() - 1).getBottom();
				}
				int height = list.getHeight();
				// 已滚动到顶部且向下滑动
				if (count > 0 && position == 0 && firstTop == 0
						&& moveDeltaY > 0) {
					res = false;
				}
				// 已滚动到底部且向上滑动
				else if (count > 0 && lastPosition == list.getAdapter().getCount() - 1
						&& lastBottom == height && moveDeltaY < 0) {
					res = false;
				}
				// 中间
				else {
					res = true;
				}
			} else {
				res = true;
			}
        } else {
            res = false;
        }
        return res;
    }
}
