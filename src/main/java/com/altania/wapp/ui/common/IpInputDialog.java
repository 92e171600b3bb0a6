package com.altania.wapp.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.StrUtil;

/**
 * Asks for the address of a station's own server (IP or domain, optional http(s):// and port),
 * starting from the one last used, and hands a well-formed one to OnLoginListener.login.
 */
public class IpInputDialog extends Dialog implements View.OnClickListener
{
    private String mTag;

    private EditText mIpEdit;

    private OnLoginListener mOnLoginListener;

    public interface OnLoginListener
    {
        /** Log in to the server at ip. */
        void login(String ip);
    }

    /**
     * @param isGroup   whether the station is seen from a group (operations centre) account
     * @param ip        the address last used for the station, shown for editing
     * @param stationId the station the address is for
     */
    public IpInputDialog(Context context, String tag, boolean isGroup, String ip, String stationId)
    {
        super(context, R.style.Theme_dialog);
        mTag = tag;
        Log.i(tag, "ip input for station " + stationId + (isGroup ? " (group)" : ""));
        View view = LayoutInflater.from(context).inflate(R.layout.common_ip_input_dialog, null);
        mIpEdit = (EditText) view.findViewById(R.id.et_ip_input);
        if (!TextUtils.isEmpty(ip))
        {
            mIpEdit.setText(ip);
            mIpEdit.setSelection(ip.length());
        }
        view.findViewById(R.id.tv_ip_input_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_ip_input_cancel).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public void setOnLoginListener(OnLoginListener listener)
    {
        mOnLoginListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() != R.id.tv_ip_input_ok)
        {
            dismiss();
            return;
        }
        String ip = readAddress(mIpEdit);
        if (ip == null)
        {
            return;
        }
        Log.i(mTag, "login with the address entered");
        dismiss();
        if (mOnLoginListener != null)
        {
            mOnLoginListener.login(ip);
        }
    }

    /**
     * The server address typed into edit, or null (after telling the user why) when it is empty
     * or not an address (see StrUtil.ifStandardIpHttps).
     */
    static String readAddress(EditText edit)
    {
        String ip = edit.getText().toString().trim();
        if (TextUtils.isEmpty(ip))
        {
            Toast.makeText(edit.getContext(), R.string.ip_not_empty, Toast.LENGTH_SHORT).show();
            return null;
        }
        if (!StrUtil.ifStandardIpHttps(ip))
        {
            Toast.makeText(edit.getContext(), R.string.ip_format_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        return ip;
    }
}
