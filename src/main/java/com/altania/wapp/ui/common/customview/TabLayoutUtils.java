/*
 * Builds TabLayout tabs from title arrays using a custom item layout, with a text view and an
 * indicator image, and restyles text size, color and indicator as the selection changes. The
 * setSelectTextStatus overloads fill in defaults (18 and 14 sp, two color resources, indicator on)
 * and end in four full versions. Each full version removes its previous listener, clears the tabs,
 * hides the built-in indicator, adds the tabs through addTab, then registers a new selection
 * listener. That listener is kept in the TabLayout's tag so the next call can find and remove it.
 * autoSetTabWeight separately gives each tab view a layout weight in proportion to its title
 * length across the screen width.
 */
package com.altania.wapp.ui.common.customview;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;

import java.lang.ref.WeakReference;
import java.util.List;

public class TabLayoutUtils {
    private static final String TAG = "TabLayoutUtils";
    /**
     * Loop state for autoSetTabWeight, kept static and so shared by every call.
     */
    private static int tabTotal, currentIndex;
    /**
     * Color resource ids, turned into colors through ContextCompat.getColor.
     */
    private static final int default_selectTextColor = R.color.nx_single_station_survey_007aff;
    private static final int default_normalTextColor = R.color.nx_single_station_survey_04040f;

    /**
     * 只适用于没有TabLayout的界面使用
     * 默认选中文字大小18号，取消默认14号，共同的文字颜色
     * @param tabLayoutId
     * @param tabTitles
     */
    public static void setSelectTextStatus(Context context, ViewPager viewPager,
                                           int tabLayoutId, String[] tabTitles) {
        // The context must be an Activity whose layout contains tabLayoutId, or the cast throws.
        TabLayout tabLayout = ((Activity) context).findViewById(tabLayoutId);

        // Linking the pager registers its listeners on the TabLayout; the tabs it creates are then
        // removed and rebuilt from tabTitles by the call below.
        tabLayout.setupWithViewPager(viewPager);
        setSelectTextStatus(context, tabLayout, tabTitles);
    }

    /**
     * 针对联动的TabLayout和ViewPager
     * 默认选中文字大小18号，取消默认14号，共同的文字颜色，默认关联ViewPager
     *
     * @param tabLayout
     * @param tabTitles
     */
    public static void setSelectTextStatus(Context context, ViewPager viewPager,
                                           final TabLayout tabLayout, String[] tabTitles) {
        tabLayout.setupWithViewPager(viewPager);
        setSelectTextStatus(context, tabLayout, tabTitles);
    }

