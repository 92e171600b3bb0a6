/*
 * Wraps a DatePicker and a TimePicker, which can be hidden, in an AlertDialog and reports the
 * committed moment as epoch milliseconds. The pickers' change callbacks build mActDate from the
 * chosen day plus mHour and mMinute. The positive button copies that value into mOldTime and
 * passes it to OnDateFinish and, when the time picker is shown, to OntimeFinish. Cancelling or
 * dismissing without confirming moves the date picker back to mOldTime. getSeconds, getFullMonth
 * and getHeadTime read the result back and depend on isOK, which show() clears and the positive
 * button sets.
 */
package com.altania.wapp.ui.maintain.defects;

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
import android.widget.TimePicker;

import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerForDefects implements DialogInterface.OnClickListener,
    DatePicker.OnDateChangedListener, DialogInterface.OnDismissListener, TimePicker.OnTimeChangedListener {
    private String mTitle;

    private DatePicker mDatePicker;//日历
    private TimePicker mTimePicker;
    private AlertDialog mDateDialog;//显示的主体界面
    /**
     * Set true only by the positive button and cleared by show() and the negative button;
     * onDismiss and the getters use it to tell a confirmed choice from a cancelled one.
     */
    private boolean isOK = false;//默认不是完成

    /**
     * Stays 0 until a picker callback or the positive button sets it, and is not reset afterwards,
     * so a later confirm without changes reuses the previous value.
     */
    private long mActDate;//选择的实际日期

    /**
     * The last committed moment, starting at construction time; show() and onDismiss move the date
     * picker back to it.
     */
    private long mOldTime;//旧的日期。

    private boolean ifShowHMS = false;//是否显示时分

    /**
     * Both start at 0, so with the time picker hidden a picked date resolves to 00:00 local time.
     */
    private int mHour = 0;
    private int mMinute = 0;

    private OnDateFinish mOnDateFinish;//完成日期。
    private OntimeFinish mOnTimeFinish;//完成时间。

    /**
     * 构造方法
     * @param context
     */
    public DatePickerForDefects(Context context, DatePickerForDefects.OnDateFinish onDateFinish) {
        // Time picker stays hidden and gets no time listener with this constructor unless
        // setIfShowHMS(true) is called later.
        mTitle = context.getResources().getString(R.string.palnt_rundaily_choose_date);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent is fine here because the dialog adopts the layout through
        // setView.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.date_time_dialog, null, false);
        mDatePicker = (DatePicker)layout.findViewById(R.id.dp_data);

        mTimePicker = (TimePicker) layout.findViewById(R.id.tp_time);
        //初始化dialog.

        mDateDialog = new AlertDialog.Builder(context).setTitle(mTitle).setView(layout)
            .setPositiveButton(context.getResources().getString(R.string.determine), this)
            .setNegativeButton(context.getResources().getString(R.string.cancel), this).create();
        mDateDialog.setOnDismissListener(this);
        // Touches outside do not close the dialog; it closes through its buttons or the back key,
        // and either path ends in onDismiss.
        mDateDialog.setCanceledOnTouchOutside(false);
        //初始化Calendar.
        initDate();
        mOnDateFinish = onDateFinish;
    }

    /**
     * 构造方法
     * @param context
     */
    public DatePickerForDefects(Context context, DatePickerForDefects.OnDateFinish onDateFinish, boolean ifShowHMS) {
        // ifShowHMS is stored before initDate runs, so initDate shows or hides the time picker
        // according to this argument.
        mTitle = context.getResources().getString(R.string.palnt_rundaily_choose_date);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.date_time_dialog, null, false);
        mDatePicker = (DatePicker)layout.findViewById(R.id.dp_data);

        mTimePicker = (TimePicker) layout.findViewById(R.id.tp_time);
        //初始化dialog.

        mDateDialog = new AlertDialog.Builder(context).setTitle(mTitle).setView(layout)
            .setPositiveButton(context.getResources().getString(R.string.determine), this)
            .setNegativeButton(context.getResources().getString(R.string.cancel), this).create();
        mDateDialog.setOnDismissListener(this);
        mDateDialog.setCanceledOnTouchOutside(false);
        // This constructor always listens for time changes. With the other constructor,
        // setIfShowHMS(true) adds the listener.
        mTimePicker.setOnTimeChangedListener(this);
        //初始化是否显示时分。
        this.ifShowHMS = ifShowHMS;
        //初始化Calendar.
        initDate();
        mOnDateFinish = onDateFinish;
    }

    public void setmOnTimeFinish(OntimeFinish OnTimeFinish) {
        mOnTimeFinish = OnTimeFinish;
    }

    /**
     * Hiding the picker keeps its listener; while hidden, onDateChanged stops reading it, so mHour
     * and mMinute keep their last values.
     */
    public void setIfShowHMS(boolean ifShowHMS) {
        this.ifShowHMS = ifShowHMS;
        if (ifShowHMS) {
            mTimePicker.setOnTimeChangedListener(this);
        }
        mTimePicker.setVisibility(ifShowHMS ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前时间
     */
    private void initDate() {
        // Puts the date picker on today and makes this class its change listener, so onDateChanged
        // fires on every day the user turns to.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        mOldTime = System.currentTimeMillis();

        //初始化当前日期
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
        if (! ifShowHMS) {
            mTimePicker.setVisibility(View.GONE);
        } else {
            mTimePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On confirm the value goes out; on any other button isOK is cleared so onDismiss restores the
     * picker.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            isOK = true;
            clearNumberPickerFocus(mTimePicker);
            // Confirming without touching a picker commits the current moment, so the callback
            // gets today at the present hour and minute, not midnight.
            if (mActDate == 0) {
                mActDate = System.currentTimeMillis();
            }
            // Moving the picker to the committed value makes the next show() open on that day.
            if (mDatePicker != null && mOnDateFinish != null && mActDate != 0) {
                clearNumberPickerFocus(mDatePicker);
                mOldTime = mActDate;
                updateDate(mOldTime);
                mOnDateFinish.onDateListener(mActDate);
            }
            // Fires only while the time picker is shown; when both listeners are set, both receive
            // the same millisecond value.
            if (mTimePicker != null && mOnTimeFinish != null && mActDate != 0 && ifShowHMS) {
                clearNumberPickerFocus(mTimePicker);
                mOldTime = mActDate;
                updateDate(mOldTime);
                mOnTimeFinish.onTimeListener(mActDate);
            }
        } else {
            isOK = false;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Month is 0-based, so March arrives as 2; Calendar.set leaves seconds and milliseconds
        // from the current instant, so the result carries them too.
        if (ifShowHMS) {
            mHour = mTimePicker.getCurrentHour();
            mMinute = mTimePicker.getCurrentMinute();
        }
        Calendar instance = Calendar.getInstance();
        //月份从0开始。
        instance.set(year, monthOfYear, dayOfMonth, mHour, mMinute);
        mActDate = instance.getTimeInMillis();
    }

    /**
     * 显示
     */
    public void show() {
        //如果已经存在，且没有显示.
        if (mDateDialog != null && ! mDateDialog.isShowing()) {
            updateDate(mOldTime);
            //显示.
            mDateDialog.show();
            isOK = false;
        }
        // Runs on every call while the time picker is shown, whether or not the first block
        // already opened the dialog.
        if (mTimePicker != null && ifShowHMS) {
            updateDate(mOldTime);
            //显示.
            mDateDialog.show();
            isOK = false;
        }
    }

    @Override
    public void onTimeChanged(TimePicker arg0, int hour, int minute) {
        // Combines the date picker's current day with the new hour and minute, so changing only
        // the time still yields a full timestamp.
        mHour = hour;
        mMinute = minute;
        Calendar instance = Calendar.getInstance();
        instance.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), hour, minute);
        mActDate = instance.getTimeInMillis();
    }

    public void setOnDateFinish(
        DatePickerForDefects.OnDateFinish onDateFinish) {
        mOnDateFinish = onDateFinish;
    }

    /**
     * 提供所选日期的时间
     * @return
     */
    public long getSeconds() {
        // Before a confirm it returns mOldTime. After one it rebuilds the value from the date
        // picker alone, and Calendar.set(y,m,d) keeps the hour, minute and seconds of the call
        // moment, not the picked time.
        if (mDatePicker != null) {
            if (! isOK) {
                return mOldTime;
            } else {
                int year = mDatePicker.getYear();
                int monthOfYear = mDatePicker.getMonth();
                int dayOfMonth = mDatePicker.getDayOfMonth();
                Calendar instance = Calendar.getInstance();
                instance.set(year, monthOfYear, dayOfMonth);
                return instance.getTimeInMillis();
            }
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * A month other than the current one, compared with the year included, gives that month's last
     * day at the same time of day, e.g. a February pick in a non-leap year gives day 28. The
     * current month gives now.
     */
    public long getFullMonth() {
        long seconds = getSeconds();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(seconds);
        //如果月份和当前的月份相同，那么就应该显示当前的时间。否则显示所在月份的最后一天。
        if (getMonthMillions(seconds) != getMonthMillions(System.currentTimeMillis())) {
            instance.set(Calendar.DATE, instance.getActualMaximum(Calendar.DATE));
            return instance.getTimeInMillis();
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * 当手动的选择之后更新 \ 返回true为需要更新。
     * @param time
     * @return
     */
    public boolean isNeedUpdate(long time) {

        // clear() zeroes every field before set, so both values are local midnight of their day
        // and only the calendar day is compared; true means the picker shows a different day than
        // time.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        //获取特定日期的凌晨时间。
        long specificMillions = calendar.getTimeInMillis();

        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        //获取选择中日期的凌晨时间。
        long currentMillions = calendar.getTimeInMillis();

        return specificMillions != currentMillions;
    }

    /**
     * 用指定的时间更新控件。
     */
    public void updateDate(long time) {
        // Only the date picker is moved; the time picker keeps whatever it shows.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        //获取小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        //获取分钟
        int min = calendar.get(Calendar.MINUTE);
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * 获取所选日期的月毫秒表示。
     * @param time
     * @return
     */
    private long getMonthMillions(long time) {
        // clear() sets the day to 1 and the time to zero, so every instant in a month maps to the
        // same value, e.g. any day of May gives May 1 at 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        return calendar.getTimeInMillis();
    }

    /**
     * 如果是完成的时候，需要将焦点先清除，否则点击完成之后，还会有影响。
     */
    private void clearNumberPickerFocus(FrameLayout fl) {
        List<NumberPicker> numberPickers = findNumberPicker(fl);
        for (NumberPicker np : numberPickers) {
            np.clearFocus();
        }
    }

    /**
     * Depth-first search. Direct NumberPicker children are collected, LinearLayout children are
     * searched, and the first non-empty nested result is returned at once, dropping pickers found
     * elsewhere. A null group gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> numberPickers = new ArrayList<NumberPicker>();
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    numberPickers.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            }
        }
        return numberPickers;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After a confirm, mOldTime already equals the committed value, so only an unconfirmed
        // close needs to move the picker back.
        if (!isOK) {
            updateDate(mOldTime);
        }
    }

    /**
     * Receives the committed moment in epoch milliseconds.
     */
    public interface OnDateFinish {
        /**
         * 完成日期的选择时候。
         */
        void onDateListener(long millions);
    }

    public interface OntimeFinish {
        /**
         * 完成时间的选择时候。
         */
        void onTimeListener(long millions);
    }

    /**
     * 提供完成时间。
     * @return
     */
    public long getHeadTime() {
        // Before a confirm it returns the last committed value; after one it returns getFullMonth,
        // either the chosen month's last day or now.
        if (!isOK) {
            return mOldTime;
        } else {
            return getFullMonth();
        }
    }

}
