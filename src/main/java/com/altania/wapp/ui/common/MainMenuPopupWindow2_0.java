package com.altania.wapp.ui.common;

import android.content.Context;

/**
 * The top-right menu of the maintenance home of old servers (maintain2_0): the same menu as
 * MainMenuPopupWindow.
 */
public class MainMenuPopupWindow2_0 extends MainMenuPopupWindow
{
    public MainMenuPopupWindow2_0(Context context)
    {
        super(context);
    }
}
