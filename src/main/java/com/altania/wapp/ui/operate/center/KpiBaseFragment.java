/*
 * Fragment version of the period selector, which looks up its views inside the view passed to init
 * instead of in an activity. It also builds a loading dialog. Subclasses call init with their
 * inflated view before resetTimePeriod or setCurPeriod.
 */
package com.altania.wapp.ui.operate.center;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;

public abstract class KpiBaseFragment extends Fragment{
    /**
     * Null until createProgressDialogPrompt runs.
     */
    protected ProgressDialog mDialog;

    private static final String INFO = "正在为您努力加载...";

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
     * Looks up every selector view inside the given view; an id it lacks leaves that field null
     * and makes later calls fail.
     */
    protected void init(View view){
        mDayPeriod = (TextView) view.findViewById(R.id.tv_time_period_day);
        mMonthPeriod = (TextView) view.findViewById(R.id.tv_time_period_month);
        mYearPeriod = (TextView) view.findViewById(R.id.tv_time_period_year);
        mAllPeriod = (TextView) view.findViewById(R.id.tv_time_period_all);
        mDayPeriodImg = (ImageView) view.findViewById(R.id.iv_time_period_day);
        mMonthPeriodImg = (ImageView) view.findViewById(R.id.iv_time_period_month);
        mYearPeriodImg = (ImageView) view.findViewById(R.id.iv_time_period_year);
        mAllPeriodImg = (ImageView) view.findViewById(R.id.iv_time_period_all);

        mGap1 = view.findViewById(R.id.line_gap1);
        mGap2 = view.findViewById(R.id.line_gap2);
        mGap3 = view.findViewById(R.id.line_gap3);
    }

    /**
     * getResources needs the fragment to be attached to an activity when this runs.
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
     * Builds a cancelable spinner dialog with the INFO message but does not show it; callers show
     * and dismiss mDialog. Each call replaces the reference to any earlier dialog.
     */
    protected void createProgressDialogPrompt() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(INFO);
        mDialog.setCancelable(true);

    }

    /**
     * Same steps as the activity version: reset all periods, then show one indicator and turn its
     * text white.
     */
    protected void setCurPeriod(TextView textView,ImageView imageView) {
        resetTimePeriod();
        imageView.setVisibility(View.VISIBLE);
        textView.setTextColor(getResources().getColor(R.color.common_white));
    }
}
