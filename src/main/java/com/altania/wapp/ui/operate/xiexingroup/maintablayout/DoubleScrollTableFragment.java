package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.support.v4.app.Fragment;

/**
 * A fragment showing a table whose rows scroll sideways together: each row's CHScrollViewFragment
 * is registered through addChScrollView; the row the user touches (mTouchView) reports its
 * scrolling to onScrollChanged, which moves the others.
 */
public abstract class DoubleScrollTableFragment extends Fragment {
    /**
     * The row scroll view the user touched last.
     */
    public CHScrollViewFragment mTouchView;

    public abstract void addChScrollView(CHScrollViewFragment chScrollView);

    public abstract void onScrollChanged(int l, int t, int oldl, int oldt);
}
