package com.altania.wapp.ui.maintain2_0.ticketmgr;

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
import android.widget.TimePicker;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dialog for picking a date and a time to the minute; seconds are always set to zero. The
 * chosen value is kept between an optional start time and end time.
 */
public class DateTimePickerDialog {
    /**
     * Flooring by these units counts whole minutes and days from the epoch, so day boundaries fall
     * at midnight UTC, not local midnight.
     */
    private static final String TAG = "DateTimePickerDialog";

    private static final int MILLIS_ONE_MINUTE = 60 * 1000; // millis of one minute
    private static final int MILLIS_ONE_DAY = 24 * 60 * 60 * 1000; // millis of one day
    private static final int LEFT_RIGHT_MARGIN = 10;
    private Context mContext;
    private EditText mEditText;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private String mTitle;
    private Calendar mStartTime; // start time
    private Calendar mEndTime; // end time

    /**
     * The constructor, using a title and the edit box that displays the chosen datetime
     *
     * @param context Current View context
     * @param title The title of dialog
     * @param editText The edit box that receives the chosen time
     */
    public DateTimePickerDialog(Context context, String title, EditText editText) {
        mContext = context;
        mTitle = title;
        mEditText = editText;
    }

    /**
     * The constructor, using a title and the edit box that displays the chosen datetime
     *
     * @param context Current View context
     * @param title The title of dialog
     * @param editText The edit box that receives the chosen time
     * @param startTime The start time of a period, 0 for none
     * @param endTime The end time of a period, 0 for none
     */
    public DateTimePickerDialog(Context context, String title, EditText editText, long startTime,
            long endTime) {
        mContext = context;
        mTitle = title;
        mEditText = editText;
        // A start or end of 0 leaves the bound null, so the epoch itself cannot be used as a
        // bound.
        if (startTime != 0) {
            Calendar mTime = Calendar.getInstance();
            mTime.setTimeInMillis(startTime);
            mStartTime = mTime;
        }
        if (endTime != 0) {
            Calendar mTime = Calendar.getInstance();
            mTime.setTimeInMillis(endTime);
            mEndTime = mTime;
        }

    }