    /**
     * 默认选中文字大小18号，取消默认14号，共同的文字颜色
     *
     * @param tabLayout
     * @param tabTitles
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           String[] tabTitles) {
        // TextView.setTextSize(float) reads these values as sp.
        setSelectTextStatus(context, tabLayout, tabTitles, 18, 14);
    }

    public interface TabChangeListener {
        void selectTab(Tab tab);
    }

    /**
     * 默认选中文字大小18号，取消默认14号，共同的文字颜色
     *
     * @param tabLayout
     * @param tabTitles
     * @param listener
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           String[] tabTitles, TabChangeListener listener) {
        setSelectTextStatus(context, tabLayout, tabTitles, 18, 14, listener);
    }

    /**
     * 默认选中文字大小18号，取消默认14号
     *
     * @param tabLayout
     * @param tabTitles
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           int selectTextColor,
                                           int normalTextColor, String[] tabTitles) {
        setSelectTextStatus(context, tabLayout, tabTitles, 18, 14, selectTextColor, normalTextColor);
    }

    /**
     * 默认选中文字大小18号，取消默认14号，共同的文字颜色
     *
     * @param tabLayout
     * @param tabTitles
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           List<String> tabTitles) {
        // The list is copied into an array so it can use the array-based path.
        setSelectTextStatus(context, tabLayout,
                tabTitles.toArray(new String[tabTitles.size()]), 18, 14);
    }

    /**
     * 默认选中文字大小18号，取消默认14号
     *
     * @param tabLayout
     * @param tabTitles
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           int selectTextColor, int normalTextColor,
                                           String[] tabTitles, boolean showIndicator) {
        // Text sizes default to 18/14 here, while the indicator follows showIndicator.
        setSelectTextStatus(context, tabLayout, tabTitles, 18, 14, selectTextColor, normalTextColor,
                showIndicator);
    }

    /**
     * 每一个参数都可动态设置
     *
     * @param tabLayout
     * @param tabTitles
     * @param selectTextSize   选中文字大小
     * @param normalTextSize   没选中文字大小
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           String[] tabTitles, final int selectTextSize, final int normalTextSize) {
        // Default colors: the first is used for selected text and the indicator tint, the second
        // for unselected text.
        setSelectTextStatus(context, tabLayout,
                tabTitles, selectTextSize, normalTextSize,
                R.color.nx_single_station_survey_007aff,
                R.color.nx_single_station_survey_04040f);
    }

    /**
     * 每一个参数都可动态设置
     *
     * @param tabLayout
     * @param tabTitles
     * @param selectTextSize   选中文字大小
     * @param normalTextSize   没选中文字大小
     */
    public static void setSelectTextStatus(Context context, final TabLayout tabLayout,
                                           String[] tabTitles, final int selectTextSize, final int normalTextSize,
                                           TabChangeListener listener) {
        setSelectTextStatus(context, tabLayout,
                tabTitles, selectTextSize, normalTextSize,
                R.color.nx_single_station_survey_007aff,
                R.color.nx_single_station_survey_04040f, listener);
    }

