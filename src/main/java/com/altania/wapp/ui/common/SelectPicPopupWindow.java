package com.altania.wapp.ui.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.altania.wapp.R;

/**
 * Bottom popup that offers to take a picture (R.id.bt_pop_camera) or pick one from the album
 * (R.id.bt_pop_album); both clicks go to the caller's listener, cancel just closes.
 */
public class SelectPicPopupWindow extends PopupWindow
{
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.common_select_pic_popupwindow, null);
        menuView.findViewById(R.id.bt_pop_camera).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.bt_pop_album).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.bt_pop_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
