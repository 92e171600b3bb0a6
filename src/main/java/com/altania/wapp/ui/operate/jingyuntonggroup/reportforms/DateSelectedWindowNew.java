/*
 * Shows a drop-down popup where the user picks a year, a year and month, or a full date from one,
 * two or three lists, and reports the choice as a digit string when the popup closes. Three
 * DataBean lists hold the selectable values, each with a checked flag. The check* strings and
 * positions mirror the current selection and decide how many rows each list shows. Clicking a row
 * calls resetDateChecked to move the selection, refreshes the dependent adapters and, on the last
 * level, dismisses; onDismiss then builds the result from the checked flags and hands it to the
 * listener.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择界面
 */
public class DateSelectedWindowNew extends PopupWindow implements PopupWindow.OnDismissListener {

    private ListView mYearListView;
    private ListView mMonthListView;
    private ListView mDayListView;

    private DateSelectedAdapter mYearAdapter;
    private DateSelectedAdapter mMonthAdapter;
    private DateSelectedAdapter mDayAdapter;

    private OnDateCheckListner mOnDateCheckListener;

    /**
     * Tag values passed to DateSelectedAdapter and resetDateChecked to say which level a row
     * belongs to.
     */
    private final int YEAR = 1;
    private final int MONTH = 2;
    private final int DAY = 3;

    /**
     * Fixed backing data: years from the current one down to 2000, months "01" to "12" and days
     * "01" to "31". The adapters hide trailing rows through getCount rather than shrinking these
     * lists.
     */
    private List<DataBean> yearList = new ArrayList<>();
    private List<DataBean> monthList = new ArrayList<>();
    private List<DataBean> dayList = new ArrayList<>();

    /**
     * Today's date as numbers; getCount compares against these to cut off months and days after
     * today.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Zero-padded strings of the current selection, such as "2024", "02", "29"; getCount reads
     * checkYear and checkMonth to size the month and day lists.
     */
    private String checkYear;
    private String checkMonth;
    private String checkDay;

    /**
     * Indexes of the selected rows, read only by smoothToPosition; they stay 0 when no entry
     * matched.
     */
    private int checkYearPosition;
    private int checkMonthPosition;
    private int checkDayPosition;

    /**
     * With showMonth false the picker is year-only whatever showDay says; both true gives the
     * three-list picker.
     */
    private boolean showDay = false;
    private boolean showMonth = false;

    /**
     * The flags choose both the layout and the shape of the result string. The listener must be
     * set with setOnDateCheckListener before the popup is dismissed, because onDismiss calls it
     * without a null check.
     */
    public DateSelectedWindowNew(Activity context,boolean showMonth,boolean showDay) {
        super(context);
        this.showDay = showDay;
        this.showMonth = showMonth;
        initData();
        // Only the full-date picker starts on yesterday; the other modes keep the current year and
        // month that initData checked.
        if(showDay) {
            setBeforeDayCheck();
        }
        initView(context);
    }

    private void initView(Activity context) {
        View contentView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each branch inflates a layout with one, two or three lists; list views and adapters for
        // levels that are not shown stay null.
        if(!showMonth){
            contentView = inflater.inflate(R.layout.window_date_checked_year, null, false);
            mYearListView = contentView.findViewById(R.id.list_date_checked_year);
            mYearAdapter = new DateSelectedAdapter(yearList, YEAR);
            mYearListView.setAdapter(mYearAdapter);
        }else if(showMonth && !showDay){
            contentView = inflater.inflate(R.layout.window_date_checked_month_new, null, false);
            mYearListView = contentView.findViewById(R.id.list_date_checked_year);
            mMonthListView = contentView.findViewById(R.id.list_date_checked_month);
            mYearAdapter = new DateSelectedAdapter(yearList, YEAR);
            mMonthAdapter = new DateSelectedAdapter(monthList,MONTH);
            mYearListView.setAdapter(mYearAdapter);
            mMonthListView.setAdapter(mMonthAdapter);
        }else {
            contentView = inflater.inflate(R.layout.window_date_checked_month_day, null, false);
            mYearListView = contentView.findViewById(R.id.list_date_checked_year);
            mMonthListView = contentView.findViewById(R.id.list_date_checked_month);
            mDayListView = contentView.findViewById(R.id.list_date_checked_day);
            mYearAdapter = new DateSelectedAdapter(yearList, YEAR);
            mMonthAdapter = new DateSelectedAdapter(monthList,MONTH);
            mDayAdapter = new DateSelectedAdapter(dayList,DAY);
            mYearListView.setAdapter(mYearAdapter);
            mMonthListView.setAdapter(mMonthAdapter);
            mDayListView.setAdapter(mDayAdapter);
        }
        setPopupWindow(contentView);
    }

