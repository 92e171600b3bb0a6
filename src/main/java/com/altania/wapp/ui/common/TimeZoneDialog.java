/*
 * Shows a themed dialog with a settings button and a cancel button. Either button closes it, and
 * the settings button then opens the system date and time screen.
 */
package com.altania.wapp.ui.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

/**
 * Tells the user that the phone is not on Beijing time, which the old servers' times assume, and
 * offers the phone's date and time settings.
 */
public class TimeZoneDialog extends Dialog implements View.OnClickListener
{
    private static final String TAG = "TimeZoneDialog";

    public TimeZoneDialog(Context context)
    {
        super(context, R.style.Theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.common_time_zone_dialog, null);
        view.findViewById(R.id.tv_time_zone_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_time_zone_cancel).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v)
    {
        // Dismissing first means both buttons close the dialog, even when the settings screen then
        // fails to open.
        dismiss();
        if (v.getId() == R.id.tv_time_zone_setting)
        {
            Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
            // The dialog's context need not be an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                getContext().startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // A device without a date settings screen only gets a log entry, since the dialog
                // is already gone.
                Log.e(TAG, "no date settings screen", e);
            }
        }
    }
}
