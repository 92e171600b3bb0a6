/*
 * Supplies a tabbed ViewPager with the given fragments in list order. It labels them with a fixed
 * set of tab titles chosen by how many fragments there are. FragmentPagerAdapter calls getItem to
 * create each page and getPageTitle to label each tab.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description: ViewPager 的适配器类
 * 每个TAB对应一个Fragment
 *
 */
public class PageFragmentAdapter extends FragmentPagerAdapter{

    // 定义Adapter的内容类型
    private String[] tabTitles;

    //viewPager的布局(对应各TAB栏)
    private List<Fragment> fragments;

    //上下文
    private Context context;

    /**
     * 构造函数
     * @param fm
     * @param context 上下文
     * @param fragments viewPager的布局
     */
    public PageFragmentAdapter(FragmentManager fm ,Context context ,List<Fragment> fragments){
        super(fm);
        this.context = context;
        this.fragments = fragments;
        // Titles exist only for four or three fragments. With any other size, tabTitles stays
        // null. The three-tab set drops the second title of the four-tab set.
        if (fragments.size() == 4)
        {
            tabTitles = new String[] {"概览", "简报", "排行", "报表"};
        }else if (fragments.size() == 3)
        {
            tabTitles = new String[] {"概览", "排行", "报表"};
        }

    }

    /**
     * 获取指定位置的Fragment
     * @param position
     * @return
     */
    @Override
    public Fragment getItem(int position) {
        // The position is the list index, so the order of the list passed in fixes the tab order.
        return this.fragments.get(position);
    }

    /**
     * 获取数量
     * @return
     */
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }


    /**
     * @description 决定每一个tab 上面显示的内容
     * @params : [position]
     * @return : java.lang.CharSequence
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the chosen title array directly, so it must fall within that
        // array's length.
        return  tabTitles[position];
    }
}
