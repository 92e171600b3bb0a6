/*
 * Shows a drop-down popup for choosing years, or one year plus months, and reports the choice as a
 * comma-separated string. initData builds month rows "01" to "12" and year rows from the current
 * year down to 2000, each with a default mark. initView binds them to one or two ListViews through
 * DateSelectedAdapter, and the second showPopupWindow can re-mark them from an earlier result
 * before toggling the popup. Both lists share DataBean check flags and the checkYear field, which
 * cuts the month list off at the current month when the current year is chosen. With modulCheck
 * set, rows toggle and the result is reported on dismiss; otherwise a tap reports at once and
 * closes the popup.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateSelectedWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    /**
     * Both lists are filled once by initData, and the adapters hold these same list objects, so
     * check flags set here show up after notifyDataSetChanged.
     */
    private List<DataBean> yearList=new ArrayList<>();
    private List<DataBean> monthList=new ArrayList<>();

    private ListView mYearListView;
    private ListView mMonthListView;

    /**
     * currentMonth is the 0-based Calendar.MONTH and currentYear the year at construction;
     * checkYear is the year whose months are offered, and it starts equal to currentYear.
     */
    private int currentMonth;
    private int currentYear;
    private int checkYear;
    /**
     * modulCheck makes rows toggle and report on dismiss, and onlyYear drops the month list; these
     * two flags choose every branch below.
     */
    private boolean modulCheck;
    private boolean onlyYear;

    private DateSelectedAdapter mYearAdapter;
    private DateSelectedAdapter mMonthAdapter;
    private OnDateCheckListener mOnDateCheckListener;
    public DateSelectedWindow(Activity context,boolean modulCheck,boolean onlyYear) {
        super(context);
        this.modulCheck=modulCheck;
        this.onlyYear=onlyYear;
        initData();
        initView(context);
    }

    private void initView(Activity context) {
        View contentView;
        LayoutInflater layoutInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The year-only layout has a single list, so mMonthListView and mMonthAdapter stay null,
        // and later code tests the month adapter for null before using it.
        if (onlyYear){
            contentView = layoutInflater.inflate(R.layout.window_date_checked_year, null,false);
            mYearListView=(ListView) contentView.findViewById(R.id.list_date_checked_year);
            mYearAdapter=new DateSelectedAdapter(yearList,true);
            mYearListView.setAdapter(mYearAdapter);
        }else{
            contentView = layoutInflater.inflate(R.layout.window_date_checked_month, null,false);
            mYearListView=(ListView) contentView.findViewById(R.id.list_date_checked_year);
            mMonthListView=(ListView) contentView.findViewById(R.id.list_date_checked_month);
            mYearAdapter=new DateSelectedAdapter(yearList,true);
            mMonthAdapter=new DateSelectedAdapter(monthList,false);
            mYearListView.setAdapter(mYearAdapter);
            mMonthListView.setAdapter(mMonthAdapter);
        }

        setPopupWindow(contentView);
    }

    private void setPopupWindow(View view) {
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled, so a tap outside the popup dismisses it, and the
        // dismissal runs onDismiss.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOnDismissListener(this);

    }

    private void initData() {
        // Calendar.MONTH is 0-based, so January is 0 and December is 11.
        currentMonth=Calendar.getInstance().get(Calendar.MONTH);
        checkYear = currentYear =Calendar.getInstance().get(Calendar.YEAR);
        for (int i=0;i<12;i++){
            // Pre-marks the previous month: in March MONTH is 2, so row 1 ("02") is checked; in
            // January the test value is -1, so no month starts checked.
            if (i==Calendar.getInstance().get(Calendar.MONTH)-1){
                DataBean dataBean;
                // Pads to two digits: i=8 gives "09", i=9 gives "10", matching the two-character
                // slice read by showPopupWindow.
                if (i<9) {
                    dataBean=new DataBean("0"+(i + 1));
                }else{
                    dataBean=new DataBean(""+(i + 1));
                }
                dataBean.setChecked(true);
                monthList.add(dataBean);
            }else {
                if (i<9) {
                    monthList.add(new DataBean("0"+(i + 1)));
                }else{
                    monthList.add(new DataBean(""+(i + 1)));
                }
            }
        }

        // This local copy hides the field and is counted down. index is year minus 2000, and the
        // loop runs index+1 times, so in 2024 the rows are "2024" down to "2000" (25 rows), with
        // only the first one checked.
        int currentYear=Calendar.getInstance().get(Calendar.YEAR);
        int index=currentYear-2000;
        for (int i=index;i>=0;i--){
            if (i==index){
                DataBean dataBean=new DataBean(""+currentYear);
                dataBean.setChecked(true);
                yearList.add(dataBean);
                currentYear--;
            }else{
                yearList.add(new DataBean(""+currentYear));
                currentYear--;
            }
        }

    }

    /**
     * PopupWindow消失回调
     */
    @Override
    public void onDismiss() {
        // Multi-check mode reports only here, so setOnDateCheckListener must be called before the
        // popup can close, or this call is made on null.
        if (modulCheck) {
            mOnDateCheckListener.onDateChecked(getCheckDate());
        }
    }

    /**
     * Acts as a toggle: a call while the popup is showing closes it, which also fires onDismiss.
     */
    public void showPopupWindow(View anchor){
        if (!this.isShowing()) {
            this.showAsDropDown(anchor);
        } else {
            this.dismiss();
        }
    }

    /**
     * 设置初始勾选日期
     */
    public void showPopupWindow(View anchor,String date,String dateType){
        // With dateType "1" each piece is a year, such as "2023,2024"; any other type expects
        // yyyyMM pieces.
        String[] checkDates=date.split(",");
        if ("1".equals(dateType)){
            setDateChecked(Arrays.asList(checkDates),null);
        }else{
            List<String> checkYearList=new ArrayList<>();
            List<String> checkMonthList=new ArrayList<>();
            for (int i=0;i<checkDates.length;i++){
                String value=checkDates[i];
                // Only the first piece gives the year: "202403,202405" yields years ["2024"] and
                // months ["03","05"]. Each piece needs at least six characters, or substring
                // throws.
                if (checkYearList.size()==0){
                    checkYearList.add(value.substring(0,4));
                }
                checkMonthList.add(value.substring(4,6));
            }
            setDateChecked(checkYearList,checkMonthList);
        }

        // The marks are applied even when the popup is already showing, though this branch then
        // closes it.
        if (!this.isShowing()) {
            this.showAsDropDown(anchor);
        } else {
            this.dismiss();
        }
    }

    /**
     * 重置选择日期
     */
    private void resetDateChecked(boolean yearChecked){
        // In multi-check mode only a year tap with months shown clears anything, and then it
        // clears both lists; in single mode a month tap clears the months and a year tap clears
        // both.
        if (modulCheck){
            if (onlyYear){
                return;
            }else if (!yearChecked){
                return;
            }
        }
        for (int i=0;i<monthList.size();i++){
            monthList.get(i).setChecked(false);
        }
        if (yearChecked){
            for (int i=0;i<yearList.size();i++){
                yearList.get(i).setChecked(false);
            }
        }

        if (mMonthAdapter!=null){
            mMonthAdapter.notifyDataSetChanged();
        }
        if (mYearAdapter!=null){
            mYearAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始勾选日期改变
     */
    private void setDateChecked(List<String> yearCheckList, List<String> monthCheckList) {
        // A null list leaves that side untouched. Values that match no row are ignored, and
        // checkYear ends at the last matched year, which changes the month row count on the next
        // refresh.
        if (yearCheckList!=null) {
            for (DataBean dataBean : yearList) {
                dataBean.setChecked(false);
            }
            for (int i=0;i<yearCheckList.size();i++){
                String year=yearCheckList.get(i);
                for (int j=0;j<yearList.size();j++){
                    if (yearList.get(j).getDate().equals(year)){
                        checkYear=Integer.parseInt(year);
                        yearList.get(j).setChecked(true);
                    }
                }
            }
            if (mYearAdapter!=null) {
                mYearAdapter.notifyDataSetChanged();
            }
        }
        if (monthCheckList!=null){
            for (DataBean dataBean : monthList) {
                dataBean.setChecked(false);
            }
            for (int i=0;i<monthCheckList.size();i++){
                String month=monthCheckList.get(i);
                for (int j=0;j<monthList.size();j++){
                    if (monthList.get(j).getDate().equals(month)){
                        monthList.get(j).setChecked(true);
                    }
                }
            }
            if (mMonthAdapter!=null) {
                mMonthAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取选择日期
     */
    private String getCheckDate(){
        // Builds the result from the check flags, not from the views, so rows scrolled out of
        // sight still count.
        String datas="";
        // Years join in list order, newest first, for example "2024,2022"; with nothing checked
        // the result is "".
        if (onlyYear){
            for (int i=0;i<yearList.size();i++){
                if (yearList.get(i).isChecked()){
                    if (datas.equals("")){
                        datas=yearList.get(i).getDate();
                    }else{
                        datas=datas+","+yearList.get(i).getDate();
                    }
                }
            }
        }else{
            // Uses the first checked year, which is the newest since the list runs downward, and
            // falls back to the current year.
            String checkYear="";
            for (int i=0;i<yearList.size();i++){
                if (yearList.get(i).isChecked()){
                    checkYear=yearList.get(i).getDate();
                    break;
                }
            }
            if (checkYear.equals("")){
                checkYear=""+Calendar.getInstance().get(Calendar.YEAR);
            }
            // Each checked month gets the year as a prefix: "2024" and "03" give "202403", then
            // "202403,202405"; with no month checked the result is "".
            for (int i=0;i<monthList.size();i++){
                if (monthList.get(i).isChecked()){
                    if (datas.equals("")){
                        datas=checkYear+monthList.get(i).getDate();
                    }else{
                        datas=datas+","+checkYear+monthList.get(i).getDate();
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Holds one row's label, a year such as "2024" or a month such as "03", and its check flag.
     * The window reads and writes the flags directly.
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


    /**
     * Renders year or month DataBeans, and its tap handlers write the check flags back. isYear
     * marks which list this adapter serves.
     */
    public class DateSelectedAdapter extends BaseAdapter {

        private List<DataBean> mDatas;
        private boolean isYear;
        public DateSelectedAdapter(List<DataBean> mDatas,boolean isYear) {
            this.mDatas = mDatas;
            this.isYear=isYear;
        }

        @Override
        public int getCount() {
            if (!isYear){
                // The month list is cut off at the current month for the current year: in May
                // currentMonth is 4, so rows "01" to "05" show; any other year shows all 12.
                if (checkYear==currentYear){
                    return currentMonth+1;
                }else{
                    return mDatas.size();
                }

            }else {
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Rows are read straight from mDatas by position, so getItem and getItemId are not
            // used here.
            final DataBean item=mDatas.get(position);
            ViewHolder mHolder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView==null){
                mHolder=new ViewHolder();
                convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_window_date_checked,null,false);
                mHolder.tvName=(TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
                mHolder.checkBox=(CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(mHolder);
            }else{
                mHolder=(ViewHolder) convertView.getTag();
            }

            final ViewHolder finalMHolder = mHolder;
            // The box takes this item's state with no listener attached, so binding a recycled
            // row fires no listener and the setChecked calls at the end of getView change nothing.
            mHolder.checkBox.setOnCheckedChangeListener(null);
            mHolder.checkBox.setChecked(item.isChecked());
            mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The checkbox listener is ignored in single year-only mode, and for year rows
                    // when months are shown. Otherwise it clears marks by the resetDateChecked
                    // rules and copies the new state into the item and the text colour.
                    if (!modulCheck&&onlyYear){
                        return;
                    }
                    if (!onlyYear&&isYear){
                            return;
                    }
                    resetDateChecked(isYear);
                    if (!isChecked) {
                        finalMHolder.tvName.setTextColor(Color.parseColor("#333333"));
                        finalMHolder.checkBox.setChecked(false);
                        item.setChecked(false);
                    }else{
                        finalMHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                        finalMHolder.checkBox.setChecked(true);
                        item.setChecked(true);
                    }
                }
            });
            mHolder.tvName.setText(item.getDate());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing first makes single mode exclusive: after the tap only this row, and
                    // in month mode the kept year, stays marked.
                    resetDateChecked(isYear);
                    if (!modulCheck) {
                        if (onlyYear) {
                            finalMHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                            item.setChecked(true);
                            mOnDateCheckListener.onDateChecked(getCheckDate());
                            dismiss();
                        } else {
                            // A month tap reports the chosen year and month and closes the popup.
                            if (!isYear) {
                                finalMHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                                item.setChecked(true);
                                mOnDateCheckListener.onDateChecked(getCheckDate());
                                dismiss();
                            } else {
                                // A year tap with months shown does not report. It sets checkYear
                                // and refreshes the month list, so its row count follows the
                                // chosen year.
                                finalMHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                                item.setChecked(true);
                                checkYear=Integer.parseInt(item.getDate());
                                if (mMonthAdapter!=null){
                                    mMonthAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }else{
                        // In multi-check mode a tap toggles the row, based on the box state as
                        // last bound, even when the box is hidden.
                        if (finalMHolder.checkBox.isChecked()) {
                            finalMHolder.tvName.setTextColor(Color.parseColor("#333333"));
                            finalMHolder.checkBox.setChecked(false);
                            item.setChecked(false);
                        }else{
                            // Choosing a year sets checkYear and refreshes the month list, so its
                            // row count follows the new year.
                            if (isYear){
                                checkYear=Integer.parseInt(item.getDate());
                                if (mMonthAdapter!=null){
                                    mMonthAdapter.notifyDataSetChanged();
                                }
                            }
                            finalMHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                            finalMHolder.checkBox.setChecked(true);
                            item.setChecked(true);
                        }
                    }
                }
            });
            // A checkbox is shown only in multi-check mode, on year rows when only years are
            // shown, and on month rows otherwise.
            if (modulCheck){
                if (onlyYear){
                    mHolder.checkBox.setVisibility(View.VISIBLE);
                }else{
                    if (isYear){
                        mHolder.checkBox.setVisibility(View.GONE);
                    }else{
                        mHolder.checkBox.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                mHolder.checkBox.setVisibility(View.GONE);
            }

            // Blue text marks a checked row and dark grey an unchecked one, and the tap handlers
            // use the same two colours.
            if (item.isChecked) {
                mHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
                mHolder.checkBox.setChecked(true);
            }else{
                mHolder.tvName.setTextColor(Color.parseColor("#333333"));
                mHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
            CheckBox checkBox;
        }
    }

    /**
     * Receives the getCheckDate string: comma-joined years, or yyyyMM values such as "202403", or
     * "" when nothing is checked.
     */
    public interface OnDateCheckListener {
        void onDateChecked(String date);
    }

    /**
     * Must be set before showing the popup, because both tap reports and the multi-check dismissal
     * call this listener without a null check.
     */
    public void setOnDateCheckListener(OnDateCheckListener onDateCheckListener){
        this.mOnDateCheckListener=onDateCheckListener;
    }
}
