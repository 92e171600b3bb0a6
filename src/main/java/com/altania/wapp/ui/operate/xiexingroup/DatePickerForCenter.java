/*
 * Wraps a DatePicker in an AlertDialog so the user picks a month, with the day column hidden. Each
 * picker change stores a normalized time in mActDate. The positive button copies that time into
 * mOldTime, moves the picker there and passes it to the OnDateFinish listener. A cancel, or any
 * dismissal without confirming, puts the picker back on mOldTime. isOK records whether the current
 * showing was confirmed, and getSeconds and getHeadTime return mOldTime while it is false.
 */
package com.altania.wapp.ui.operate.xiexingroup;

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

public class DatePickerForCenter implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener, DialogInterface.OnDismissListener {
    private DatePicker mDatePicker;
    private AlertDialog mDateDialog;
    private String mTitle;
    private DatePickerDialog.OnDateFinish mOnDateFinish;
    private boolean isOK = false;
    //    记录点击过程中，最新的日期
    private long mActDate;
//    返回给activity判断的上一次日期
    private long mOldTime;

    public DatePickerForCenter(Context context, DatePickerDialog.OnDateFinish lis) {
        super();
        mTitle = context.getResources().getString(R.string.palnt_rundaily_choose_month);
        LinearLayout dialogView = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.date_time_dialog, null, false);

        mDatePicker = (DatePicker) dialogView.findViewById(R.id.dp_data);
        mDateDialog = new AlertDialog.Builder(context).setTitle(mTitle)
                .setView(dialogView)
                .setPositiveButton(context.getResources().getString(R.string.determine), this)
                .setNegativeButton(context.getResources().getString(R.string.cancel), this).create();
        mDateDialog.setOnDismissListener(this);
//        点击其他地方不消失
        mDateDialog.setCanceledOnTouchOutside(false);
        initDate();
        mOnDateFinish = lis;
    }

    private void initDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        mOldTime = System.currentTimeMillis();

        mDatePicker.init(year, month, day, this);
        // The child at this index inside the picker's first grandchild gets hidden. The null check
        // skips that when the index has no child, since getChildAt returns null out of range.
        int monthPos = WappLanguage.getDayPos();
//        隐藏 日
        if (((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0))
                .getChildAt(monthPos) != null) {
            ((ViewGroup) ((ViewGroup) mDatePicker.getChildAt(0)).getChildAt(0))
                    .getChildAt(monthPos).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:// 确定，回调接口
                isOK = true;
                // Confirming without any date change still sets isOK, but it leaves mOldTime
                // untouched and skips the listener.
                if (null != mDatePicker && mOnDateFinish != null && mActDate != 0) {
                    clearNumberPickerFocus(mDatePicker);

                    mOldTime = mActDate;
                    // Moves the picker onto the stored day, which is the month's last day or
                    // today, so the picker matches what the listener receives.
                    updateDate(mOldTime);

                    mOnDateFinish.onDateListener(mActDate);

                }

                break;
            default: // 取消
                isOK = false;
                break;

        }

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        int day = 0;
        Calendar c = Calendar.getInstance();
        // Both the year and the month number are compared. Other months take their last day, for
        // example February 2023 gives the 28th. The current month takes today's day, and the time
        // of day is always the current one.
        if (year != c.get(Calendar.YEAR) || monthOfYear != (c.get(Calendar.MONTH))) {
            // The picked month must be set first, because getActualMaximum reads the month the
            // calendar currently holds.
            c.set(year, monthOfYear, dayOfMonth);
            day = c.getActualMaximum(Calendar.DATE);
        } else {
            day = c.get(Calendar.DATE);
        }
        c.set(year, monthOfYear, day);
        mActDate = c.getTimeInMillis();

    }

    /**
     * 显示对话框
     */
    public void show() {
        if (mDateDialog != null && !mDateDialog.isShowing()) {
            // Each showing starts from the last confirmed date and counts as unconfirmed until the
            // positive button is pressed.
            updateDate(mOldTime);
            mDateDialog.show();
            isOK = false;
        }


    }

    /**
     * 设置监听器
     *
     * @param lis
     */
    public void setOnDateFinish(DatePickerDialog.OnDateFinish lis) {
        this.mOnDateFinish = lis;
    }

    public long getSeconds() {
        if (mDatePicker != null) {
//            未确定点击
            if (!isOK) {
                // Unconfirmed, this returns the last confirmed time. Confirmed, it returns the
                // picker's date at the current time of day, since Calendar.set keeps the time
                // fields from getInstance.
                return mOldTime;
            }
            int year = mDatePicker.getYear();
            int month = mDatePicker.getMonth();
            int day = mDatePicker.getDayOfMonth();
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            return calendar.getTimeInMillis();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * 月份特殊日期处理：非当前月取月底，当前月取当前时间
     */
    public long getFullMonth() {
        long time = getSeconds();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        // Months are compared by their first-day midnight times, so any two times in one month
        // match. A month other than the current one moves to its last day and keeps its time of
        // day, for example day 28 of a non-leap February. The current month returns now.
        if (getMonthMillions(time) != getMonthMillions(System.currentTimeMillis())) {
//            到月底
//            获取当前月份的天数
            int day = c.getActualMaximum(Calendar.DATE);
            c.set(Calendar.DATE, day);
            return c.getTimeInMillis();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * @desc：日期是否更新了
     */
    public boolean isNeedUpdate(long time) {
        // Both sides are cut to midnight of their day on a cleared calendar, so only year, month
        // and day count. The result is true when the given time and the picker fall on different
        // days.
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(time);
        int oldy = old.get(Calendar.YEAR);
        int oldm = old.get(Calendar.MONTH);
        int oldd = old.get(Calendar.DAY_OF_MONTH);
        old.clear();
        old.set(oldy, oldm, oldd);
        long oldt = old.getTimeInMillis();

        old.clear();
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth();
        int day = mDatePicker.getDayOfMonth();

        old.set(year, month, day);
        long newt = old.getTimeInMillis();
        if (oldt == newt) {
            return false;
        } else {
            return true;
        }
    }

    public void updateDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Only the date part of timeMillis is used; mOldTime and mActDate are not changed here.
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }


    /**
     * 获取时间的月份
     *
     * @param time
     * @return 时间毫秒数
     */
    private long getMonthMillions(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // After clear, day 1 at midnight remains, so the result is the start of the month.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);

        return c.getTimeInMillis();
    }

    private void clearNumberPickerFocus(FrameLayout datePicker) {
        List<NumberPicker> listNp = findNumberPicker(datePicker);
        for (NumberPicker np : listNp) {
            np.clearFocus();
        }
    }

    /**
     * Searches depth-first through LinearLayout children and returns the first non-empty nested
     * list at once, dropping any pickers already collected at this level. Other view types are
     * skipped.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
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
        // After a confirm, isOK is true and the picker keeps the committed date. Any other
        // dismissal restores mOldTime.
        if (!isOK) {
            updateDate(mOldTime);
        }

    }

    /**
     * Unconfirmed, this returns mOldTime as it is. Confirmed, it returns getFullMonth's month-end
     * or the current time.
     */
    public long getHeadTime() {
//        未确定点击
        if (!isOK) {
            return mOldTime;
        }
        return getFullMonth();

    }
}
