/*
 * A year picker built from a DatePicker inside an AlertDialog, with a maximum date of now and the
 * day column plus one more column hidden. onDateChanged records the picked year and time. The
 * positive button commits that time to mOldTime and reports the year to the listener, while
 * dismissing without OK puts the picker back to mOldTime. getSeconds, getHeadTime and getFullMonth
 * return either the committed time or the picked date.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.altania.wapp.R;
import com.altania.wapp.platform.language.WappLanguage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年份选择
 */
public class YearPickerDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener, DialogInterface.OnDismissListener {

    private DatePicker mDatePicker;
    private AlertDialog mDateDialog;
    /**
     * Time of the last reported change; it is 0 until onDateChanged runs, and OK does nothing
     * while it is 0.
     */
    private long mActDate;

    /**
     * True only after the positive button; show resets it.
     */
    private boolean isOK = false;
    /**
     * The committed time, which starts as the construction time.
     */
    private long mOldTime;
    private String mTitle = "请选择年份";
    private YearSelectedListenter yearSelectedListenter;//回调接口
    private int selectedYear;

    public YearPickerDialog(Context context) {
        LinearLayout picker = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.date_time_dialog, null, false);
        mDatePicker = (DatePicker) picker.findViewById(R.id.dp_data);
        mDatePicker.setMaxDate(System.currentTimeMillis());//设置 最大日期
        mDateDialog = new AlertDialog.Builder(context).setTitle(this.mTitle).setView(picker).
                setPositiveButton(context.getResources().getString(R.string.determine), this).setNegativeButton(context.getResources().getString(R.string.cancel), this).create();
        mDateDialog.setOnDismissListener(this);
        // The dialog closes only through its buttons or back, not by a touch outside it.
        mDateDialog.setCanceledOnTouchOutside(false);
        initDate();
    }

    /**
     * 初始化日期数据
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        mOldTime = System.currentTimeMillis();
        // Registers this object as the change listener that fills selectedYear and mActDate.
        mDatePicker.init(year, month, day, this);

        // getDayPos gives the index of the day column inside the picker's inner layout, and that
        // child and the child at index 1 are hidden. This depends on the DatePicker's internal
        // view tree; if no child exists at that index, nothing is hidden.
        int pos = WappLanguage.getDayPos();
        if(((ViewGroup)((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(pos)!=null) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(pos).setVisibility(View.GONE);
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive leaves isOK false.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            isOK = true;

            if (mDatePicker != null && yearSelectedListenter != null && mActDate != 0) {
                // Clears focus from every NumberPicker in the picker before the picked time is
                // committed.
                clearNumberPickerFocus(mDatePicker);
                mOldTime = mActDate;
                updateDate(mOldTime);
                // The year is reported as a decimal string, for example 2019 becomes "2019".
                yearSelectedListenter.onYearSelected(selectedYear+"");
            }
        } else {
            isOK = false;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Only the date is set, so cal keeps the current time of day.
        cal.set(year, monthOfYear, dayOfMonth);
        selectedYear = year;
        mActDate = cal.getTimeInMillis();
    }

    public void show() {
        if (mDateDialog != null && !mDateDialog.isShowing()) {
            // Each show first moves the picker back to the committed time.
            updateDate(mOldTime);
            mDateDialog.show();
            isOK = false;
        }
    }

    /**
     * Returns mOldTime unless OK was pressed; after OK it returns the picker's date at the current
     * time of day; with no picker it returns now.
     */
    public long getSeconds() {

        if (mDatePicker != null) {
            if (isOK == false) {
                return mOldTime;
            }

            int time1 = mDatePicker.getYear();
            int time2 = mDatePicker.getMonth();
            int time3 = mDatePicker.getDayOfMonth();
            Calendar cal = Calendar.getInstance();
            cal.set( time1, time2, time3);
            return cal.getTimeInMillis();

        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Example: a pick of 10 March 2019 made in a different month gives 31 March 2019 at the same
     * time of day, using getActualMaximum for the month's length. A pick in the current month
     * returns now.
     */
    public long getFullMonth() {
        long seconds = getSeconds();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(seconds);

        long time = getMonthMillions(seconds);

        long curTime = getMonthMillions(System.currentTimeMillis());

        if (time != curTime) {
            //不是当月,直接设置为当月最一天
            int day = cal.getActualMaximum(Calendar.DATE);
            cal.set(Calendar.DATE, day);
            return cal.getTimeInMillis();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * 判断是否需要更新当前日期
     */
    public boolean isNeedUpdate(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // clear drops the time of day, so only the dates of the two instants are compared.
        calendar.clear();
        calendar.set(year, month, day);
        long sec1 = calendar.getTimeInMillis();

        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth());
        long sec2 = calendar.getTimeInMillis();

        if (sec1 != sec2) {
            return true;
        } else {
            return false;
        }
    }

    public void updateDate(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mDatePicker.updateDate(year, month, day);
    }

    /**
     * Returns the first instant of the month: after clear, setting only year and month leaves day
     * 1 at midnight, so any time in March 2019 maps to 1 March 2019 00:00.
     */
    private long getMonthMillions(long millions) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millions);
        int currentYear = instance.get(Calendar.YEAR);
        int currentMonth = instance.get(Calendar.MONTH);

        instance.clear();
        instance.set(Calendar.YEAR, currentYear);
        instance.set(Calendar.MONTH, currentMonth);
        return instance.getTimeInMillis();
    }

    /**
     * 清除所有NumberPicker的焦点
     */
    private void clearNumberPickerFocus(FrameLayout datePicker) {
        List<NumberPicker> pickers = findNumberPicker(datePicker);
        for (NumberPicker picker : pickers) {
            picker.clearFocus();
        }
    }

    /**
     * Collects the NumberPicker children at this level. As soon as a nested LinearLayout yields
     * any pickers, those are returned at once instead.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        if (viewGroup != null) {
            View child = null;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    //设置内部回调接口
    public void setOnYearSelectedListenter(YearSelectedListenter yearSelectedListenter) {
        this.yearSelectedListenter = yearSelectedListenter;
    }

    /**
     * 选择年份 监听器
     */
    public interface YearSelectedListenter {
        public void onYearSelected(String year);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An AlertDialog button runs onClick before the dialog dismisses, so isOK is already set
        // here; a cancel or back resets the picker to the committed time.
        if (!isOK) {
            updateDate(mOldTime);
        }
    }

    /**
     * 获取开始时间
     */
    public long getHeadTime() {
        // Returns the committed time unless OK was pressed, and getFullMonth after it.
        if (isOK == false) {
            return mOldTime;
        }
        return getFullMonth();
    }

}
