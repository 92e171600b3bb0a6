package com.altania.wapp.ui.common;

import android.content.Context;

import com.altania.wapp.R;

/**
 * Picks what the station list screen shows: the stations (1), the alarm summary (2) or, when the
 * online diagnosis is open to the user, the online diagnosis (3).
 */
public class StationListPopupWindow extends TypeSelectPopupWindow
{
    public interface OnSelectFinish extends OnTypeSelect
    {
    }

    /**
     * @param showOnlineDiagnostic whether the online diagnosis entry is offered (its right and the
     *                             licence are held)
     */
    public StationListPopupWindow(Context context, boolean showOnlineDiagnostic)
    {
        super(context);
        addItem(context.getString(R.string.plant_lists), 1);
        addItem(context.getString(R.string.alarm_summary), 2);
        if (showOnlineDiagnostic)
        {
            addItem(context.getString(R.string.online_diagnostic), 3);
        }
    }

    public void setOnSelectFinish(OnSelectFinish onSelectFinish)
    {
        setOnTypeSelect(onSelectFinish);
    }
}
