/*
 * Shows a modal date and 24-hour time picker dialog whose choice, kept within an optional start
 * and end time, is written as formatted text into a given TextView. show builds the dialog, and
 * initDateTime sets the date picker's limits and an initial value inside them. Change listeners on
 * both pickers pull an out-of-range choice back to a bound through setDateTime, which writes only
 * the fields that differ. Confirming clamps the picked value once more and writes the result. The
 * NumberPicker helpers resize the spinner columns and clear their focus before values are read.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog {
    private static final int LEFT_RIGHT_MARGIN = 10;

    /*
     * 一分钟的毫秒数
     */
    private static final int MILLIS_ONE_MINUTE = 60000;

    /*
     * 一天的毫秒数
     */
    private static final int MILLIS_ONE_DAY = 86400000;

    private static final String TAG = "DateTimePickerDialog";

    private Context mContext;

    /**
     * Receives the formatted result when the dialog is confirmed; the first constructor accepts
     * any TextView, the second an EditText.
     */
    private TextView mEditText;

    private DatePicker mDatePicker;

    private TimePicker mTimePicker;

    private String mTitle;

    /**
     * Lower bound of the selectable time, or null when there is none; only the second constructor
     * sets it.
     */
    private Calendar mStartTime;

    /**
     * Upper bound of the selectable time, or null when there is none, set the same way as
     * mStartTime.
     */
    private Calendar mEndTime;

    public DateTimePickerDialog(Context context, String title, TextView editText) {
        this.mContext = context;
        this.mTitle = title;
        this.mEditText = editText;
    }

    /**
     * Takes both bounds in epoch milliseconds; a value of 0 leaves that bound unset.
     */
    public DateTimePickerDialog(Context context, String title, EditText editText, long startTime, long endTime) {
        this.mContext = context;
        this.mTitle = title;
        this.mEditText = editText;

        if (startTime != 0) {
            this.mStartTime = Calendar.getInstance();
            this.mStartTime.setTimeInMillis(startTime);
        }

        if (endTime != 0) {
            this.mEndTime = Calendar.getInstance();
            this.mEndTime.setTimeInMillis(endTime);
        }

    }

    private AlertDialog dateTimePicKDialog() {

        LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(this.mContext)
                .inflate(R.layout.date_time_picker_dialog, null);

        // The pickers must be looked up and given their values before they are resized and before
        // the listeners below read them.
        this.mDatePicker = (DatePicker) dateTimeLayout.findViewById(R.id.dp_data);
        this.mTimePicker = (TimePicker) dateTimeLayout.findViewById(R.id.tp_time);

        initDateTime();

        resizePikcer(this.mDatePicker);
        resizePikcer(this.mTimePicker);

        android.content.DialogInterface.OnClickListener positiveListener = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Clearing focus makes a NumberPicker commit any text typed into its input field,
                // so the getters below see the typed value.
                clearNumberPickerFocus(mDatePicker);
                clearNumberPickerFocus(mTimePicker);

                Calendar calendarSelected = Calendar.getInstance();
                calendarSelected.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                // Seconds and milliseconds are zeroed so that the choice is compared with the
                // bounds by whole minutes.
                calendarSelected.set(Calendar.SECOND, 0);
                calendarSelected.set(Calendar.MILLISECOND, 0);

                Calendar calendarUseToDisplay = calendarSelected;
                // Here a value before the start becomes exactly the start, not the start plus one
                // minute as in the listeners. The end check runs on that result, so if the start
                // lies after the end, the end wins.
                if (mStartTime != null && calendarSelected.before(mStartTime)) {
                    calendarUseToDisplay = mStartTime;
                }
                if (mEndTime != null && calendarUseToDisplay.after(mEndTime)) {
                    calendarUseToDisplay = mEndTime;
                }

                mEditText.setText(Utils.getFormatTimeYYMMDDHHmmss2(calendarUseToDisplay.getTimeInMillis()));
            }
        };

        android.content.DialogInterface.OnClickListener negativeListener = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(this.mContext).setTitle(this.mTitle).setView(dateTimeLayout).setPositiveButton(this.mContext.getResources().getString(R.string.determine), positiveListener).setNegativeButton(this.mContext.getResources().getString(R.string.cancel), negativeListener).show();
        // Touches outside the dialog do not dismiss it; the negative button's empty listener just
        // lets the dialog close.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // 初始化时间
    private void initDateTime() {

        // The initial value is now, moved to the start plus one minute when now is before the
        // start, and to the end when now is past it. The month is read one-based here, and
        // initDatePicker turns it back to zero-based.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (this.mStartTime != null) {
            // The minimum date is the start rounded down to a whole number of days from the epoch,
            // that is, to midnight UTC. For example, a start of 90,000,000 ms gives 90,000,000 /
            // 86,400,000 = 1, so the minimum is 86,400,000 ms.
            this.mDatePicker.setMinDate(this.mStartTime.getTimeInMillis() / MILLIS_ONE_DAY * MILLIS_ONE_DAY);
            if (calendar.before(this.mStartTime)) {
                calendar.setTimeInMillis(this.mStartTime.getTimeInMillis() + MILLIS_ONE_MINUTE);
            }
        }

        if (this.mEndTime != null) {
            // The maximum date is the end time itself, without rounding.
            this.mDatePicker.setMaxDate(this.mEndTime.getTimeInMillis());
            if (calendar.after(this.mEndTime)) {
                calendar.setTimeInMillis(this.mEndTime.getTimeInMillis());
            }
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        initDatePicker(year, month, day);
        initTimePicker(hour, minute);
    }

    private void initDatePicker(int year, int month, int day) {
        this.mDatePicker.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Joins the new date with the time picker's current time. A choice before the
                // start moves to the start plus one minute, a choice after the end moves to the
                // end, and a choice in range is left alone.
                Calendar calendarSelected = Calendar.getInstance();
                calendarSelected.set(year, monthOfYear, dayOfMonth, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
                calendarSelected.set(Calendar.SECOND, 0);
                calendarSelected.set(Calendar.MILLISECOND, 0);

                if (mStartTime != null && calendarSelected.before(mStartTime)) {
                    // When the start and end are less than a minute apart and share the same
                    // minute field, adding a minute to the start would pass the end, so the choice
                    // is kept as built. For example, a start of 10:00:30 and an end of 10:00:50
                    // differ by 20,000 ms and both have minute 0, so nothing is shifted.
                    if (mEndTime != null
                        && ((mEndTime.getTimeInMillis() - mStartTime.getTimeInMillis()) < MILLIS_ONE_MINUTE)
                        && (mStartTime.get(Calendar.MINUTE) == mEndTime.get(Calendar.MINUTE))) {
                        // NOSONAR do nothing
                    } else {
                        calendarSelected.setTimeInMillis(mStartTime.getTimeInMillis() + MILLIS_ONE_MINUTE);
                    }
                    setDateTime(calendarSelected);
                } else if (mEndTime != null && calendarSelected.after(mEndTime)) {
                    calendarSelected.setTimeInMillis(mEndTime.getTimeInMillis());
                    setDateTime(calendarSelected);
                }
            }
        });
    }

    private void initTimePicker(int hour, int minute) {
        this.mTimePicker.setIs24HourView(true);
        this.mTimePicker.setCurrentHour(hour);
        this.mTimePicker.setCurrentMinute(minute);

        this.mTimePicker.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                Calendar calendarSelected = Calendar.getInstance();
                calendarSelected.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), hourOfDay, minute);
                calendarSelected.set(Calendar.SECOND, 0);
                calendarSelected.set(Calendar.MILLISECOND, 0);

                // The start is first cut down to its whole minute. With a start of 10:00:00 the
                // cut equals the start, so the choice becomes exactly 10:00. With a start of
                // 10:00:30 the cut, 10:00:00, is still before the start, so the choice becomes
                // 10:01:30 and the pickers show 10:01, unless the narrow-window case below
                // applies.
                if (mStartTime != null && calendarSelected.before(mStartTime)) {
                    // 去掉秒、毫秒
                    calendarSelected.setTimeInMillis(mStartTime.getTimeInMillis() / MILLIS_ONE_MINUTE * MILLIS_ONE_MINUTE);
                    if (calendarSelected.before(mStartTime)) {
                        if (mEndTime != null
                            && ((mEndTime.getTimeInMillis() - mStartTime.getTimeInMillis()) < MILLIS_ONE_MINUTE)
                            && (mStartTime.get(Calendar.MINUTE) == mEndTime.get(Calendar.MINUTE))) {
                            // NOSONAR do nothing
                        } else {
                            calendarSelected.setTimeInMillis(mStartTime.getTimeInMillis() + MILLIS_ONE_MINUTE);
                        }
                    }
                    setDateTime(calendarSelected);
                } else if (mEndTime != null && calendarSelected.after(mEndTime)) {
                    calendarSelected.setTimeInMillis(mEndTime.getTimeInMillis());
                    setDateTime(calendarSelected);
                }
            }
        });
    }

    /**
     * Only fields that differ from the pickers are written. Writing a picker fires its change
     * listener, which can call back into this method, and skipping fields that already match ends
     * that chain once the pickers agree.
     */
    private void setDateTime(Calendar calendar) {
        int calendarYear = calendar.get(Calendar.YEAR);
        int calendarMonth = calendar.get(Calendar.MONTH) + 1;
        int calendarDayOfMonth = calendar.get(Calendar.DATE);
        int calendarHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int calendarMinute = calendar.get(Calendar.MINUTE);

        int year = this.mDatePicker.getYear();
        int month = this.mDatePicker.getMonth() + 1;
        int day = this.mDatePicker.getDayOfMonth();
        int hour = this.mTimePicker.getCurrentHour();
        int minute = this.mTimePicker.getCurrentMinute();

        if ((year != calendarYear) || (month != calendarMonth) || (day != calendarDayOfMonth)) {
            Log.d(TAG, "Update datapicker. year=" + calendarYear + ", month=" + calendarMonth + "day=" + calendarDayOfMonth);
            this.mDatePicker.updateDate(calendarYear, calendarMonth - 1, calendarDayOfMonth);
        }

        if ((hour != calendarHourOfDay) || (minute != calendarMinute)) {
            Log.d(TAG, "Update timepicker. hour=" + calendarHourOfDay + ", minute=" + calendarMinute);
            this.mTimePicker.setCurrentHour(calendarHourOfDay);
            this.mTimePicker.setCurrentMinute(calendarMinute);
        }
    }

    public void show() {
        // Each call builds and shows a new dialog with new pickers, replacing the picker fields;
        // the returned dialog is not kept.
        this.dateTimePicKDialog();
    }

    /**
     * 重置picker大小，设置每个picker所占空间为屏幕的1/5宽，1/4高
     * 
     * @param tp 待设置的picker的父容器
     */
    private void resizePikcer(FrameLayout tp) {
        // DatePicker and TimePicker both extend FrameLayout, so either can be passed here.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * 查找父容器下包含的所有NumberPicker组件
     * 
     * @param viewGroup 待查找的父容器
     * @return 包含的所有NumberPicker组件
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Direct NumberPicker children are collected in order, and only LinearLayout children are
        // searched deeper. The first LinearLayout whose subtree holds any pickers has its list
        // returned at once, in place of anything gathered at this level. A null container gives an
        // empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker)child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * 重置picker大小，设置每个picker所占空间为屏幕的1/5宽，1/4高
     * 
     * @param np 待设置的picker
     */
    private void resizeNumberPicker(NumberPicker np) {
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity)this.mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHight = dm.heightPixels;
        // For example, a 1080 by 1920 pixel screen gives each column 216 by 480 pixels, with 10
        // pixels of margin on the left and the right.
        int pickerWidth = screenWidth / 5;
        int pickerHight = screenHight / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pickerWidth, pickerHight);
        params.setMargins(LEFT_RIGHT_MARGIN, 0, LEFT_RIGHT_MARGIN, 0);
        np.setLayoutParams(params);
    }

    /**
     * 清除父容器中包含NumberPicker组件的输入光标
     * 
     * @param tp 待处理的父容器
     */
    private void clearNumberPickerFocus(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            np.clearFocus();
        }
    }
}
