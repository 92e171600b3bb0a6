/*
 * Keeps at most one adapter page alive. mCurItem and mCurrentObject describe the page instantiated
 * now, and -1 with null means there is none. setAdapter and setCurrentItem both go through
 * showPage, which destroys the old page before creating the new one inside one
 * startUpdate/finishUpdate pair. A gesture detector fed from dispatchTouchEvent turns a mostly
 * horizontal fling into setCurrentItem on the neighbouring index.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A pager that builds only the page on show (no neighbour pages made in advance). The adapter's
 * page is instantiated when it becomes current and destroyed when another one does; a horizontal
 * fling moves to the next or previous page.
 */
public class NoPreviewViewPager extends FrameLayout
{
    private PagerAdapter mAdapter;

    private Object mCurrentObject;

    /**
     * -1 means no page is shown, either before any adapter is set or when the adapter is empty.
     */
    private int mCurItem = -1;

    private OnPageChangeListener mOnPageChangeListener;

    private final GestureDetector mGestureDetector;

    public NoPreviewViewPager(Context context)
    {
        this(context, null);
    }

    public NoPreviewViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                // A fling whose |velocityY| is at least its |velocityX| is left alone, and so is
                // one whose start event was lost.
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY))
                {
                    return false;
                }
                // A leftward fling (negative velocityX) goes to the next page. Example: on page 2
                // of an adapter with 3 pages, the target is 3, which fails the bounds check below,
                // so the pager stays put.
                int target = velocityX < 0 ? mCurItem + 1 : mCurItem - 1;
                if (mAdapter == null || target < 0 || target >= mAdapter.getCount())
                {
                    return false;
                }
                setCurrentItem(target);
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter)
    {
        // The old adapter must destroy its own page, so this runs before mAdapter is replaced.
        if (mAdapter != null && mCurrentObject != null)
        {
            mAdapter.startUpdate(this);
            mAdapter.destroyItem(this, mCurItem, mCurrentObject);
            mAdapter.finishUpdate(this);
        }
        mAdapter = adapter;
        mCurrentObject = null;
        mCurItem = -1;
        if (adapter != null && adapter.getCount() > 0)
        {
            // Page 0 is shown through showPage directly, so onPageSelected is not fired for the
            // first page.
            showPage(0);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        this.mOnPageChangeListener = listener;
    }

    public int getCurrentItem()
    {
        return mCurItem;
    }

    public void setCurrentItem(int item)
    {
        // Re-selecting the current page or asking for an out-of-range index does nothing and fires
        // no callback.
        if (mAdapter == null || item == mCurItem || item < 0 || item >= mAdapter.getCount())
        {
            return;
        }
        showPage(item);
        if (mOnPageChangeListener != null)
        {
            // onPageSelected is the only listener method this class calls. onPageScrolled and
            // onPageScrollStateChanged are never invoked from here.
            mOnPageChangeListener.onPageSelected(item);
        }
    }

    private void showPage(int item)
    {
        mAdapter.startUpdate(this);
        if (mCurrentObject != null)
        {
            // destroyItem needs the old index, so this must run before mCurItem is overwritten.
            mAdapter.destroyItem(this, mCurItem, mCurrentObject);
        }
        mCurItem = item;
        mCurrentObject = mAdapter.instantiateItem(this, item);
        mAdapter.setPrimaryItem(this, item, mCurrentObject);
        mAdapter.finishUpdate(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The pages still get every event (their lists scroll); a fling is seen on the way.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnPageChangeListener
    {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