    /**
     * The window takes focus and closes on an outside touch. The transparent drawable gives it a
     * background, and the window registers itself as its own dismiss listener, so every close
     * reports the pick.
     */
    private void setPopupWindow(View conentView) {
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(this);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // There are 31 day entries whatever the month. The padding branch turns indexes 0 to 8
        // into "01" to "09" and the rest into "10" to "31".
        for (int i = 0; i < 31; i++) {
            DataBean dataBean = new DataBean();
            if(i < 9){
                dataBean.setDate("0"+ (i + 1));
            }else {
                dataBean.setDate("" + (i + 1));
            }
            // If today is the 5th, index 4 is checked.
            if (i == currentDay - 1) {
                dataBean.setChecked(true);
            }
            dayList.add(dataBean);
        }
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        for (int i = 0; i < 12; i++) {
            DataBean dataBean = new DataBean();
            if(i < 9){
                dataBean.setDate("0"+ (i+ 1));
            }else {
                dataBean.setDate("" +( i + 1));
            }
            if (i == currentMonth - 1) {
                dataBean.setChecked(true);
            }
            monthList.add(dataBean);
        }
        int index;
        currentYear = calendar.get(Calendar.YEAR);
        // One entry per year back to 2000. In 2024 the index is 24, so the loop adds 25 entries
        // from "2024" down to "2000", and only the first is checked.
        index = currentYear - 2000;
        for (int i = index; i >= 0; i--) {
            if (i == index) {
                yearList.add(new DataBean("" + (currentYear--), true));
            } else {
                yearList.add(new DataBean("" + (currentYear--)));
            }
        }
        // The loop counts currentYear down while labelling, so it is read back from the first
        // entry. When the list is empty the loop never ran and currentYear is unchanged.
        if(yearList.size() >= 1){
            currentYear = Integer.parseInt(yearList.get(0).getDate());
        }
        checkYear = "" + currentYear;
        // Pads to two digits so the strings match the list labels and the cases in getCount's
        // switch.
        if(currentMonth >= 10 ){
            checkMonth = "" + currentMonth;
        }else {
            checkMonth = "0" + currentMonth;
        }
        if(currentDay >= 10){
            checkDay = "" + currentDay;
        }else {
            checkDay = "0" + currentDay;
        }
    }

    /**
     * Fires on every close, including outside touches and the second call to showPopupWindow, so
     * the listener can receive a date the user did not change.
     */
    @Override
    public void onDismiss() {
        mOnDateCheckListener.onDateChecked(getCheckDate());
    }

    /**
     * 显示或关闭
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: the first call opens the window below the anchor, and the next call
        // closes it and so triggers onDismiss.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    /**
     * Moves the checked flag within one level and resets every lower level to its first entry, so
     * picking a year selects month "01" and day "01". It does not refresh any list; callers must
     * call notifyDataSetChanged on the affected adapters.
     */
    private void resetDateChecked(int dataType, int position) {
        if (dataType == MONTH) {// 重置月，日
            checkMonthPosition = position;
            checkDayPosition = 0;
            for (int i = 0;i<dayList.size();i++){
                if(i==0){
                    checkDay = dayList.get(i).getDate();
                    dayList.get(i).setChecked(true);
                }else {
                    dayList.get(i).setChecked(false);
                }
            }
            for (DataBean dataBean : monthList) {
                dataBean.setChecked(false);
            }
            monthList.get(position).setChecked(true);
            checkMonth = monthList.get(position).getDate();
        } else if (dataType == YEAR) {// 重置年，月，日
            checkYearPosition = position;
            checkMonthPosition = 0;
            checkDayPosition = 0;
            for (int i = 0;i<monthList.size();i++){
                if(i==0){
                    checkMonth = monthList.get(i).getDate();
                    monthList.get(i).setChecked(true);
                }else {
                    monthList.get(i).setChecked(false);
                }
            }
            for (int i = 0;i<dayList.size();i++){
                if(i==0){
                    checkDay = dayList.get(i).getDate();
                    dayList.get(i).setChecked(true);
                }else {
                    dayList.get(i).setChecked(false);
                }
            }
            for (DataBean dataBean : yearList) {
                dataBean.setChecked(false);
            }
            checkYear = yearList.get(position).getDate();
            yearList.get(position).setChecked(true);
        } else {// 重置日
            checkDayPosition = position;
            for (DataBean dataBean : dayList) {
                dataBean.setChecked(false);
            }
            dayList.get(position).setChecked(true);
            checkDay = dayList.get(position).getDate();
        }
    }

