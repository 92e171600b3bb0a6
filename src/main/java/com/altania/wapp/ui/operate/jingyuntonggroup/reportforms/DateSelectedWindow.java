/*
 * Shows a drop-down popup for picking report years, or one year plus months, in a single-select or
 * multi-select mode chosen at construction, and reports the choice as a string to an
 * OnDateCheckListener. initData builds the month labels "01" to "12" and the years from the
 * current year down to 2000. initView binds those lists to one or two ListViews through
 * DateSelectedAdapter. Selection state lives only in the DataBean flags: the click and checkbox
 * handlers set them, resetDateChecked clears them, and the adapters redraw from them. getCheckDate
 * turns the flags into the result, which is sent on a row tap in single-select mode or on dismiss
 * in multi-select mode.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.reportforms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description：泾云通年度月份选择框
 */
public class DateSelectedWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    private ListView mYearListView;

    private ListView mMonthListView;

    private DateSelectedAdapter mYearAdapter;

    private DateSelectedAdapter mMonthAdapter;

    private OnDateCheckListener mOnDateCheckListener;

    private List<DataBean> yearList = new ArrayList<>();

    private List<DataBean> monthList = new ArrayList<>();

    /**
     * True selects multi-select mode: rows toggle, checkboxes show except in the year column of
     * year+month mode, and the result is reported in onDismiss instead of on each tap.
     */
    private boolean modulCheck;

    /**
     * When true, only the year list is inflated, and mMonthListView and mMonthAdapter stay null.
     */
    private boolean onlyYear;

    private int currentYear;

    /**
     * Raw Calendar.MONTH value, zero-based, so it is one less than the month label.
     */
    private int currentMonth;

    /**
     * Year whose months the month list shows; starts at currentYear, changes when a year row is
     * tapped, and the month adapter's getCount compares it with currentYear.
     */
    private int checkYear;

    public DateSelectedWindow(Activity activity, boolean modulCheck,boolean onlyYear) {
        super(activity);
        this.modulCheck = modulCheck;
        this.onlyYear = onlyYear;
        // initData must run first, because the adapters wrap yearList and monthList and the month
        // adapter's getCount reads currentMonth and checkYear.
        initData();
        initView(activity);
    }

    private void initView(Activity activity) {
        View contentView;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(onlyYear){
            contentView = inflater.inflate(R.layout.window_date_checked_year, null, false);
            mYearListView = contentView.findViewById(R.id.list_date_checked_year);
            // The adapters hold the same list objects as yearList and monthList, so flag changes
            // made elsewhere appear after notifyDataSetChanged.
            mYearAdapter = new DateSelectedAdapter(yearList,true);
            mYearListView.setAdapter(mYearAdapter);
        }else {
            contentView = inflater.inflate(R.layout.window_date_checked_month, null, false);
            mYearListView = contentView.findViewById(R.id.list_date_checked_year);
            mMonthListView = contentView.findViewById(R.id.list_date_checked_month);
            mYearAdapter = new DateSelectedAdapter(yearList,true);
            mMonthAdapter = new DateSelectedAdapter(monthList,false);
            mYearListView.setAdapter(mYearAdapter);
            mMonthListView.setAdapter(mMonthAdapter);
        }
        setPopupWindow(contentView);
    }

    /**
     * 设置窗口的相关属性
     */
    private void setPopupWindow(View contentView) {
        this.setContentView(contentView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        // Focusable plus outside-touchable lets a tap outside close the window, which runs
        // onDismiss.
        this.setFocusable(true);// 设置弹出窗口可获得焦点
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置背景透明
        setOnDismissListener(this);
    }

    /**
     * 初始化年份和月份数据
     */
    private void initData() {
        //当前月份
        currentMonth = Calendar.getInstance().get(Calendar.MONTH);

        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        checkYear = currentYear;
        //初始化月份数据，默认选中上个月
        for (int i = 0;i < 12;i++){
            // Index MONTH-1 is the previous month, so a MONTH of 4 checks index 3, labelled "04".
            // In January the target is -1, so no month starts checked.
            if(i == Calendar.getInstance().get(Calendar.MONTH)-1){
                // Zero-pads single digits: index 8 gives "09", and index 9 gives "10".
                DataBean dataBean = new DataBean(i < 9 ? "0"+(i+1) : (i+1)+"");
                dataBean.setChecked(true);
                monthList.add(dataBean);
            }else {
                if(i < 9){
                    monthList.add(new DataBean("0"+(i+1)));
                }else {
                    monthList.add(new DataBean((i+1)+""));
                }
            }
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        //当前年份下标，从2000年开始
        int currentYear = year - 2000;
        for (int i= currentYear;i >= 0;i--){
            if(i == currentYear){
                DataBean dataBean = new DataBean(year+"");
                dataBean.setChecked(true);
                yearList.add(dataBean);
                year--;
            }else {
                yearList.add(new DataBean(year+""));
                year--;
            }
        }
    }

    /**
     * 泾云通日期选中弹窗
     */
    public class DateSelectedAdapter extends BaseAdapter {

        /**
         * The same list object as yearList or monthList in the outer window, not a copy.
         */
        private List<DataBean> mDatas;

        /**
         * Picks the row-count rule, the branch taken on a click, and checkbox visibility.
         */
        private boolean isYear;

        public DateSelectedAdapter(List<DataBean> mDatas,boolean isYear) {
            this.mDatas = mDatas;
            this.isYear = isYear;
        }

        @Override
        public int getCount() {
            // For the current year the month list is cut to months up to now: a MONTH of 4 gives 5
            // rows, "01" to "05". Any other checkYear shows all 12. Rows come from the start of
            // monthList, so later months are only hidden, never removed.
            if(!isYear){
                if(checkYear == currentYear){
                    return currentMonth+1;
                }else {
                    return mDatas.size();
                }
            }else{
                return mDatas.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final DataBean mData = mDatas.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_window_date_checked, null, false);
                holder.tvName = convertView.findViewById(com.huadian.wind.R.id.tv_name);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder mHolder = holder;
             // Runs when a checkbox changes, whether from a direct tap or from setChecked in the
             // click handler. It returns early for single-select year-only mode and for year rows
             // in year+month mode, so it acts only on year rows in multi-select year-only mode and
             // on month rows in year+month mode.
             final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
                          @Override
                          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                              if(!modulCheck && onlyYear){//不是多个复选 年月选择
                                  return;
                              }

                              if(!onlyYear && isYear){//不是多个复选 年月月份选择
                                  return;
                              }
                              // In single-select mode this clears all months, keeping one month
                              // checked. For month rows in multi-select mode it does nothing.
                              resetDateChecked(isYear);
                              if(!isChecked){
                                  mHolder.tvName.setTextColor(Color.parseColor("#333333"));
                                  mHolder.checkBox.setChecked(false);
                                  mData.setChecked(false);
                              }else {
                                  mHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                                  mHolder.checkBox.setChecked(true);
                                  mData.setChecked(true);
                              }
                          }
                      };
            holder.tvName.setText(mData.getDate());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first makes single-select a one-choice list: tapping month "05"
                    // clears every month, then marks "05".
                    resetDateChecked(isYear);//重置不是已选中月份
                    if(!modulCheck){//切换月份 切换年份直接返回
                        if(onlyYear){//年 返回
                            mHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                            mData.setChecked(true);
                            // getCheckDate reads only the flags, so this row's flag must be set on
                            // the line before.
                            mOnDateCheckListener.onDateChecked(getCheckDate());
                            dismiss();
                            return;
                        }
                        if(!isYear){//月份返回
                            mHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                            mData.setChecked(true);
                            mOnDateCheckListener.onDateChecked(getCheckDate());
                            dismiss();
                        }else {//年份
                            mHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                            mData.setChecked(true);
                            // In single-select year+month mode, tapping a year only records it and
                            // keeps the window open. The month adapter is notified after
                            // checkYear changes, so the month list redraws with the count for the
                            // new checkYear.
                            checkYear = Integer.parseInt(mData.getDate());
                            // Notifying after the checkYear change lets the month list redraw with
                            // the row count for the newly chosen year.
                            mMonthAdapter.notifyDataSetChanged();
                        }
                    }else {//多选选择
                        // The checkbox state decides the toggle. The setChecked calls also fire
                        // checkedListener, which repeats the same state change in the modes where
                        // it doesn't return early.
                        if(mHolder.checkBox.isChecked()){
                            mHolder.tvName.setTextColor(Color.parseColor("#333333"));
                            mHolder.checkBox.setChecked(false);
                            mData.setChecked(false);
                        }else {
                            if(isYear) {
                                checkYear = Integer.parseInt(mData.getDate());
                                mMonthAdapter.notifyDataSetChanged();
                            }
                            mHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                            mHolder.checkBox.setChecked(true);
                            mData.setChecked(true);
                        }
                    }
                }
            });

            // Checkboxes are hidden in single-select mode and in the year column of multi-select
            // year+month mode, where the year acts as a single choice because resetDateChecked
            // clears all years.
            if(modulCheck){
                if(onlyYear){
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else {
                    if(isYear){
                        holder.checkBox.setVisibility(View.GONE);
                    }else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // The listener is detached before setChecked because a recycled row still carries the
            // old listener. That listener holds the previous row's DataBean and would otherwise
            // change it during binding.
            holder.checkBox.setOnCheckedChangeListener(null);
            if(mData.isChecked){
                holder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                holder.checkBox.setChecked(true);
            }else {
                holder.tvName.setTextColor(Color.parseColor("#333333"));
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnCheckedChangeListener(checkedListener);
            return convertView;
        }

        /**
         * Cached in the row's tag, so reused rows skip findViewById.
         */
        class ViewHolder {
            TextView tvName;//显示日期
            CheckBox checkBox;
        }
    }

    @Override
    public void onDismiss() {
        // Multi-select reports on close. Single-select already reported in the click handler
        // before dismiss, so skipping here avoids a second report. Closing a single-select window
        // without a tap reports nothing.
        if(modulCheck){
            mOnDateCheckListener.onDateChecked(getCheckDate());
        }
    }

    /**
     * Acts as a toggle: it shows the window anchored below mView, or closes it if it is already
     * showing.
     */
    public void showPopupWindow(View mView){
        if (!isShowing()) {
            showAsDropDown(mView);
        } else {
            dismiss();
        }
    }

    /**
     * In multi-select year-only mode it does nothing. In multi-select year+month mode only year
     * rows clear, and they clear all years and all months, so picking another year drops chosen
     * months. In single-select mode months are always cleared and years only for year rows.
     */
    private void resetDateChecked(boolean isYear){
        if(modulCheck){
            if(onlyYear){
                return;
            }else {
                if(!isYear){
                    return;
                }
            }
        }

        for (int i = 0;i<monthList.size();i++){//重置以前选中月份
            monthList.get(i).setChecked(false);
        }
        if(isYear){
            for (int i = 0;i<yearList.size();i++){//重置以前选中年份
                yearList.get(i).setChecked(false);
            }
        }
        // The null check covers year-only mode, where there is no month adapter.
        if(mMonthAdapter != null){
            mMonthAdapter.notifyDataSetChanged();
        }
        if(mYearAdapter != null){
            mYearAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Built from the DataBean flags, not the views, so checked rows that are scrolled off screen
     * still count.
     */
    private String getCheckDate(){
        // Year-only result: checked years joined by commas in list order, newest first, or "" when
        // none is checked.
        if(onlyYear){
            String year = "";
            for (int i = 0;i<yearList.size();i++){
                if(yearList.get(i).isChecked()){
                    if(year.equals("")){
                        year = yearList.get(i).getDate();
                    }else {
                        year = year+","+yearList.get(i).getDate();
                    }
                }
            }
            return year;
        }

        // Uses only the first checked year and falls back to the current calendar year when none
        // is checked.
        String year = "";
        for (int i = 0;i<yearList.size();i++){
            if(yearList.get(i).isChecked()){
                year = yearList.get(i).getDate();
                break;
            }
        }

        if(year.equals("")){
            year = Calendar.getInstance().get(Calendar.YEAR)+"";
        }

        // Each checked month is prefixed by that year: year "2000" with "03" and "05" checked
        // gives "200003,200005". The result is "" when no month is checked.
        String month = "";
        for (int i = 0;i<monthList.size();i++){
            if(monthList.get(i).isChecked()){
                if(month.equals("")){
                    month = year + monthList.get(i).getDate();
                }else {
                    month = month+","+year+monthList.get(i).getDate();
                }
            }
        }
        return month;
    }

    /**
     * The listener is used without a null check in the click handler and in onDismiss, so it must
     * be set before the window is used.
     */
    public void setOnDateCheckListener(OnDateCheckListener onDateCheckListener) {
        mOnDateCheckListener = onDateCheckListener;
    }

    /**
     * Receives the string built by getCheckDate.
     */
    public interface OnDateCheckListener{
        void onDateChecked(String date);
    }

    /**
     * One row: a year or month label and its checked flag. The adapter also reads isChecked
     * directly.
     */
    class DataBean{
        private String date;
        private boolean isChecked;

        public DataBean(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
