/*
 * Base activity for a day / month / year / all period selector, where each period has a text and
 * an indicator image and three gap views sit between them. Subclasses call init after their layout
 * is set, then call setCurPeriod to mark one period as chosen.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;

public abstract class KpiBaseActivity extends Activity {
    protected TextView mDayPeriod;// 日
    protected TextView mMonthPeriod;// 月
    protected TextView mYearPeriod;// 年
    protected TextView mAllPeriod;// 全部
    protected ImageView mDayPeriodImg;
    protected ImageView mMonthPeriodImg;
    protected ImageView mYearPeriodImg;
    protected ImageView mAllPeriodImg;
    protected View mGap1;
    protected View mGap2;
    protected View mGap3;


    /**
     * Must run after the content view is set and before the other methods, which use these fields;
     * an id missing from the layout leaves its field null.
     */
    protected void init(){
        mDayPeriod = (TextView) findViewById(R.id.tv_time_period_day);
        mMonthPeriod = (TextView) findViewById(R.id.tv_time_period_month);
        mYearPeriod = (TextView) findViewById(R.id.tv_time_period_year);
        mAllPeriod = (TextView) findViewById(R.id.tv_time_period_all);
        mDayPeriodImg = (ImageView) findViewById(R.id.iv_time_period_day);
        mMonthPeriodImg = (ImageView) findViewById(R.id.iv_time_period_month);
        mYearPeriodImg = (ImageView) findViewById(R.id.iv_time_period_year);
        mAllPeriodImg = (ImageView) findViewById(R.id.iv_time_period_all);

        mGap1 = findViewById(R.id.line_gap1);
        mGap2 = findViewById(R.id.line_gap2);
        mGap3 = findViewById(R.id.line_gap3);
    }

    /**
     * Puts every period back to unselected, with the indicator hidden and the text in the
     * unselected colour, and shows all three gaps.
     */
    protected void resetTimePeriod() {
        mDayPeriodImg.setVisibility(View.INVISIBLE);
        mDayPeriod.setTextColor(getResources().getColor(R.color.time_period_unselected));

        mMonthPeriodImg.setVisibility(View.INVISIBLE);
        mMonthPeriod.setTextColor(getResources().getColor(R.color.time_period_unselected));


        mYearPeriodImg.setVisibility(View.INVISIBLE);
        mYearPeriod.setTextColor(getResources().getColor(R.color.time_period_unselected));


        mAllPeriodImg.setVisibility(View.INVISIBLE);
        mAllPeriod.setTextColor(getResources().getColor(R.color.time_period_unselected));

        mGap1.setVisibility(View.VISIBLE);
        mGap2.setVisibility(View.VISIBLE);
        mGap3.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every period first, so exactly one is highlighted afterwards. For example, passing
     * mMonthPeriod and mMonthPeriodImg shows only the month indicator, with white text. The gaps
     * stay visible.
     */
    protected void setCurPeriod(TextView textView,ImageView imageView) {
        resetTimePeriod();
        imageView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColor(R.color.common_white));
    }
}
