/*
 * Builds a centred, themed waiting dialog whose content comes from a fixed layout. Instances meant
 * for use are made by the static factory, which styles the dialog and stores it in its own field.
 * The title setter and the focus callback both use that field, and the manager class drives
 * showing and hiding.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.altania.wapp.R;

/**
 * 等待动画
 */
public class CustomProgressDialog extends Dialog
{
    /**
     * Holds the dialog built by createDialog for this instance;
     * setTitile returns it and onWindowFocusChanged checks it.
     */
    private CustomProgressDialog mCustomProgressDialog = null;
    
    public CustomProgressDialog(Context context)
    {
        super(context);
    }
    
    public CustomProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }
    
    public static CustomProgressDialog createDialog(Context context)
    {
        // Uses the CustomProgressDialog style as the dialog theme, unlike the one-argument
        // constructor.
        CustomProgressDialog mCustomProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        // Dialogs made directly through a constructor leave this field null, so setTitile returns
        // null for them.
        mCustomProgressDialog.mCustomProgressDialog = mCustomProgressDialog;
        mCustomProgressDialog.setContentView(R.layout.customprogressdialog_fragment);
        mCustomProgressDialog.getWindow()
            .getAttributes().gravity = Gravity.CENTER;
        // Touches outside the dialog do not close it. Back-key handling is left at the dialog
        // default.
        mCustomProgressDialog.setCanceledOnTouchOutside(false);
        return mCustomProgressDialog;
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        
        if (mCustomProgressDialog == null)
        {
            return;
        }
    }
    
    public CustomProgressDialog setTitile(String strTitle)
    {
        // Returns the stored instance and does not use the title string.
        return mCustomProgressDialog;
    }
}
