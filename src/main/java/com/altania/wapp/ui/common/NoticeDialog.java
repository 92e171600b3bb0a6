package com.altania.wapp.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

/**
 * Tells the user that the station's own server could not be reached with the address given (or
 * does not hold the station), and offers to enter the address again (OnNoticeOptionListener).
 */
public class NoticeDialog extends Dialog implements View.OnClickListener
{
    private String mTag;

    private OnNoticeOptionListener mOnNoticeOptionListener;

    public interface OnNoticeOptionListener
    {
        /** The user chose to enter the server address again. */
        void restIp();
    }

    public NoticeDialog(Context context, String tag)
    {
        super(context, R.style.Theme_dialog);
        mTag = tag;
        View view = LayoutInflater.from(context).inflate(R.layout.common_notice_dialog, null);
        TextView reset = (TextView) view.findViewById(R.id.tv_notice_reset_ip);
        TextView cancel = (TextView) view.findViewById(R.id.tv_notice_cancel);
        reset.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public void setOnNoticeOptionListener(OnNoticeOptionListener listener)
    {
        mOnNoticeOptionListener = listener;
    }

    /**
     * Shows the notice unless it is already showing.
     */
    public void showDialogSingle()
    {
        if (!isShowing())
        {
            Log.i(mTag, "show notice dialog");
            show();
        }
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
        if (v.getId() == R.id.tv_notice_reset_ip && mOnNoticeOptionListener != null)
        {
            mOnNoticeOptionListener.restIp();
        }
    }
}
