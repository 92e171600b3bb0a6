package com.altania.wapp.ui.common;

import android.content.Context;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;

/**
 * Picks which messages the message box lists: all (-10), equipment alarms (1; called abnormal
 * alarms on 630 nodes) or defect orders (4).
 */
public class MessageTypePopupWindow extends TypeSelectPopupWindow
{
    public interface OnSelectFinish extends OnTypeSelect
    {
    }

    public MessageTypePopupWindow(Context context)
    {
        super(context);
        addItem(context.getString(R.string.all_messages), -10);
        addItem(context.getString(LocalData.getInstance().getIs630Node()
                ? R.string.abnormal_alarm : R.string.equipment_alarm), 1);
        addItem(context.getString(R.string.defect_order), 4);
    }

    public void setOnSelectFinish(OnSelectFinish onSelectFinish)
    {
        setOnTypeSelect(onSelectFinish);
    }
}
