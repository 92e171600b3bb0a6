/*
 * Shows the stored GIS address for editing and, on OK, saves it only if IpInputDialog.readAddress
 * accepts it; cancel closes without saving.
 */
package com.altania.wapp.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;

/**
 * Setting of the GIS server address (host or IP with optional port) that the patrol and defect
 * route maps ask for tiles, routes and device positions (LocalData.getGisServiceIp).
 */
public class GisServerIpSettingDialog extends Dialog implements View.OnClickListener
{
    private EditText mIpEdit;

    public GisServerIpSettingDialog(Context context)
    {
        super(context, R.style.Theme_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.common_gis_server_ip_dialog, null);
        mIpEdit = (EditText) view.findViewById(R.id.et_gis_server_ip);
        String ip = LocalData.getInstance().getGisServiceIp();
        mIpEdit.setText(ip);
        // The stored address may be null; the cursor then goes to the start, otherwise after the
        // last character.
        mIpEdit.setSelection(ip == null ? 0 : ip.length());
        view.findViewById(R.id.tv_gis_server_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_gis_server_cancel).setOnClickListener(this);
        setContentView(view);
        // A touch outside does not close it; the buttons do.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v)
    {
        // Any click other than OK is cancel.
        if (v.getId() != R.id.tv_gis_server_ok)
        {
            dismiss();
            return;
        }
        String ip = IpInputDialog.readAddress(mIpEdit);
        // Null means readAddress has already shown a toast; the dialog stays open so the address
        // can be corrected.
        if (ip == null)
        {
            return;
        }
        LocalData.getInstance().setGisServiceIp(ip);
        dismiss();
    }
}