    /**
     * 每一个参数都可动态设置
     *
     * @param tabLayout
     * @param tabTitles
     * @param selectTextSize   选中文字大小
     * @param normalTextSize   没选中文字大小
     * @param selectTextColor  选中文字颜色
     * @param normalTextColor  没选中文字颜色
     */
    public static void setSelectTextStatus(final Context context, final TabLayout tabLayout,
                                           String[] tabTitles, final int selectTextSize, final int normalTextSize,
                                           final int selectTextColor, final int normalTextColor) {
        // Removing tabs does not remove listeners, so the listener registered by an earlier call
        // is removed here first.
        replaceTabListener(tabLayout, null);
        tabLayout.removeAllTabs();
        // Zero height hides the built-in indicator; each tab's own indicator image stands in for
        // it.
        tabLayout.setSelectedTabIndicatorHeight(0);

        // get() is called at once while the parameter still holds the context, so addTab receives
        // that same context.
        WeakReference<Context> contextWR = new WeakReference<>(context);
        addTab(contextWR.get(), tabLayout, tabTitles,
                selectTextSize, normalTextSize,
                selectTextColor, normalTextColor, true);
        // Added only after addTab, which already styles tab 0 as selected, so this listener
        // handles the selection changes that come later.
        replaceTabListener(tabLayout, new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // This variant always shows the indicator on the selected tab.
                changeTabSelect(context, selectTextSize, selectTextColor, true, tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                changeTabNormal(tab, normalTextSize, normalTextColor, true);
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * 每一个参数都可动态设置
     *
     * @param tabLayout
     * @param tabTitles
     * @param selectTextSize   选中文字大小
     * @param normalTextSize   没选中文字大小
     * @param selectTextColor  选中文字颜色
     * @param normalTextColor  没选中文字颜色
     */
    public static void setSelectTextStatus(final Context context, final TabLayout tabLayout,
                                           String[] tabTitles, final int selectTextSize,
                                           final int normalTextSize, final int selectTextColor,
                                           final int normalTextColor, final TabChangeListener listener) {
        // Same sequence as the seven-argument version: old listener off, tabs rebuilt, new
        // listener on.
        replaceTabListener(tabLayout, null);
        tabLayout.removeAllTabs();
        tabLayout.setSelectedTabIndicatorHeight(0);
        WeakReference<Context> contextWR = new WeakReference<>(context);
        addTab(contextWR.get(), tabLayout, tabTitles, selectTextSize, normalTextSize,
                selectTextColor, normalTextColor, true);
        replaceTabListener(tabLayout, new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                changeTabSelect(context, selectTextSize, selectTextColor, true, tab);
                // The caller's listener is optional and runs after the restyle, so it sees the tab
                // already in its selected look.
                if (listener != null) {
                    listener.selectTab(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                changeTabNormal(tab, normalTextSize, normalTextColor, true);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * 每一个参数都可动态设置
     *
     * @param tabLayout
     * @param tabTitles
     * @param selectTextSize   选中文字大小
     * @param normalTextSize   没选中文字大小
     * @param selectTextColor  选中文字颜色
     * @param normalTextColor  没选中文字颜色
     */
    public static void setSelectTextStatus(final Context context, final TabLayout tabLayout,
                                           String[] tabTitles, final int selectTextSize,
                                           final int normalTextSize, final int selectTextColor,
                                           final int normalTextColor, final TabChangeListener listener, final boolean showSmile) {
        replaceTabListener(tabLayout, null);
        tabLayout.removeAllTabs();
        tabLayout.setSelectedTabIndicatorHeight(0);

        WeakReference<Context> contextWR = new WeakReference<>(context);
        // showSmile makes addTab put the smiley image in every tab's indicator.
        addTab(contextWR.get(), tabLayout, tabTitles, selectTextSize, normalTextSize,
                selectTextColor, normalTextColor, true, showSmile);

        replaceTabListener(tabLayout, new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                changeTabSelect(context, selectTextSize, selectTextColor, true, tab);
                // changeTabSelect has just set the tinted drawable as the background; this line
                // must come after it, turning the background white again behind the smiley.
                if (showSmile) {
                    tab.getCustomView().findViewById(R.id.tab_item_indicator)
                            .setBackgroundResource(R.color.color_white);
                }
                if (listener != null) {
                    listener.selectTab(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // On unselect the smiley image is kept; changeTabNormal only hides the indicator
                // view.
                changeTabNormal(tab, normalTextSize, normalTextColor, true);
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * 每一个参数都可动态设置
     *
     * @param tabLayout
     * @param tabTitles
     * @param selectTextSize   选中文字大小
     * @param normalTextSize   没选中文字大小
     * @param selectTextColor  选中文字颜色
     * @param normalTextColor  没选中文字颜色
     */
    public static void setSelectTextStatus(final Context context, final TabLayout tabLayout,
                                           String[] tabTitles, final int selectTextSize,
                                           final int normalTextSize, final int selectTextColor,
                                           final int normalTextColor, final boolean showIndicator) {
        replaceTabListener(tabLayout, null);
        tabLayout.removeAllTabs();
        tabLayout.setSelectedTabIndicatorHeight(0);

        WeakReference<Context> contextWR = new WeakReference<>(context);
        // With showIndicator false, every indicator is GONE at build time and in both callbacks.
        addTab(contextWR.get(), tabLayout, tabTitles, selectTextSize, normalTextSize,
                selectTextColor, normalTextColor, showIndicator);

        replaceTabListener(tabLayout, new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {

                changeTabSelect(context, selectTextSize, selectTextColor, showIndicator, tab);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                changeTabNormal(tab, normalTextSize, normalTextColor, showIndicator);
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Shorthand for the default colors with the indicator shown.
     */
    private static void addTab(Context context, TabLayout tabLayout, String[] tabTitles,
                               int selectTextSize, int normalTextSize) {
        addTab(context, tabLayout, tabTitles, selectTextSize, normalTextSize,
                R.color.nx_single_station_survey_007aff,
                R.color.nx_single_station_survey_04040f, true);
    }

    private static void addTab(Context context, TabLayout tabLayout, String[] tabTitles,
                               int selectTextSize, int normalTextSize,
                               int selectTextColor, int normalTextColor, boolean showIndicator) {
        // Every path that does not ask for the smiley comes through here with showSmile false.
        addTab(context, tabLayout, tabTitles, selectTextSize, normalTextSize,
                selectTextColor, normalTextColor, showIndicator, false);
    }

    /**
     * 获取tab控件的文字信息，用于做入参判断
     *
     * @param tab
     * @return
     */
    public static String getTabItemText(Tab tab) {
        // Returns null when there is no tab, no custom view, or no view with the text id;
        // otherwise the displayed title.
        if (tab != null) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView mTextView = view.findViewById(R.id.tab_item_textview);
                if (mTextView != null) {
                    return mTextView.getText().toString();
                }
            }
        }
        return null;
    }

    private static void addTab(Context context, TabLayout tabLayout, String[] tabTitles,
                               int selectTextSize, int normalTextSize, int selectTextColor,
                               int normalTextColor, boolean showIndicator, boolean showSmile) {
        // An empty tabTitles adds no tabs; getTabAt(0) then returns null and nothing is selected.
        for (int i = 0; i < tabTitles.length; i++) {
            Tab tab = tabLayout.newTab();
            // Each tab inflates nx_tablayout_item; the rest of this class expects the ids
            // tab_item_textview and tab_item_indicator inside it.
            tab.setCustomView(R.layout.nx_tablayout_item);
            TextView mTextView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            mTextView.setText(tabTitles[i]);

            ImageView mIndicator = tab.getCustomView().findViewById(R.id.tab_item_indicator);
            // SRC_IN keeps the drawable's shape but paints it in the selected text color.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ce_tablayout_indicator);
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(context, selectTextColor),
                        PorterDuff.Mode.SRC_IN));
                mIndicator.setBackground(drawable);
            }
            // The smiley replaces the tinted background with white and shows its own image.
            if (showSmile) {
                mIndicator.setBackgroundResource(R.color.color_white);
                mIndicator.setImageResource(R.drawable.ce_smileyface);
            }

            // The first tab is styled as selected here. Other tabs use INVISIBLE rather than GONE,
            // so they keep the indicator's space and the row does not shift when the selection
            // moves.
            if (i == 0) {
                mTextView.setTextSize(selectTextSize);
                // Text colors come through the application context, while the indicator drawable
                // uses the passed context.
                mTextView.setTextColor(ContextCompat.getColor(WApplication.getContext(), selectTextColor));
                mIndicator.setVisibility(showIndicator ? VISIBLE : GONE);
            } else {
                mTextView.setTextSize(normalTextSize);
                mTextView.setTextColor(ContextCompat.getColor(WApplication.getContext(), normalTextColor));
                mIndicator.setVisibility(showIndicator ? INVISIBLE : GONE);
            }

            // The title is measured at the selected size, so the fixed width still fits the text
            // when it grows on selection.
            Rect rect = new Rect();
            TextView temp = new TextView(context);
            temp.setText(tabTitles[i]);
            temp.setTextSize(selectTextSize);

            temp.getPaint().getTextBounds(tabTitles[i], 0, tabTitles[i].length(), rect);
            // Width is the measured text width plus 20 px: for a 72 px title the view is 92 px
            // wide.
            mTextView.setWidth(rect.width() + 20);

            tabLayout.addTab(tab);
        }

        // Tab 0 is selected again explicitly; no listener from this class is registered yet, so
        // only the styling from the loop applies.
        Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    private static void changeTabSelect(Context context, int selectTextSize,
                                        int selectTextColor, boolean showIndicator,
                                        Tab tab) {
        // The custom view is assumed to be present, as for every tab that addTab builds.
        TextView mTextView = tab.getCustomView().findViewById(R.id.tab_item_textview);
        View mIndicator = tab.getCustomView().findViewById(R.id.tab_item_indicator);
        if (showIndicator) {
            // The indicator is tinted again on each selection, so it carries the color of the
            // listener that selects it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ce_tablayout_indicator);
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(context, selectTextColor),
                        PorterDuff.Mode.SRC_IN));
                mIndicator.setBackground(drawable);
            }
            mIndicator.setVisibility(VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        mTextView.setTextColor(ContextCompat.getColor(WApplication.getContext(), selectTextColor));
        mTextView.setTextSize(selectTextSize);
    }

    private static void changeTabNormal(Tab tab, int normalTextSize,
                                        int normalTextColor, boolean showIndicator) {
        TextView mTextView = tab.getCustomView().findViewById(R.id.tab_item_textview);
        View mIndicator = tab.getCustomView().findViewById(R.id.tab_item_indicator);
        // INVISIBLE keeps the indicator's space when indicators are on; GONE removes it when they
        // are off.
        mIndicator.setVisibility(showIndicator ? INVISIBLE : GONE);
        mTextView.setTextColor(ContextCompat.getColor(WApplication.getContext(), normalTextColor));
        mTextView.setTextSize(normalTextSize);
    }

    private static void replaceTabListener(TabLayout tabLayout, OnTabSelectedListener listener) {
        // The indicator id doubles as the tag key under which the current listener is stored on
        // the TabLayout.
        Object old = tabLayout.getTag(R.id.tab_item_indicator);
        if (old instanceof OnTabSelectedListener) {
            tabLayout.removeOnTabSelectedListener((OnTabSelectedListener) old);
        }
        // Storing null clears the slot, which is how the setSelectTextStatus versions detach
        // before they rebuild.
        tabLayout.setTag(R.id.tab_item_indicator, listener);
        if (listener != null) {
            tabLayout.addOnTabSelectedListener(listener);
        }
    }

    /**
     * 根据每个tab文字长短自动设置宽度权重值
     *
     * @param tabLayout
     * @param tabTextSize 文字大小
     */
    public static void autoSetTabWeight(Context context, TabLayout tabLayout,
                                        int tabTextSize) {
        // The TabLayout's first child holds the tab views; it is only used below if it is a
        // LinearLayout.
        View childAt = tabLayout.getChildAt(0);
        tabTotal = tabLayout.getTabCount();
        if (tabTotal < 1) {
            return;
        }

        int[] textSize = new int[tabTotal];
        currentIndex = 0;
        int sizeTotal = 0;//所有tab对应的文字总数
        for (; currentIndex < tabTotal; currentIndex++) {
            Tab tabAt = tabLayout.getTabAt(currentIndex);
            // Tabs without a LinearLayout custom view count as zero characters and get only the
            // padding weight.
            if (tabAt == null || !(tabAt.getCustomView() instanceof LinearLayout)) {
                continue;
            }
            LinearLayout tabView = (LinearLayout) tabAt.getCustomView();
            if (tabView != null) {
                // The first child is taken to be the title TextView; its weight counts characters,
                // not measured width.
                TextView tabText = (TextView) tabView.getChildAt(0);
                if (tabText != null) {
                    textSize[currentIndex] = tabText.getText().length();
                    sizeTotal += textSize[currentIndex];
                }
            }
        }

        int sp2px = sp2px(context, tabTextSize);
        // Example: screen 1080 px, titles of 2, 2 and 4 characters (total 8), 42 px per character:
        // (1080 − 336) / 6 = 124.
        int i = (TabLayoutUtils.getScreenWidth(context)
                - sizeTotal * sp2px) / (tabTotal * 2);
        if (childAt instanceof LinearLayout) {
            for (currentIndex = 0; currentIndex < tabTotal; currentIndex++) {
                View tabItem = ((LinearLayout) childAt).getChildAt(currentIndex);
                int i1 = textSize[currentIndex] * sp2px;
                LinearLayout.LayoutParams params
                        = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, i1 + i * 2);
                tabItem.setLayoutParams(params);
            }
        }
    }

    private static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font scale; +0.5 rounds to nearest, so 14 sp at 3.0
        // gives 42.5 and then 42.
        final float fontScale = context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private static int getScreenWidth(Context context) {
        final WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            // Without a WindowManager, the resources' display width is used as the fallback.
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        Point size = new Point();
        // getRealSize (API 17+) includes system bar areas, while getSize leaves them out.
        if (Build.VERSION.SDK_INT >= 17) {
            mWindowManager.getDefaultDisplay().getRealSize(size);
        } else {
            mWindowManager.getDefaultDisplay().getSize(size);
        }
        return size.x;
    }
}
