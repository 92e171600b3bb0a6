/*
 * A ViewDragHelper captures only the front child and keeps its left edge between -range and 0,
 * where range is the back child's measured width. Touch events go to the helper from
 * onInterceptTouchEvent and onTouchEvent. On release the row settles with open or close, and
 * computeScroll keeps the settle animation running. Each position change runs dispatchSwipeEvent,
 * which derives status from the front view's left edge and notifies the listener. onLayout places
 * the front view according to status, which is how setStatus takes effect.
 */
package com.altania.wapp.ui.maintain.defects;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides sideways: the first child is the action strip (copy, delete) lying at the
 * right edge behind the second child, the row's content. Dragging the content to the left by the
 * strip's width opens the row; a tap on the row that moves less than the touch slop is a click.
 */
public class SwipeLayout extends FrameLayout {

	public enum Status {
		Open, Close, Swiping
	}

	public interface OnSwipeLayoutListener {
		void onClose(SwipeLayout mSwipeLayout);

		void onOpen(SwipeLayout mSwipeLayout);

		void onDraging(SwipeLayout mSwipeLayout);

		void onStartClose(SwipeLayout mSwipeLayout);

		void onStartOpen(SwipeLayout mSwipeLayout);
	}

	public interface OnSwipeClick {
		void onCommonClick(View view);

		void onCopyClick(View view);
	}

	private ViewDragHelper dragHelper;
	private View backView;
	private View frontView;
	private int range;
	private Status status = Status.Close;
	private boolean canMove = true;
	private OnSwipeLayoutListener swipeLayoutListener;
	private OnSwipeClick onSwipeClick;
	private float downX;
	private float downY;
	private final int touchSlop;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// With setCanMove(false) the row cannot be dragged, but taps still reach
				// performClick through onTouchEvent.
				return canMove && child == frontView;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Example with range 200: a left of -250 becomes -200 and a left of 30 becomes 0,
				// so the row never slides right or past the strip.
				return Math.max(-range, Math.min(0, left));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				dispatchSwipeEvent(left);
				invalidate();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any leftward release velocity opens the row, and any rightward one closes it.
				// With no velocity the row opens only past half the strip. Example with range 200:
				// a left of -120 opens and -80 closes.
				if (xvel < 0 || (xvel == 0 && frontView.getLeft() < -range / 2)) {
					open();
				} else {
					close();
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backView = getChildAt(0);
		frontView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (backView == null || frontView == null) {
			return;
		}
		// range stays 0 until the first layout, so open and drags before that have nowhere to go.
		range = backView.getMeasuredWidth();
		int width = getMeasuredWidth();
		int height = frontView.getMeasuredHeight();
		// Laying out from status keeps an open row open across relayouts and lets setStatus move
		// it without sliding.
		int frontLeft = status == Status.Open ? -range : 0;
		frontView.layout(frontLeft, 0, frontLeft + width, height);
		backView.layout(width - range, 0, width, height);
		// The front child must be drawn above the strip, whatever order the children were inflated
		// in.
		bringChildToFront(frontView);
	}

	private void dispatchSwipeEvent(int left) {
		Status last = status;
		// Only the exact ends count as Close or Open, and every position in between is Swiping.
		status = left == 0 ? Status.Close : (left == -range ? Status.Open : Status.Swiping);
		if (swipeLayoutListener == null) {
			return;
		}
		// onDraging fires on every position change, settle frames included. The other callbacks
		// fire only when status changes.
		swipeLayoutListener.onDraging(this);
		if (last == status) {
			return;
		}
		if (status == Status.Close) {
			swipeLayoutListener.onClose(this);
		} else if (status == Status.Open) {
			swipeLayoutListener.onOpen(this);
		} else if (last == Status.Close) {
			swipeLayoutListener.onStartOpen(this);
		} else if (last == Status.Open) {
			swipeLayoutListener.onStartClose(this);
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each settle step moves the view and so calls onViewPositionChanged. Frames are requested
		// until the helper reports it is done.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
				// Once the move is more horizontal than vertical, the parent list may no longer
				// take over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Movement under the touch slop on both axes counts as a tap.
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
				performClick();
			}
			break;
		default:
			break;
		}
		try {
			dragHelper.processTouchEvent(event);
		} catch (IllegalArgumentException e) {
			// a pointer the helper never saw go down
		}
		// Claiming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// Only a closed row reports onCommonClick. A tap on an open or half-open row closes it
		// instead. onCopyClick is never called from this class.
		if (status == Status.Close && onSwipeClick != null) {
			onSwipeClick.onCommonClick(this);
		} else if (status != Status.Close) {
			close();
		}
		return true;
	}

	public void open() {
		if (frontView != null && dragHelper.smoothSlideViewTo(frontView, -range, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void close() {
		if (frontView == null) {
			return;
		}
		// smoothSlideViewTo returns false when the view is already at 0. In that case status is
		// updated directly instead of waiting for a settle.
		if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			dispatchSwipeEvent(0);
		}
	}

	/**
	 * Puts the row in the given state at once, without sliding and without telling the listener.
	 */
	public void setStatus(Status status) {
		this.status = status;
		requestLayout();
	}

	public Status getStatus() {
		return status;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public void setSwipeLayoutListener(OnSwipeLayoutListener swipeLayoutListener) {
		this.swipeLayoutListener = swipeLayoutListener;
	}

	public void setOnSwipeClick(OnSwipeClick onSwipeClick) {
		this.onSwipeClick = onSwipeClick;
	}
}