    /**
     * DateTime picker dialog
     *
     */
    private AlertDialog dateTimePicKDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.date_time_picker_dialog, null);
        AlertDialog alertDialog;
        mDatePicker = (DatePicker) view.findViewById(R.id.dp_data);
        mTimePicker = (TimePicker) view.findViewById(R.id.tp_time);

        initDateTime();

        // Resize the number pickers inside both pickers
        resizePikcer(mDatePicker);
        resizePikcer(mTimePicker);

        // Writes the chosen datetime into the edit box
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing focus makes a NumberPicker take in a value still being typed, so the
                // getters below read what the user entered.
                DateTimePickerDialog.this.clearNumberPickerFocus(mDatePicker);
                DateTimePickerDialog.this.clearNumberPickerFocus(mTimePicker);
                Calendar tempDate = Calendar.getInstance();
                tempDate.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(),
                        mTimePicker.getCurrentMinute());
                // Calendar.getInstance() keeps the current seconds and millis, so these are zeroed
                // to compare against start and end at minute level.
                tempDate.set(Calendar.SECOND, 0);
                tempDate.set(Calendar.MILLISECOND, 0);
                if (mStartTime != null && tempDate.before(mStartTime)) {
                    // This keeps the start instance itself, so the text shows the start's own
                    // seconds, e.g. start 10:30:45 gives "... 10:30:45" rather than ":00".
                    tempDate = mStartTime; // smaller than start, set to the earliest time
                }
                // Checked after the start clamp, so if end lies before start the end time wins.
                if (mEndTime != null && tempDate.after(mEndTime)) {
                    tempDate = mEndTime; // larger than end, set to the latest time
                }
                // format representation
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                mEditText.setText(sdf.format(tempDate.getTime()));
            }
        };

        // The non-operation on cancel
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Nothing shall be done.
            }
        };

        // Alert dialog show method
        alertDialog =
                new AlertDialog.Builder(mContext)
                        .setTitle(mTitle)
                        .setView(view)
                        .setPositiveButton(
                                mContext.getResources().getString(R.string.determine),
                                positiveListener)
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel),
                                negativeListener).show();
        // Only a touch outside is blocked; the cancel button and back key still close the dialog.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Arrange datePicker and timePicker, according to mStartTime and mEndTime get the initial
     * datetime value of datePicker and timrPicker.
     */
    private void initDateTime() {

        // The initial value is now, moved into range by the steps below.
        Calendar tempDate = Calendar.getInstance();
        tempDate.set(Calendar.SECOND, 0);
        tempDate.set(Calendar.MILLISECOND, 0);
        if (mStartTime != null) {
            // Floors to a whole day from the epoch, e.g. 90,000,000 ms (one day plus one hour)
            // becomes 86,400,000, which is midnight UTC.
            mDatePicker.setMinDate((mStartTime.getTimeInMillis() / MILLIS_ONE_DAY)
                    * MILLIS_ONE_DAY);
            // When now is before start, the pickers open at start plus one minute, e.g. start
            // 10:30 opens at 10:31.
            if (tempDate.before(mStartTime)) {
                tempDate.setTimeInMillis(mStartTime.getTimeInMillis() + MILLIS_ONE_MINUTE);
            }
        }
        if (mEndTime != null) {
            mDatePicker.setMaxDate(mEndTime.getTimeInMillis());
            // Applied after the start step, so with an end before start the pickers open at the
            // end.
            if (tempDate.after(mEndTime)) {
                tempDate.setTimeInMillis(mEndTime.getTimeInMillis());
            }
        }
        int mYear = tempDate.get(Calendar.YEAR);
        int mMonth = tempDate.get(Calendar.MONTH) + 1;// Calendar months start at 0
        int mDay = tempDate.get(Calendar.DAY_OF_MONTH);
        int mHour = tempDate.get(Calendar.HOUR_OF_DAY);
        int mMiniute = tempDate.get(Calendar.MINUTE);

        // initDatePicker subtracts the 1 added to the month again.
        initDatePicker(mYear, mMonth, mDay);

        initTimePicker(mHour, mMiniute);
    }

    /**
     * initialize datepicker
     *
     * @param mYear initial year
     * @param mMonth initial month, starting at 1
     * @param mDay initial day of month
     */
    private void initDatePicker(int mYear, int mMonth, int mDay) {
        // The listener is passed through init, so setting the initial date here does not run the
        // range check.
        mDatePicker.init(mYear, mMonth - 1, mDay,
                new DatePicker.OnDateChangedListener() {

                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // Keep the chosen time between start time and end time
                        Calendar date = Calendar.getInstance();
                        // Reads the time picker's current hour and minute, so a date change is
                        // checked together with the shown time.
                        date.set(year, monthOfYear, dayOfMonth, mTimePicker.getCurrentHour(),
                                mTimePicker.getCurrentMinute());
                        date.set(Calendar.SECOND, 0);
                        date.set(Calendar.MILLISECOND, 0);
                        // Before start: jump to start plus one minute, unless end is less than one
                        // minute after start (or before it) and in the same minute field; then the
                        // picked value is left as it is.
                        if (DateTimePickerDialog.this.mStartTime != null
                                && date.before(DateTimePickerDialog.this.mStartTime)) {
                            // If the distance between start and endtime is over 1 min, then set+1,
                            // Else directly at the end one
                            if (DateTimePickerDialog.this.mEndTime == null
                                    || DateTimePickerDialog.this.mEndTime.getTimeInMillis()
                                            - DateTimePickerDialog.this.mStartTime
                                                    .getTimeInMillis() >= MILLIS_ONE_MINUTE
                                    || DateTimePickerDialog.this.mStartTime.get(Calendar.MINUTE) != DateTimePickerDialog.this.mEndTime
                                            .get(Calendar.MINUTE)) {
                                date.setTimeInMillis(DateTimePickerDialog.this.mStartTime
                                        .getTimeInMillis()
                                        + MILLIS_ONE_MINUTE);// set it automatically to start time +
                                // 1 min
                            }
                            // setDateTime only updates fields that differ; each update can fire
                            // the picker listeners again.
                            setDateTime(date);
                        }
                        else if (DateTimePickerDialog.this.mEndTime != null
                                && date.after(DateTimePickerDialog.this.mEndTime)) {
                            date.setTimeInMillis(DateTimePickerDialog.this.mEndTime
                                    .getTimeInMillis());
                            setDateTime(date);
                        }
                    }
                });
    }

    /**
     * initialize timepicker
     *
     * @param mHour initial hour of day
     * @param mMinute initial minute
     */
    private void initTimePicker(int mHour, int mMinute) {
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(mHour);
        mTimePicker.setCurrentMinute(mMinute);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                Calendar date = Calendar.getInstance();
                date.set(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth(), hourOfDay, minute);
                date.set(Calendar.SECOND, 0);
                date.set(Calendar.MILLISECOND, 0);

                if (DateTimePickerDialog.this.mStartTime != null
                        && date.before(DateTimePickerDialog.this.mStartTime)) {

                    // First tries start floored to its minute: start 10:30:00.000 stays 10:30,
                    // start 10:30:20 floors to 10:30:00, which is still before start, so the step
                    // below gives 10:31:20, shown as 10:31.
                    date.setTimeInMillis((DateTimePickerDialog.this.mStartTime.getTimeInMillis() / MILLIS_ONE_MINUTE)
                            * MILLIS_ONE_MINUTE);
                    // Unlike the date listener, the time listener accepts the start minute itself
                    // when start has no seconds or millis.
                    if (date.before(DateTimePickerDialog.this.mStartTime)) {
                        // If the distance between start and endtime is over 1 min, then set+1,
                        // Else directly at the end one
                        if (DateTimePickerDialog.this.mEndTime == null
                                || DateTimePickerDialog.this.mEndTime.getTimeInMillis()
                                        - DateTimePickerDialog.this.mStartTime.getTimeInMillis() >= MILLIS_ONE_MINUTE
                                || DateTimePickerDialog.this.mStartTime.get(Calendar.MINUTE) != DateTimePickerDialog.this.mEndTime
                                        .get(Calendar.MINUTE)) {
                            date.setTimeInMillis(DateTimePickerDialog.this.mStartTime
                                    .getTimeInMillis()
                                    + MILLIS_ONE_MINUTE);// set it automatically to start time + 1
                            // min
                        }
                    }
                    setDateTime(date);
                }
                else if (DateTimePickerDialog.this.mEndTime != null
                        && date.after(DateTimePickerDialog.this.mEndTime)) {
                    // After end: set to the end time, whose minute is shown even if its seconds
                    // are not zero.
                    date.setTimeInMillis(DateTimePickerDialog.this.mEndTime.getTimeInMillis());
                    setDateTime(date);
                }

            }
        });
    }

    /**
     * set dateTime picker
     *
     * @param dateTime the datetime to show in both pickers
     */
    private void setDateTime(Calendar dateTime) {
        int calYear = dateTime.get(Calendar.YEAR);
        // Both sides add 1 to the month, so the comparison below stays consistent.
        int calMonth = dateTime.get(Calendar.MONTH) + 1;
        int calDay = dateTime.get(Calendar.DAY_OF_MONTH);
        int calHour = dateTime.get(Calendar.HOUR_OF_DAY);
        int calMiniute = dateTime.get(Calendar.MINUTE);

        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth() + 1;
        int day = mDatePicker.getDayOfMonth();
        int hour = mTimePicker.getCurrentHour();
        int miniute = mTimePicker.getCurrentMinute();

        // Comparing first skips updates that would fire the listeners again without need.
        if (year != calYear || month != calMonth || day != calDay) {
            Log.d(TAG, "Update datapicker. year=" + calYear + ", month=" + calMonth + "day="
                    + calDay);
            // updateDate fires onDateChanged; the value is already in range, so that call makes no
            // further change.
            mDatePicker.updateDate(calYear, calMonth - 1, calDay);
        }
        if (hour != calHour || miniute != calMiniute) {
            Log.d(TAG, "Update timepicker. hour=" + calHour + ", minute=" + calMiniute);
            // Setting hour before minute passes through the new hour with the old minute, and the
            // time listener checks that value too.
            mTimePicker.setCurrentHour(calHour);
            mTimePicker.setCurrentMinute(calMiniute);
        }
    }

    /**
     * show DateTimePickerDialog
     */
    public void show() {
        // Each call inflates new pickers and builds a new dialog; the returned dialog is not kept.
        dateTimePicKDialog();
    }

    /**
     * resize DateTimePickerDialog
     */
    private void resizePikcer(FrameLayout tp) {
        // Each NumberPicker inside the picker gets the same size, taken from the screen size.
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * Get DatePicker and TimePicker contains NumberPicker from FrameLayout
     *
     * @param viewGroup the view group to search
     * @return the NumberPickers found
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            // A null group gives an empty list.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                }
                else if (child instanceof LinearLayout) {
                    // Only LinearLayout children are searched; the first one holding pickers is
                    // returned at once, and later siblings are not visited.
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
     * NumberPicker resize
     *
     * @param np NumberPicker to be set to TimePicker and DatePicker
     */
    private void resizeNumberPicker(NumberPicker np) {

        DisplayMetrics metrics = new DisplayMetrics();

        // Get wWidth and height
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        int height = metrics.heightPixels;

        // by the screen resolution, set the width and height respectively

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width / 5, height / 4);
        // The margin is in raw pixels, not dp.
        params.setMargins(LEFT_RIGHT_MARGIN, 0, LEFT_RIGHT_MARGIN, 0);// Set margin between time
        // pickers

        // Use a custom LayoutParams to set it in TimePicker and DatePicker.
        np.setLayoutParams(params);

    }

    /**
     * Remove the focus of all NumberPicker in specified FrameLayout.
     */
    private void clearNumberPickerFocus(FrameLayout tp) {
        // Uses the same search as resizing, so it reaches the same pickers.
        List<NumberPicker> npList = findNumberPicker(tp); // Get all NumberPickers in specified
        // FrameLayout.
        for (NumberPicker np : npList) {
            np.clearFocus();
        }
    }

}
