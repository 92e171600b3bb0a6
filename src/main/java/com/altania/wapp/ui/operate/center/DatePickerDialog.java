/*
 * Wraps an AlertDialog around a DatePicker that cannot go past the current time, and passes the
 * confirmed day to an OnDateFinish callback as epoch milliseconds. The constructor builds the
 * dialog and sets the picker's start date through initDate. After that, onDateChanged records each
 * change the user makes in mActDate. The positive button's onClick copies that value into mOldTime
 * and forwards it to the callback. show first puts mOldTime back into the picker, so a date the
 * user changed and then cancelled does not reappear on the next opening.
 */
package com.altania.wapp.ui.operate.center;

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
import com.altania.wapp.platform.util.LocalData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000; subtracting it once moves a timestamp back by one calendar
     * day.
     */
    public static final long BACK_MILLIS = 86400000; // 一天的毫秒数
    private String mTitle; // AlertDialog标题
    private AlertDialog mDateDialog;
    private DatePicker mDatePicker;
    private OnDateFinish mOnDateFinish;
    /**
     * Set only by onDateChanged and 0 until the user first moves the picker; onClick reads 0 as
     * "nothing picked" and sends no callback.
     */
    private long mActDate; // 当前选择的日期
    /**
     * The day that show restores into the picker; it starts at initDate's value and changes only
     * when a date is confirmed.
     */
    private long mOldTime; // 上一次的日期

    public DatePickerDialog(Context context, OnDateFinish onDateFinish) {
        mTitle = context.getResources().getString(R.string.palnt_rundaily_choose_date);
        LinearLayout viewContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.date_time_dialog,
            null, false);
        mDatePicker = (DatePicker) viewContainer.findViewById(R.id.dp_data);
        // Future days cannot be chosen; the start date from initDate is now or one day earlier, so
        // it stays within this limit.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        mDateDialog = new AlertDialog.Builder(context).setTitle(mTitle)
            .setView(viewContainer)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(context.getResources().getString(R.string.determine), this)
            .create();
        mDateDialog.setCanceledOnTouchOutside(false);

        initDate();
        mOnDateFinish = onDateFinish;
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        long nowTime = System.currentTimeMillis();
        // When LocalData's getTicketIsXiexin is true the start date moves back one day, e.g. noon
        // on the 10th becomes noon on the 9th.
        if (LocalData.getInstance().getTicketIsXiexin()) {
            nowTime -= BACK_MILLIS;
        }
        // 初始日期为当前系统日期（部分情况下为前一天）
        mOldTime = nowTime;
        calendar.setTimeInMillis(nowTime);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // init also registers this object as the change listener, which is how mActDate gets
        // filled later.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reaches here, since the negative button has no listener.
        // Because mActDate is never reset, a second confirm without a new change resends the
        // previous choice.
        if (mDatePicker != null && null != mOnDateFinish && 0 != mActDate) { // 确定按钮
            clearNumberPickerFocus(mDatePicker);// 确定时，clear 自动补全的焦点
            // Saved so the next call to show reopens the picker on this confirmed day.
            mOldTime = mActDate;
            updateTime(mActDate); // 更新日期
            mOnDateFinish.onDateListener(mActDate);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set changes only year, month and day, so the result is the chosen day at the
        // current time of day, not at midnight.
        calendar.set(year, monthOfYear, dayOfMonth);
        mActDate = calendar.getTimeInMillis();
    }

    /**
     * 显示 selectDate 对话框
     * show AlertDialog
     */
    public void show() {
        updateTime(mOldTime); // 对话框显示前，将（临时的时间）设置到显示日期
        mDateDialog.show();
    }

    /**
     * 设置 选中日期后监听
     * set the listener to let the data to feed back
     *
     * @param onDateFinish
     */
    public void setOnDateFinish(OnDateFinish onDateFinish) {
        mOnDateFinish = onDateFinish;
    }

    /**
     * 得到当前选中的日期
     * get the time has set
     *
     * @return 单位毫秒
     */
    public long getSeconds() {
        // This local hides the field of the same name, so the method reads the picker directly and
        // returns the day it currently shows, even if unconfirmed, without changing the field.
        long mActDate;
        if (mDatePicker != null) {
            int year = mDatePicker.getYear();
            int month = mDatePicker.getMonth();
            int day = mDatePicker.getDayOfMonth();
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            mActDate = calendar.getTimeInMillis();
        } else {
            // Without a picker, the current time is returned instead.
            mActDate = System.currentTimeMillis();
        }
        return mActDate;
    }

    /**
     * 更新日期到日期选择器上（一般该日期为上次选定日期）
     *
     * @param time
     */
    public void updateTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Like onDateChanged, this uses only year, month and day of the given time.
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * 清除非焦点项的焦点，主要用于自动补齐的清理，
     * clear auto focus
     *
     * @param view
     */
    private void clearNumberPickerFocus(FrameLayout view) {
        List<NumberPicker> pickerList = findNumberPicker(view);
        for (NumberPicker picker : pickerList) {
            picker.clearFocus();
        }
    }

    /**
     * 找出当前控件上全部的 @NumberPicker
     * 注意：这是基于系统的api寻找（部分系统可能不一样，需结合实际开发）
     * find out  NumberPicker inner view
     *
     * @param viewGroup
     * @return NumberPicker list
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child;
        if (null != viewGroup) {
            // The search is depth-first into LinearLayout children: as soon as one nested layout
            // yields any NumberPicker, that list is returned, and later siblings and pickers
            // already gathered at this level are dropped.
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

    /**
     * 回调接口
     * define interface  for back the time has set to caller
     */
    public interface OnDateFinish {
        /**
         * Receives epoch milliseconds of the confirmed day, carrying the time of day at which it
         * was picked.
         */
        void onDateListener(long seconds);
    }
}
