package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the ticket statistics screens (one list page per ticket type): shows the given views
 * in order; getViews gives them back so the screen can reach a page's list.
 */
public class StatisticsViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> mViews;

    public StatisticsViewPagerAdapter(Context context, List<View> views) {
        mContext = context;
        mViews = views;
    }

    public List<View> getViews() {
        return mViews;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