    /**
     * Presets the selection to the day before today. Calendar handles the rollover, so on the
     * first of a month it gives the last day of the previous month, and on the first of January
     * the previous year. The yyyyMMdd string is split into year, month and day. In each list the
     * matching entry is checked and all others are cleared; a year missing from yearList leaves
     * every year unchecked and checkYearPosition at 0.
     */
    private void setBeforeDayCheck(){
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE,-1);
        SimpleDateFormat simp=new SimpleDateFormat("yyyyMMdd");
        String beforeDay=simp.format(calendar.getTime());//前一天日期
        checkYear = beforeDay.substring(0, 4);
        checkMonth = beforeDay.substring(4, 6);
        checkDay = beforeDay.substring(6, 8);

        for(int i = 0;i<yearList.size();i++) {
            DataBean dataBean = yearList.get(i);
            if (dataBean.getDate().equals(checkYear)){
                checkYearPosition = i;
                dataBean.setChecked(true);
            }else{
                dataBean.setChecked(false);
            }
        }
        for(int i = 0;i<monthList.size();i++) {
            DataBean dataBean = monthList.get(i);
            if (dataBean.getDate().equals(checkMonth)) {
                checkMonthPosition = i;
                dataBean.setChecked(true);
            }else{
                dataBean.setChecked(false);
            }
        }
        for(int i = 0;i<dayList.size();i++) {
            DataBean dataBean = dayList.get(i);
            if (dataBean.getDate().equals(checkDay)) {
                checkDayPosition = i;
                dataBean.setChecked(true);
            }else {
                dataBean.setChecked(false);
            }
        }
    }

    /**
     * Builds the result from the checked flags, not the check* strings. Year-only mode gives
     * "yyyy", month mode "yyyyMM" and day mode "yyyyMMdd", for example "2024" + "02" + "29". It
     * returns "" if the last level has nothing checked; an unchecked year adds "" to the prefix.
     */
    private String getCheckDate() {
        if(showMonth){
            String year = "";
            String month = "";
            // showMonth is already true here, so only showDay decides the branch.
            if(showMonth && !showDay){
                for (DataBean dataBean : yearList) {
                    if (dataBean.isChecked()) {
                        year=dataBean.getDate();
                        break;
                    }
                }
                for (DataBean dataBean : monthList) {
                    if (dataBean.isChecked()) {
                        return year+dataBean.getDate();
                    }
                }
                return "";
            }else {
                for (DataBean dataBean : yearList) {
                    if (dataBean.isChecked()) {
                        year=dataBean.getDate();
                        break;
                    }
                }
                for (DataBean dataBean : monthList) {
                    if (dataBean.isChecked()) {
                        month=dataBean.getDate();
                        break;
                    }
                }
                for (DataBean dataBean : dayList) {
                    if (dataBean.isChecked()) {
                        return year+month+dataBean.getDate();
                    }
                }
                return "";
            }
        }else {
            for (DataBean dataBean : yearList) {
                if (dataBean.isChecked()) {
                    return dataBean.getDate();
                }
            }
            return "";
        }
    }

    public void setOnDateCheckListener(OnDateCheckListner onDateCheckListener) {
        mOnDateCheckListener = onDateCheckListener;
    }

    /**
     * One adapter class serves all three levels. dateType decides the row count and which list
     * view to scroll. mDatas is the list the window owns, so changes made by resetDateChecked
     * appear after notifyDataSetChanged.
     */
    public class DateSelectedAdapter extends BaseAdapter {
        private List<DataBean> mDatas;
        private int dateType;

        public DateSelectedAdapter(List<DataBean> mDatas, int type) {
            this.mDatas = mDatas;
            dateType = type;
        }

        @Override
        public int getCount() {
            // In the current year only months up to today's are shown; in May that is 5 rows, "01"
            // to "05".
            if (dateType ==MONTH && checkYear.equals("" + currentYear)) {
                return currentMonth;
            }
            // In the current year and month, the days stop at today.
            if (dateType ==DAY && checkYear.equals("" + currentYear) && currentMonth == Integer.parseInt(checkMonth)) {
                return currentDay;
            }
            // Otherwise the day count follows checkMonth and the Gregorian leap rule. 2000 is
            // divisible by 400, so it gets 29 days; 1900 is divisible by 100 but not 400, so it
            // gets 28; 2024 gets 29 and 2023 gets 28. Entries past the count stay in dayList but
            // are never bound.
            if(dateType==DAY) {
                switch (checkMonth) {
                    case "01"://大月
                    case "03":
                    case "05":
                    case "07":
                    case "08":
                    case "10":
                    case "12":
                        return 31;
                    case "02"://计算2月天数
                        int year = Integer.parseInt(checkYear);
                        if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                            return 29;
                        } else {
                            return 28;
                        }
                    default://小月
                        return 30;
                }
            }
            // Years, and months of earlier years, show the whole list.
            return mDatas.size();
        }

        /**
         * Returns placeholders because getView reads mDatas directly.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView( final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            View item;
            // position is always below getCount, which never exceeds the list size: at most 31
            // days, 12 months, or every year.
            final DataBean dataBean = mDatas.get(position);
            if (view == null) {
                holder = new ViewHolder();
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_window_date_checked, null, false);
                holder.tvName = item.findViewById(com.huadian.wind.R.id.tv_name);
                holder.checkBox = item.findViewById(R.id.checkBox);
                // The checkbox is hidden, so only the text colour shows the selection, though its
                // checked state is still kept in step.
                holder.checkBox.setVisibility(View.GONE);
                item.setTag(holder);
            } else {
                item = view;
                holder = (ViewHolder) item.getTag();
            }
            holder.tvName.setText(dataBean.getDate());
            if (dataBean.isChecked()) {
                holder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                holder.checkBox.setChecked(true);
                // A checked row scrolls its list to itself 100 ms later, posted on the list view
                // instead of scrolling during binding.
                if (dateType ==YEAR) {
                    mYearListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mYearListView.smoothScrollToPosition(position);
                        }
                    }, 100);
                } else if (dateType ==MONTH) {
                    mMonthListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMonthListView.smoothScrollToPosition(position);
                        }
                    }, 100);
                } else if (dateType ==DAY) {
                    mDayListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDayListView.smoothScrollToPosition(position);
                        }
                    }, 100);
                }
            } else {
                holder.tvName.setTextColor(Color.parseColor("#333333"));
                holder.checkBox.setChecked(false);
            }
            // Behaviour depends on the mode. Clicking a row on the last level of the mode
            // dismisses the window, which fires onDismiss and reports the date. Clicking a higher
            // level only resets the lower levels and refreshes their adapters, so getCount
            // recomputes their length, for example February's day count after a year change.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!showMonth){
                        resetDateChecked(YEAR, position);
                        dismiss();
                    }else if(showMonth && !showDay){
                        if (dateType ==YEAR) {
                            resetDateChecked(YEAR, position);
                            checkYear = yearList.get(position).getDate();
                            mYearAdapter.notifyDataSetChanged();
                            mMonthAdapter.notifyDataSetChanged();
                        }else{
                            resetDateChecked(MONTH, position);
                            mMonthAdapter.notifyDataSetChanged();
                            dismiss();
                        }
                    }else {
                        if (dateType ==YEAR) {
                            resetDateChecked(YEAR, position);
                            checkYear = yearList.get(position).getDate();
                            mYearAdapter.notifyDataSetChanged();
                            mMonthAdapter.notifyDataSetChanged();
                            mDayAdapter.notifyDataSetChanged();
                        } else if (dateType ==MONTH) {
                            resetDateChecked(MONTH, position);
                            checkMonth = monthList.get(position).getDate();
                            mMonthAdapter.notifyDataSetChanged();
                            mDayAdapter.notifyDataSetChanged();
                        } else {
                            resetDateChecked(DAY, position);
                            mDayAdapter.notifyDataSetChanged();
                            dismiss();
                        }
                    }
                }
            });
            return item;
        }

        class ViewHolder {
            TextView tvName;
            CheckBox checkBox;
        }
    }

    /**
     * Posts scrolls of all three lists to the stored positions. It touches the month and day list
     * views, so it needs the full-date layout, where both are non-null.
     */
    public void smoothToPosition() {
        mYearListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mYearListView.smoothScrollToPosition(checkYearPosition);
            }
        }, 100);
        mMonthListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMonthListView.smoothScrollToPosition(checkMonthPosition);
            }
        }, 100);
        mDayListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDayListView.smoothScrollToPosition(checkDayPosition);
            }
        }, 100);
    }

    /**
     * One selectable entry: its label, which is also the fragment used in the result string, and
     * whether it is currently selected.
     */
    class DataBean {
        private String date;
        private boolean isChecked;

        public DataBean() {
        }

        public DataBean(String date) {
            this.date = date;
        }

        public DataBean(String date, boolean isChecked) {
            this.date = date;
            this.isChecked = isChecked;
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
