package com.altania.wapp.ui.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * Drop-down list under a title that picks one kind of content (a name and a type code) for the
 * screen, like AlarmTypePopupWindow. A pick is only reported; the caller dismisses the popup.
 */
public class TypeSelectPopupWindow
{
    /**
     * Result callback: the name of the entry picked and its type code.
     */
    public interface OnTypeSelect
    {
        void selectItem(String name, int type);
    }

    protected Context mContext;

    private PopupWindow mPopupWindow;

    private LinearLayout mItemContainer;

    private OnTypeSelect mOnTypeSelect;

    public TypeSelectPopupWindow(Context context)
    {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_type_popupwindow, null);
        mItemContainer = (LinearLayout) contentView.findViewById(R.id.ll_type_container);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
    }

    /**
     * Adds an entry at the end of the list.
     */
    protected void addItem(final String name, final int type)
    {
        TextView item = (TextView) LayoutInflater.from(mContext)
                .inflate(R.layout.common_type_popup_item, mItemContainer, false);
        item.setText(name);
        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnTypeSelect != null)
                {
                    mOnTypeSelect.selectItem(name, type);
                }
            }
        });
        mItemContainer.addView(item);
    }

    protected void setOnTypeSelect(OnTypeSelect onTypeSelect)
    {
        mOnTypeSelect = onTypeSelect;
    }

    /**
     * Shows the list centred under parent.
     */
    public void show(View parent)
    {
        View contentView = mPopupWindow.getContentView();
        contentView.measure(0, 0);
        int offset = (parent.getWidth() - contentView.getMeasuredWidth()) / 2;
        mPopupWindow.showAsDropDown(parent, offset, 0);
    }

    public void dissmiss()
    {
        if (mPopupWindow.isShowing())
        {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing()
    {
        return mPopupWindow.isShowing();
    }
}
