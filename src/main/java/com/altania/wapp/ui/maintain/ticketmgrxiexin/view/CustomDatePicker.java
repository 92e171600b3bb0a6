/*
 * Builds a fresh dialog on each show call, using the stored start and end bounds or ones passed
 * in. Five NumberPicker wheels are seeded from the given time, or from now if it is empty or not
 * in the format. On OK the wheels are combined into a Calendar and the day is cut to the month's
 * length. The result is then clamped into the bounds, formatted and handed back together with
 * type.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date-and-time picker of the ticket screens: wheels for year, month, day and (when the specific
 * time is shown) hour and minute, bounded by a start and an optional end time; OK hands the
 * chosen "yyyy-MM-dd HH:mm" and the caller's type back to the ResultHandler.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time, int type);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * The year wheel runs up to this year when no end time is given, and down to 1970 when no
     * start is given.
     */
    private static final int DEFAULT_END_YEAR = 2099;

    private final Context context;
    private final ResultHandler handler;
    private String startTime;
    private String endTime;
    /**
     * show reads both flags when it builds the wheels, so set them before show for them to take
     * effect.
     */
    private boolean showSpecificTime = true;
    private boolean isLoop = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startTime, String endTime) {
        this.context = context;
        this.handler = handler;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void show(String time, int type) {
        show(time, type, startTime, endTime, showSpecificTime);
    }

    public void show(String time, final int type, String start, String end, boolean showTime) {
        // An empty or unparsable time falls back to now, while an empty or unparsable bound
        // becomes null and sets no limit.
        final Calendar current = parse(time, Calendar.getInstance());
        final Calendar min = parse(start, null);
        final Calendar max = parse(end, null);
        // Only the year wheel follows the bounds. Month, day, hour and minute keep their full
        // ranges and are brought within limits by the clamp on OK.
        int minYear = min == null ? 1970 : min.get(Calendar.YEAR);
        int maxYear = max == null ? DEFAULT_END_YEAR : max.get(Calendar.YEAR);

        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        layout.addView(wheels);
        final NumberPicker year = wheel(wheels, minYear, maxYear, current.get(Calendar.YEAR), true);
        final NumberPicker month = wheel(wheels, 1, 12, current.get(Calendar.MONTH) + 1, true);
        final NumberPicker day = wheel(wheels, 1, 31, current.get(Calendar.DAY_OF_MONTH), true);
        // With showTime false, the hour and minute wheels are hidden but keep their seeded values,
        // so the result still carries the given time's hour and minute.
        final NumberPicker hour = wheel(wheels, 0, 23, current.get(Calendar.HOUR_OF_DAY), showTime);
        final NumberPicker minute = wheel(wheels, 0, 59, current.get(Calendar.MINUTE), showTime);

        Button ok = new Button(context);
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                // clear zeroes seconds and milliseconds, so a choice equal to a bound parsed from
                // the same minute compares as equal rather than after it.
                chosen.clear();
                // The day is set to 1 first so that getActualMaximum reads the length of the
                // chosen month. Setting day 31 directly could roll the date into the next month.
                // For example, February of a non-leap year with day 31 gives a maximum of 28, so
                // the day becomes 28.
                chosen.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
                chosen.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // The clamp moves the whole time to the bound, minutes included: a choice one day
                // before the start becomes exactly the start time.
                if (min != null && chosen.before(min)) {
                    chosen.setTimeInMillis(min.getTimeInMillis());
                } else if (max != null && chosen.after(max)) {
                    chosen.setTimeInMillis(max.getTimeInMillis());
                }
                // The output uses the same pattern that parse reads, so the returned text can be
                // passed back in as the next time or bound.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.getDefault()).format(chosen.getTime()), type);
                dialog.dismiss();
            }
        });
        layout.addView(ok);
        dialog.setContentView(layout);
        dialog.show();
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value, boolean visible) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        // If the end year lies below the start year, max is raised to min so the wheel's maximum
        // never falls under its minimum.
        picker.setMaxValue(Math.max(min, max));
        // The seeded value is clamped into the wheel's range, so a time before the start year
        // shows the start year.
        picker.setValue(Math.max(min, Math.min(value, max)));
        picker.setWrapSelectorWheel(isLoop);
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        parent.addView(picker);
        return picker;
    }

    private static Calendar parse(String time, Calendar fallback) {
        if (TextUtils.isEmpty(time)) {
            return fallback;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // SimpleDateFormat is lenient by default, so out-of-range fields such as minute 75
            // roll over instead of failing.
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time));
            return calendar;
        } catch (ParseException e) {
            return fallback;
        }
    }
}
