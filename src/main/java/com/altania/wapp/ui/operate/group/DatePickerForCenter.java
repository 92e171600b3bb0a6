/*
 * Wraps a DatePicker in an AlertDialog with OK and Cancel buttons, and keeps a confirmed date in
 * mOldTime alongside whatever the user is currently spinning. onDateChanged records each spin in
 * mActDate. OK copies mActDate into mOldTime and reports it to the OnDateFinish listener. Cancel,
 * or any other dismiss, rolls the picker back to mOldTime. The getters read isOK and mOldTime to
 * decide whether to return the picker's date, a month-end time or the last confirmed time. The
 * dialog is built once in the constructor and reused by every show().
 */
package com.altania.wapp.ui.operate.group;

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
import com.altania.wapp.ui.operate.center.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerForCenter implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener, DialogInterface.OnDismissListener {
    private DatePicker mDatePicker;

    private String mTitle;

    private AlertDialog mDateDialog;

    /**
     * Time of the latest spin, taken from onDateChanged; stays 0 until the first change, and then
     * keeps the last spun value.
     */
    private long mActDate;

    private DatePickerDialog.OnDateFinish mOnDateFinish;

    /**
     * Last confirmed time; starts as the construction time and is what the picker is rolled back
     * to on cancel.
     */
    private long mOldTime;

    /**
     * True only between an OK click and the next show(); onDismiss and the getters branch on it.
     */
    private boolean isOK = false;

    public DatePickerForCenter(Context context, DatePickerDialog.OnDateFinish listener) {
        super();
        this.mTitle = context.getResources().getString(R.string.palnt_rundaily_choose_month);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.date_time_dialog, null, false);

        //获取事件处理
        mDatePicker = (DatePicker) layout.findViewById(R.id.dp_data);
        //阻止子控件获取焦点
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        //设置日历的最小日期
        mDatePicker.setMinDate(1483200000l * 1000);

        //设置对话框的各种参数
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mTitle);
        builder.setView(layout);
        builder.setPositiveButton(context.getResources().getString(R.string.determine), this);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), this);
        mDateDialog = builder.create();
        mDateDialog.setOnDismissListener(this);
        mDateDialog.setCanceledOnTouchOutside(false);
        //设置默认日期
        initDate();

        //设置监听
        mOnDateFinish = listener;
    }

    /**
     * The picker starts on today, with this object as its change listener, so mActDate is only set
     * once the user actually spins it.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mOldTime = System.currentTimeMillis();
        mDatePicker.init(year, month, day, this);
        //不显示 日item
        int lang = WappLanguage.getDayPos();
        // Goes two levels into the picker's own layout and hides the child at getDayPos; the null
        // check skips hiding when that index does not exist.
        if (((ViewGroup) ((ViewGroup) this.mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(lang) != null) {
            ((ViewGroup) ((ViewGroup) this.mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(lang).setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Android's dialog fires onClick before onDismiss, so isOK is already true when onDismiss
        // decides whether to roll back.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            isOK = true;
            if (this.mDatePicker != null && mOnDateFinish != null) {
                // An OK with no spin since construction reports nothing and leaves mOldTime
                // unchanged.
                if (mActDate != 0l) {
                    // The number pickers lose focus before the picker is rewritten to the chosen
                    // date.
                    clearNumberPickerFocus(mDatePicker);
                    updateDate(mActDate);
                    mOldTime = mActDate;
                    mOnDateFinish.onDateListener(mActDate);
                }

            }
        } else {
            isOK = false;
        }

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // getInstance carries the current time of day, and only year, month and day are
        // overwritten. So spinning to the 5th at 14:30 gives the 5th at 14:30, not midnight.
        Calendar act = Calendar.getInstance();
        act.set(year, monthOfYear, dayOfMonth);
        mActDate = act.getTimeInMillis();

    }

    public void show() {
        // Rewinding to mOldTime first throws away any unconfirmed spin from an earlier opening.
        if (mDateDialog != null && !mDateDialog.isShowing()) {
            updateDate(mOldTime);
            mDateDialog.show();
            isOK = false;
        }
    }

    public void setOnDateFinish(DatePickerDialog.OnDateFinish listener) {
        mOnDateFinish = listener;
    }

    /**
     * Returns epoch milliseconds: the picker's date (with the current time of day) after OK,
     * otherwise mOldTime, or now if there is no picker.
     */
    public long getSeconds() {
        long now = System.currentTimeMillis();
        if (mDatePicker != null) {
            if (isOK) {
                int year = mDatePicker.getYear();
                int month = mDatePicker.getMonth();
                int day = mDatePicker.getDayOfMonth();
                Calendar ca = Calendar.getInstance();
                ca.set(year, month, day);
                return ca.getTimeInMillis();
            } else {
                return mOldTime;
            }

        } else {
            return now;
        }
    }

    /**
     * Compares months with getMonthMillions. If the chosen month is not the current one, it
     * returns that month's last day at the chosen time of day (for example, the 5th of a past
     * 30-day month becomes the 30th). If it is the current month, it returns now.
     */
    public long getFullMonth() {
        String full = getSeconds() + "";
        long now = System.currentTimeMillis();
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(Long.valueOf(full));
        if (getMonthMillions(Long.valueOf(full)) != getMonthMillions(now)) {
            ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
            return ca.getTimeInMillis();
        } else {
            return now;
        }
    }

    public long getHeadTime() {
        if (isOK) {
            return getFullMonth();
        } else {
            return mOldTime;
        }
    }

    /**
     * Both sides are cut down to midnight through clear(), so only the calendar day counts. It
     * returns true when mills falls on a different day from the picker's date.
     */
    public boolean isNeedUpdate(long mills) {
        Calendar tempCalendar = Calendar.getInstance();

        tempCalendar.setTimeInMillis(mills);
        int year = tempCalendar.get(Calendar.YEAR);
        int month = tempCalendar.get(Calendar.MONTH);
        int date = tempCalendar.get(Calendar.DATE);

        tempCalendar.clear();
        tempCalendar.set(year, month, date);
        mills = tempCalendar.getTimeInMillis();

        tempCalendar.clear();
        tempCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        return mills != tempCalendar.getTimeInMillis();
    }

    /**
     * Only year, month and day reach the picker; the time of day in mills is dropped.
     */
    public void updateDate(long mills) {
        Calendar tempCalendar = Calendar.getInstance();

        tempCalendar.setTimeInMillis(mills);
        int year = tempCalendar.get(Calendar.YEAR);
        int month = tempCalendar.get(Calendar.MONTH);
        int date = tempCalendar.get(Calendar.DATE);

        mDatePicker.updateDate(year, month, date);
    }

    /**
     * clear() resets every field, so the result is 00:00 on day 1 of the month that contains
     * mills.
     */
    private long getMonthMillions(long mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        return calendar.getTimeInMillis();
    }

    private void clearNumberPickerFocus(FrameLayout mContainerLayout) {
        List<NumberPicker> numberPickers = findNumberPicker(mContainerLayout);
        for (NumberPicker picker : numberPickers) {
            picker.clearFocus();
        }
    }


    /**
     * Collects the NumberPickers that are direct children. On reaching a LinearLayout it searches
     * that branch and returns its first non-empty result at once, so pickers found earlier at this
     * level are dropped. Children that are other kinds of container are not searched.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();

        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancel, a back press or any other dismiss without OK puts the picker back on the last
        // confirmed date.
        if (!isOK) {
            updateDate(mOldTime);
        }
    }
}
