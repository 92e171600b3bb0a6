// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one content view (its child from the layout) plus a header above it and a footer below
 * it. Pulling the content down at its top past the threshold and letting go calls onRefreshBegin;
 * pulling it up at its bottom calls onLoadMoreBegin (PtrHandler2), as the Mode allows. At rest the
 * header and footer are gone, as the library keeps them out of sight above and below the content;
 * the one pulled shows from the pull until refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /** Finger travel is divided by this before it moves the content. */
    private static final float RESISTANCE = 1.7f;

    /** Letting go past this share of the header (footer) height starts the refresh (load). */
    private static final float RATIO_TO_REFRESH = 1.2f;

    /** Height used for a header or footer not measured yet, in dp. */
    private static final int MIN_HEIGHT_DP = 48;

    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();

    private final int mTouchSlop;

    private Mode mMode = Mode.BOTH;

    private View mHeaderView;

    private View mFooterView;

    private PtrHandler mPtrHandler;

    private boolean mDisableWhenHorizontalMove;

    /** Content offset: above 0 the header is pulled into view, below 0 the footer. */
    private float mPos;

    private int mOffset;

    /** The finger moves the content. */
    private boolean mPulling;

    /** A refresh or load more runs until refreshComplete(). */
    private boolean mWorking;

    /** The current pull or work is a load more. */
    private boolean mLoadMore;

    private boolean mDecided;

    private boolean mHorizontal;

    private float mDownX;

    private float mDownY;

    private float mLastY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setHeaderView(View header) {
        mHeaderView = replace(mHeaderView, header);
    }

    public void setFooterView(View footer) {
        mFooterView = replace(mFooterView, footer);
    }

    /** When true a gesture that starts sideways never pulls; the children get it whole. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Ends a running refresh or load more and moves the content back. */
    public void refreshComplete() {
        if (!mWorking) {
            return;
        }
        mWorking = false;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshComplete(this, mLoadMore);
        }
        reset();
    }

    /** Hands the event to the children, bypassing the pull handling. */
    public boolean dispatchTouchEventSupper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setVisibility(GONE);
        return view;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContentView();
        if (content == null) {
            return;
        }
        content.offsetTopAndBottom(mOffset);
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(content.getTop() - mHeaderView.getBottom());
        }
        if (mFooterView != null) {
            mFooterView.offsetTopAndBottom(content.getBottom() - mFooterView.getTop());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || content == null || mPtrHandler == null || mMode == Mode.NONE) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDecided = false;
                mHorizontal = false;
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                return onMove(ev, content);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) {
                    return super.dispatchTouchEvent(ev);
                }
                mPulling = false;
                onRelease();
                return true;
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private boolean onMove(MotionEvent ev, View content) {
        float dy = ev.getY() - mLastY;
        mLastY = ev.getY();
        if (!mDecided) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dyAll = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop || dyAll > mTouchSlop) {
                mDecided = true;
                mHorizontal = dx > dyAll;
            }
        }
        if (mWorking || (mDisableWhenHorizontalMove && mHorizontal)) {
            return super.dispatchTouchEvent(ev);
        }
        if (!mPulling) {
            boolean refresh = mMode == Mode.REFRESH || mMode == Mode.BOTH;
            boolean loadMore = (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2;
            if (dy > 0 && refresh && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                mLoadMore = false;
            } else if (dy < 0 && loadMore
                    && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooterView)) {
                mLoadMore = true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
            mPulling = true;
            mPos = 0;
            showPulled();
            // The children drop the gesture while the content is pulled.
            sendToChildren(ev, MotionEvent.ACTION_CANCEL);
        }
        mPos += dy / RESISTANCE;
        if (mLoadMore ? mPos >= 0 : mPos <= 0) {
            // Pushed back to rest: the children take the gesture up again.
            mPulling = false;
            reset();
            sendToChildren(ev, MotionEvent.ACTION_DOWN);
            return true;
        }
        moveTo(Math.round(mPos));
        boolean over = Math.abs(mPos) >= holdOffset() * RATIO_TO_REFRESH;
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIPositionChange(this, mLoadMore, over);
        }
        return true;
    }

    private void onRelease() {
        int hold = holdOffset();
        if (Math.abs(mPos) < hold * RATIO_TO_REFRESH) {
            reset();
            return;
        }
        mWorking = true;
        mPos = mLoadMore ? -hold : hold;
        moveTo((int) mPos);
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIRefreshBegin(this, mLoadMore);
        }
        if (mLoadMore) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        mPos = 0;
        moveTo(0);
        showPulled();
        for (PtrUIHandler handler : mUIHandlers) {
            handler.onUIReset(this);
        }
    }

    /** Shows the header (footer) while a pull down (up) moves the content or works, else neither. */
    private void showPulled() {
        boolean pulled = mPulling || mWorking;
        show(mHeaderView, pulled && !mLoadMore);
        show(mFooterView, pulled && mLoadMore);
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** Height of the header (footer) the content rests at while working. */
    private int holdOffset() {
        View view = mLoadMore ? mFooterView : mHeaderView;
        int min = (int) (MIN_HEIGHT_DP * getResources().getDisplayMetrics().density);
        return view == null ? min : Math.max(view.getHeight(), min);
    }

    private void moveTo(int offset) {
        int delta = offset - mOffset;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
    }

    private void sendToChildren(MotionEvent ev, int action) {
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        super.dispatchTouchEvent(event);
        event.recycle();
    }
}
